package evsazo.gui.actions;

import evsazo.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu action "Customize..." that asks the session's task manager to show properties for the task
 * named at construction.
 */
public class CustomizeTaskAction extends AbstractAction {

	private String m_strTaskName = null;
	
	public CustomizeTaskAction(String strTaskName)
	{
		super("Customize...");
		m_strTaskName = strTaskName;
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getCurrentSession().getTaskManager().showProperties(m_strTaskName);
	}

}
