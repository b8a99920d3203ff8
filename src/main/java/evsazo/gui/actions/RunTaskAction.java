package evsazo.gui.actions;

import evsazo.Application;
import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu action labelled Run with a play icon that asks the session's task manager to run the task
 * named at construction.
 */
public class RunTaskAction extends AbstractAction {
	
	private String m_strTaskName = null;
	
	public RunTaskAction(String strTaskName)
	{
		super("Run");
		putValue(SMALL_ICON, Icons.ICON_PLAY);
		m_strTaskName = strTaskName;
	}

	public void actionPerformed(ActionEvent e) {
		Application.getCurrentSession().getTaskManager().runTask(m_strTaskName);
	}	
}
