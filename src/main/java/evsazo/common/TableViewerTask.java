/*
 * Displays a registered table. run takes the TableInfo arriving on InTable and fetches the table
 * by its id from the session's data manager as a TuplesFlavor. It shows the tuples in a JTable
 * inside a new 800 by 600 window. The task has no output slot, so finishing the run only marks it
 * done once the window is visible.
 */
package evsazo.common;

import evsazo.Application;
import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.data.TuplesFlavor;
import evsazo.utils.I18n;
import evsazo.utils.TableInfo;

import java.rmi.Remote;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * Shows the table in a new window.
 */
public class TableViewerTask extends AbstractTask implements Remote{
	private static final Logger s_log = Logger.getLogger("im.tasks.common");
	private static final I18n s_i18n = new I18n(ResRoot.class);
	
	private ConnectionSlot	m_slotInTable 	= null;

	public TableViewerTask(TaskManager mgrOwner) {
		super(mgrOwner);
		registerSlots();
	}
	
	public TableViewerTask(TaskManager mgrOwner, Element e) {
		super(mgrOwner, e, s_log);
		registerSlots();
		initSlotsFromXml(e, s_log);
	}
	
	@Override
	protected void registerSlots() {
		// The only slot is InTable, and it accepts TableInfo values.
		registerInputSlot(m_slotInTable = new ConnectionSlot(this, "InTable", s_i18n, TableInfo.class));
	}

	@Override
	public void run() {
		s_log.trace("()");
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
		
		final TuplesFlavor t = Application.getCurrentSession().getDataManager().getTable(ti.getId(), TuplesFlavor.class, s_log);
		// A failed lookup reuses the input-slot message, so the error text does not tell a missing
		// value apart from a missing table.
		if (t == null){
			helperError("could not get value from input slot: " + m_slotInTable.getName(), s_log);
			return;
		}
		
		// Every run opens a further window; this task never closes or reuses an earlier one.
		JFrame frame = new JFrame("TableViewer");
		JTable table = new JTable(t.getTuples());
		JScrollPane scroll = new JScrollPane(table);
		frame.getContentPane().add(scroll);
		frame.setSize(800, 600);
		frame.setVisible(true);
		helperFinishRun(s_log);
	}

	@Override
	public boolean abort() {
		return false;
	}
}
