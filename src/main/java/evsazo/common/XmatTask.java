/*
 * Runs the external xmat command on a connected tab file, plus an optional header file, and writes
 * the result to a new temporary mat file. When the run starts, the tab file is required, the
 * command line is assembled from the parameter string and file paths, and the process is waited
 * for. The mat file is published on the output slot only after the command succeeds. Every failure
 * reports an error and returns before the output is set.
 */
package evsazo.common;

import de.noon.NUtils;

import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.NativeExecutionException;
import evsazo.core.tasks.OSDependentStuff;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.core.tasks.slots.StringSlot;
import evsazo.remote.SFile;
import evsazo.utils.I18n;

import java.io.File;
import java.rmi.Remote;
import java.util.Vector;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * Runs the external xmat tool on a tab file to produce a mat file.
 */
public class XmatTask
	extends AbstractTask
	implements Remote
{
	private static final Logger s_log = Logger.getLogger("im.tasks.common");
	/** I18n for this task */
	private static final I18n s_i18n = new I18n(ResRoot.class);

	private ConnectionSlot m_slotInTabFile = null;
	private ConnectionSlot m_slotInHdrFile = null;
	private StringSlot m_slotInParams = null;
	private OutputSlot<SFile> m_slotOutMatFile = null;
	
	public XmatTask(final TaskManager tm) {
		super(tm);
		registerSlots();
	}

	public XmatTask(final TaskManager tm, final Element ele) {
		super(tm, ele, s_log);
		registerSlots();
		initSlotsFromXml(ele, s_log);
	}

	/**
	 * Registers the slots
	 */
	protected void registerSlots() {
		registerInputSlot(m_slotInTabFile = new ConnectionSlot(
			this,
			"tab",
			s_i18n,
			SFile.class));
		registerInputSlot(m_slotInHdrFile = new ConnectionSlot(
			this,
			"hdr",
			s_i18n,
			SFile.class));
		registerInputSlot(m_slotInParams = new StringSlot(
			this,
			"params",
			s_i18n,
			"",
			s_log));
		registerOutputSlot(m_slotOutMatFile = new OutputSlot<SFile>(
			this,
			"mat",
			s_i18n));
	}

	public void run() {
		try {
			// If starting the run fails, the task returns quietly without reporting its own error.
			helperBeginRun(s_log);
		} catch (Exception e) {
			return;
		}

		SFile sfTab = (SFile)m_slotInTabFile.getValueForced(s_log);
		if(sfTab == null) {
			// The tab file is required because its name seeds the temporary mat file and its path
			// is a command argument.
			helperError("Tab file must not be null!", s_log);
			return;
		}
		File tabFile = sfTab.toFile();
		File hdrFile = null;

		java.io.File matFile;
		try {
			// The mat file is named after the tab file so the output is easy to trace.
			matFile = NUtils.genTempFile(tabFile.getName(), "mat");
		}
		catch(Exception e) {
			helperError("error during mat file generation: " + e.getMessage(), s_log);
			return;
		}
		
		Vector<String> vec = new Vector<String>();

		vec.add("xmat");
		// The parameter string defaults to empty and is added as a single argument directly after
		// the command name.
		vec.add(m_slotInParams.getValue(s_log));

		SFile sfHdr = (SFile)m_slotInHdrFile.getValueForced(s_log);
		// The header file is optional; the -h option is added only when one is connected.
		hdrFile = (sfHdr == null) ? null : sfHdr.toFile();
		if(hdrFile != null) {
			vec.add("-h " + hdrFile.getAbsolutePath());
		}

		// The tab file path comes before the mat file path, and both are absolute.
		vec.add(tabFile.getAbsolutePath());
		vec.add(matFile.getAbsolutePath());
		
		try {
			OSDependentStuff.execCommandAndWait(vec, s_log, this);
		}
		catch(NativeExecutionException e) {
			// On a native execution failure the output slot stays unset.
			helperError("could not induce classifier: " + e.getMessage(), s_log);
			return;
		}
	
		// deliver results
		m_slotOutMatFile.setValue(new SFile(matFile));

		// This is reached only after the mat file has been published on the output slot.
		helperFinishRun(s_log);
	}
}
