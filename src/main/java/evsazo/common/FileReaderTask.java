/*
 * Reads a file path from its input slots and publishes it on the "file" output. When asTuples is
 * false it publishes the plain file. When asTuples is true it wraps the file in an InFile built
 * from the configured separators, blanks and quotes. registerSlots assigns every slot field, so
 * both constructors call it before anything reads a slot, and the XML constructor calls it before
 * initSlotsFromXml. run reads all settings from the slots at call time, so edits made between runs
 * take effect on the next run.
 */
package evsazo.common;

import de.noon.NUtils;

import evsazo.common.preproc.FileFormat;
import evsazo.common.preproc.InFile;
import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.BooleanSlot;
import evsazo.core.tasks.slots.EscapedStringSlot;
import evsazo.core.tasks.slots.FileSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.remote.SFile;
import evsazo.utils.I18n;

import java.io.File;
import java.rmi.Remote;

import javax.swing.JOptionPane;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class FileReaderTask extends AbstractTask implements Remote {
	private static final Logger s_log = Logger.getLogger("im.tasks.common");
	private static final I18n s_i18n = new I18n(ResRoot.class);

	// input
	private FileSlot m_slotInFilePath = null;
	private OutputSlot<SFile> m_slotOutFile = null;
	private BooleanSlot m_slotInAsTuples = null;

	private EscapedStringSlot m_slotInFileFieldSeps = null;
	private EscapedStringSlot m_slotInFileRecordSeps = null;
	private EscapedStringSlot m_slotInFileBlanks = null;
	private EscapedStringSlot m_slotInFileQuotes = null;
	private BooleanSlot m_slotInFileJoinSeps;
	private BooleanSlot m_slotInStripQuotes = null;
	private BooleanSlot m_slotInTrimTuples = null;

	public FileReaderTask(TaskManager mgr) {
		super(mgr);
		this.registerSlots();

		m_image = NUtils.createImage(ResRoot.class, "search_ref_obj.gif");
	}

	/** xml-constructor */
	public FileReaderTask(TaskManager mgr, Element node) {
		super(mgr, node, s_log);

		this.registerSlots();

		this.initSlotsFromXml(node, s_log);

		m_image = NUtils.createImage(ResRoot.class, "search_ref_obj.gif");
	}

	@Override
	protected void registerSlots() {
		if (s_log.isTraceEnabled())
			s_log.trace("()");

		// Defaults are given as strings for each slot to parse. The path default is relative and
		// uses backslashes, and stripquotes is the only flag that defaults to true.
		registerInputSlot(m_slotInFilePath = new FileSlot(this, "path", s_i18n, "..\\..\\data\\iris.tab", true, s_log));
		registerInputSlot(m_slotInAsTuples = new BooleanSlot(this, "asTuples", s_i18n, "false", s_log));
		registerInputSlot(m_slotInFileFieldSeps = new EscapedStringSlot(this, "fieldseps", s_i18n, ",", s_log));
		registerInputSlot(m_slotInFileRecordSeps = new EscapedStringSlot(this, "recordseps", s_i18n, "\n\r", s_log));
		registerInputSlot(m_slotInFileBlanks = new EscapedStringSlot(this, "blanks", s_i18n, " \t", s_log));
		registerInputSlot(m_slotInFileQuotes = new EscapedStringSlot(this, "quotes", s_i18n, "'`\"", s_log));
		registerInputSlot(m_slotInFileJoinSeps = new BooleanSlot(this, "joinseps", s_i18n, "false", s_log));
		registerInputSlot(m_slotInStripQuotes = new BooleanSlot(this, "stripquotes", s_i18n, "true", s_log));
		registerInputSlot(m_slotInTrimTuples = new BooleanSlot(this, "trimtuples", s_i18n, "false", s_log));

		registerOutputSlot(m_slotOutFile = new OutputSlot<SFile>(this, "file", s_i18n));
	}

	/**
	 * If helperBeginRun throws, run returns without touching the output. Any exception while
	 * building the file goes to helperError, and helperFinishRun is reached only after the output
	 * has been set.
	 */
	public void run() {
		try {
			helperBeginRun(s_log);
		} catch (Exception e) {
			return;
		}

		// create SInFile and put it into output slot
		try {
			if (m_slotInAsTuples.getValue(s_log)) {
				s_log.debug("loading as InFile");
				// The four separator slots are turned into character arrays in the order record,
				// field, blank, quote, which is the argument order this FileFormat constructor
				// takes here.
				FileFormat ff = new FileFormat( //
						m_slotInFileRecordSeps.getValue(s_log).toCharArray(), // record seps
						m_slotInFileFieldSeps.getValue(s_log).toCharArray(), // field seps
						m_slotInFileBlanks.getValue(s_log).toCharArray(), // blank chars
						m_slotInFileQuotes.getValue(s_log).toCharArray(), // quotes
						'?' // extension char
				);

				File fInTabFile = m_slotInFilePath.getValue(s_log).toFile();

				InFile inFile = new InFile(fInTabFile, ff, //
						m_slotInFileJoinSeps.getValue(s_log), // join seps
						m_slotInStripQuotes.getValue(s_log), // strip quotes
						m_slotInTrimTuples.getValue(s_log) // trim tuples
				);

				// An InFile is stored in the SFile-typed output slot, so consumers receive both
				// branches through the same SFile type.
				m_slotOutFile.setValue(inFile);
			} else {
				s_log.debug("loading as SFile");
				m_slotOutFile.setValue(m_slotInFilePath.getValue(s_log));
			}

			helperFinishRun(s_log);
		} catch (Exception e) {
			helperError(e, s_log);
			return;
		}
	}

	@Override
	public Class<?> getPainterClass() {
		return FileReaderTaskNodePainter.class;
	}

	@Override
	public void setHostName(String hostName) {
		JOptionPane.showMessageDialog(null, "This task cannot be remotely executed.");
	}
}
