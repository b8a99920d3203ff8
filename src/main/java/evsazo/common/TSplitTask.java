/*
 * Wraps the native tsplit command as a task: setupTask sets the command, enables the header and
 * adds a "tab" input after it, then registers the "out" slot that will hold the produced files.
 * After the command has run, postRun scans its captured standard output for lines announcing
 * written files. It turns each path into an SFile and publishes the list on that slot.
 */
package evsazo.common;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.gui.res.ResRoot;
import evsazo.remote.SFile;
import evsazo.utils.I18n;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class TSplitTask extends NativeTask {

	// --- CONSTANTS
	private static final Logger s_log = Logger.getLogger("im.tasks.common");
	private static final I18n s_i18n = new I18n(ResRoot.class);
	
	// --- MEMBERS
	private OutputSlot<Vector<SFile> > m_slotOutFiles;
	
	public TSplitTask(TaskManager mgrOwner) {
		super(mgrOwner);
		m_slotOutFiles = null;
		setupTask();
	}

	public TSplitTask(TaskManager mgrOwner, Element e) {
		super(mgrOwner, e);
		m_slotOutFiles = null;
		setupTask();
		initSlotsFromXml(e, s_log);
	}

	/**
	 * Both constructors call this, and the XML constructor calls it before initSlotsFromXml, so
	 * the slots exist when that method runs.
	 */
	private void setupTask(){
		this.setCommand("tsplit");
		this.setHdr(true);
		this.addInputAfterHdr("tab");
		m_slotOutFiles = new OutputSlot<Vector<SFile>>(this, "out", s_i18n);
		registerOutputSlot(m_slotOutFiles);
		m_lstOutSlotsExclusions.add(m_slotOutFiles.getName());
	}
	
	@Override
    public void postRun(StringBuffer stdout) {
		try {
			BufferedReader 	in = new BufferedReader(new StringReader(stdout.toString()));
			String 			line;
			Vector<SFile> 	outfiles = new Vector<SFile>();
			
			// the path of each out-file lies between the "writing " prefix and the " ..." mark
			List<String> files = new Vector<String>();

			
			while( null != (line = in.readLine())){
				// 8 is the length of "writing " (seven letters and a space). For "writing
				// /tmp/fold_0.tab ..." the substring from 8 up to the " ..." mark is
				// "/tmp/fold_0.tab".
				final int beginIndex = 8;
				if (!line.startsWith("writing"))
					continue;
				final String endIndexMark = " ...";
				int indexEnd = line.indexOf(endIndexMark); 
				// A line that starts with "writing" but has no " ..." mark adds no file.
				if (-1 != indexEnd){
					files.add(line.substring(beginIndex, indexEnd));
				}
			}

			for (final String filepath : files){
				s_log.debug(filepath);
				SFile f = new SFile(new File(filepath));
				outfiles.add(f);
			}
			m_slotOutFiles.setValue(outfiles);
			helperFinishRun(s_log);
		} catch (IOException e) {
			e.printStackTrace();
			helperError(e, s_log);
		}
    }
}
