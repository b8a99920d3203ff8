/*
 * Menu action labelled Abort with a stop icon; on click it asks the current session's task manager
 * to abort the task named at construction.
 */
package evsazo.gui.actions;

import evsazo.Application;
import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AbortTaskAction extends AbstractAction {

	private String m_strTaskName = null;
	
	public AbortTaskAction(String strTaskName)
	{
		super("Abort");
		putValue(SMALL_ICON, Icons.ICON_STOP);
		m_strTaskName = strTaskName;
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getCurrentSession().getTaskManager().abortTask(m_strTaskName);
	}

}
