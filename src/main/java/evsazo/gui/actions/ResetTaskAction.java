package evsazo.gui.actions;

import evsazo.Application;
import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu action labelled Reset with a reset icon that asks the session's task manager to reset the
 * task named at construction.
 */
public class ResetTaskAction extends AbstractAction {
	
	private String m_strTaskName = null;
	
	public ResetTaskAction(String strTaskName)
	{
		super("Reset");
		putValue(SMALL_ICON, Icons.ICON_RESET);
		m_strTaskName = strTaskName;
	}

	public void actionPerformed(ActionEvent e) {
		Application.getCurrentSession().getTaskManager().resetTask(m_strTaskName);
	}	
}
