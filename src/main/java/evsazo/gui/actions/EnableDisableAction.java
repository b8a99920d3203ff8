package evsazo.gui.actions;

import evsazo.Application;
import evsazo.core.tasks.manager.TaskManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu action that toggles whether the named task is enabled, via the session's task manager.
 */
public class EnableDisableAction extends AbstractAction {
	
	private String m_strTaskName = null;
	
	public EnableDisableAction(String taskName)
	{
		m_strTaskName = taskName;
		
		TaskManager tm = Application.getCurrentSession().getTaskManager();
		// The label is fixed here from the state at construction; a later toggle does not relabel
		// this instance.
		if (tm.isEnabled(taskName))
		{
			putValue(NAME, "Disable");
		}
		else
		{
			putValue(NAME, "Enable");
		}
		
	}

	public void actionPerformed(ActionEvent e) {
		Application.getCurrentSession().getTaskManager().toggleEnabledState(m_strTaskName);
	}
	
}
