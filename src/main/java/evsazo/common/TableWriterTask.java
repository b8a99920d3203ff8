/*
 * Saves a registered table to a file. run takes the TableInfo on InTable and looks the table up by
 * id in the session's data manager as a FileFlavor. It then copies that flavor's table file to the
 * path in the File slot with NUtils.copyFile. No data is parsed or rewritten on the way, so the
 * content goes out as the flavor's file holds it.
 */
package evsazo.common;

import de.noon.NUtils;

import evsazo.Application;
import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.FileSlot;
import evsazo.data.FileFlavor;
import evsazo.utils.I18n;
import evsazo.utils.TableInfo;

import java.rmi.Remote;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class TableWriterTask extends AbstractTask implements Remote{
	private static final Logger s_log = Logger.getLogger("im.tasks.common");
	private static final I18n s_i18n = new I18n(ResRoot.class);
	
	private FileSlot 		m_slotFile 	= null;
	private ConnectionSlot	m_slotInTable 	= null;

	public TableWriterTask(TaskManager mgrOwner) {
		super(mgrOwner);
		registerSlots();
		m_image = NUtils.createImage(ResRoot.class, "table.gif");
	}
	
	public TableWriterTask(TaskManager mgrOwner, Element e) {
		super(mgrOwner, e, s_log);
		registerSlots();
		initSlotsFromXml(e, s_log);
		m_image = NUtils.createImage(ResRoot.class, "table.gif");
	}
	
	@Override
	protected void registerSlots() {
		s_log.trace("()");
		// The Java literal yields the relative path ..\data\out.tab, written with backslash
		// separators.
		registerInputSlot(m_slotFile = new FileSlot(this, "File", s_i18n, "..\\data\\out.tab",false,s_log));
		registerInputSlot(m_slotInTable = new ConnectionSlot(this, "InTable", s_i18n, TableInfo.class));
	}

	@Override
	public void run() {
		s_log.trace("");
		try {
			helperBeginRun(s_log);
		} catch (Exception e) {
			return;
		}
		final TableInfo ti = (TableInfo)m_slotInTable.getValueForced(s_log);
		if (null == ti){
			helperError("could not get value from input slot: " + m_slotInTable.getName(), s_log);
			return;
		}
		
		final FileFlavor t = Application.getCurrentSession().getDataManager().getTable(ti.getId(), FileFlavor.class, s_log);
		// A failed lookup reuses the input-slot message rather than naming the table id.
		if (t == null){
			helperError("could not get value from input slot: " + m_slotInTable.getName(), s_log);
			return;
		}
		
		try {
			NUtils.copyFile(t.getTableFile(), m_slotFile.getValue(s_log).toFile());
		} catch (Exception e) {
			helperError("could not copy file", s_log);
			return;
		}
		helperFinishRun(s_log);
	}

	@Override
	public boolean abort() {
		return false;
	}
}
