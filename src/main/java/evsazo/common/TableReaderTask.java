/*
 * Turns a delimited text file into a registered table. registerSlots creates the file input, five
 * character-class settings, an optional target column and the OutTable output. run decodes those
 * settings into a ScanFormat and wraps the file in a FileFlavor. It stores that FileFlavor in the
 * session's data manager under a fresh id. Only a TableInfo holding that id goes out on OutTable,
 * and the viewer and writer tasks use that id to fetch the table again.
 */
package evsazo.common;

import de.noon.NUtils;
import de.noon.gui.NoonUtils;

import evsazo.Application;
import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.core.tasks.slots.StringSlot;
import evsazo.data.FileFlavor;
import evsazo.data.ScanFormat;
import evsazo.remote.SFile;
import evsazo.utils.I18n;
import evsazo.utils.TableInfo;

import java.io.File;
import java.io.IOException;
import java.rmi.Remote;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import nu.xom.Element;

import org.apache.log4j.Logger;

import util.ASCIICoder;

public class TableReaderTask extends AbstractTask implements Remote{
	private static final Logger s_log = Logger.getLogger("im.tasks.common");
	private static final I18n s_i18n = new I18n(ResRoot.class);
	
	private ConnectionSlot	m_slotInFile 	= null;
	private StringSlot  	m_slotFldSep 	= null;
	private StringSlot  	m_slotRecSep 	= null;
	private StringSlot  	m_slotBlank 	= null;
	private StringSlot  	m_slotNull 		= null;
	private StringSlot  	m_slotComment 	= null;
	private StringSlot   	m_slotTargetColumn = null;
	
	private OutputSlot<TableInfo>	m_slotOutTable 	= null;
	
	public TableReaderTask(TaskManager mgrOwner) {
		super(mgrOwner);
		registerSlots();
		m_image = NUtils.createImage(ResRoot.class, "table.gif");
		// assertLog only logs when OutTable is still null, meaning registerSlots did not assign
		// it.
		s_log.assertLog(this.m_slotOutTable != null, "OUTPUT SLOT WAS NOT INIT'D!");
	}
	
	public TableReaderTask(TaskManager mgrOwner, Element e) {
		super(mgrOwner,e,s_log);
		// registerSlots runs first, so the slots exist before initSlotsFromXml is called.
		registerSlots();
		initSlotsFromXml(e, s_log);
		m_image = NUtils.createImage(ResRoot.class, "table.gif");
		s_log.assertLog(this.m_slotOutTable != null, "OUTPUT SLOT WAS NOT INIT'D!");
	}
	
	@Override
	protected void registerSlots() {
		s_log.trace("()");
		registerInputSlot(m_slotInFile = new ConnectionSlot(this, "in", s_i18n, SFile.class));
		// Defaults are kept as escaped text: the Java literal " ,\\t" holds a space, a comma, a
		// backslash and a t. run passes every one of these values through ASCIICoder.decode before
		// use.
		registerInputSlot(m_slotFldSep = new StringSlot(this, "FieldSeparator", s_i18n, " ,\\t", s_log));
		registerInputSlot(m_slotRecSep = new StringSlot(this, "RecordSeparator", s_i18n, "\\n", s_log));
		registerInputSlot(m_slotBlank = new StringSlot(this, "Blanks", s_i18n, " \\t\\r", s_log));
		registerInputSlot(m_slotNull = new StringSlot(this, "MissingValues", s_i18n, "?*", s_log));
		registerInputSlot(m_slotComment = new StringSlot(this, "Comments", s_i18n, "#", s_log));
		// Empty by default. run hands its value to FileFlavor as it is, without decoding.
		registerInputSlot(m_slotTargetColumn = new StringSlot(this, "TargetColumn", s_i18n, "", s_log));
		registerOutputSlot(this.m_slotOutTable = new OutputSlot<TableInfo>(this, "OutTable", s_i18n));
	}

	public void run() {
		try {
			// If the run cannot begin, the method returns without reporting an error of its own.
			helperBeginRun(s_log);
		} catch (Exception e) {
			return;
		}
		final SFile sf = (SFile)m_slotInFile.getValueForced(s_log);
		if (null == sf){
			helperError("could not get value from input slot: " + m_slotInFile.getName(), s_log);
			return;
		}
		final File f = sf.toFile();
		// The character classes below are filled in the order field, record, blank, missing value,
		// comment. Each takes the decoded text of its slot.
		ScanFormat fmt = new ScanFormat(false);
		
		// character classes: field, record, blank, missing value, comment
		fmt.setChars(ScanFormat.FIELD, ASCIICoder.decode(m_slotFldSep.getValue(s_log)));
		fmt.setChars(ScanFormat.RECORD, ASCIICoder.decode(m_slotRecSep.getValue(s_log)));
		fmt.setChars(ScanFormat.BLANK, ASCIICoder.decode(m_slotBlank.getValue(s_log)));
		fmt.setChars(ScanFormat.NULL, ASCIICoder.decode(m_slotNull.getValue(s_log)));
		fmt.setChars(ScanFormat.COMMENT, ASCIICoder.decode(m_slotComment.getValue(s_log)));
		try {
			// Each run takes a new id from NoonUtils.nextId, so repeated runs register their
			// tables under different ids.
			final String id = "Table_" + NoonUtils.nextId();
			FileFlavor t = new FileFlavor(id, new SFile(f), fmt, m_slotTargetColumn.getValue(s_log), s_log);
			// The table must be registered under the id before the TableInfo goes out, because
			// downstream tasks look it up by that id.
			Application.getCurrentSession().getDataManager().addTable(id, t, s_log);
			TableInfo ti = new TableInfo(id);
			m_slotOutTable.setValue(ti);
		} catch (IOException e) {
			helperError(e.getMessage(), s_log);
			return;
		}
		helperFinishRun(s_log);
		s_log.debug("finished.");
	}

	@Override
	public boolean abort() {
		// Returns false without stopping anything; run itself never checks for an abort.
		return false;
	}
	
    /**
     * Builds a new ImageIcon from table-small.gif on every call.
     */
    public static Icon getSmallIcon(){
    	return new ImageIcon(NUtils.createImage(ResRoot.class, "table-small.gif"));
    }
}
