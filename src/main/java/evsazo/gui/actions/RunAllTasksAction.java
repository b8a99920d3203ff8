package evsazo.gui.actions;

import evsazo.Application;
import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Toolbar action "Run All" with a play icon that asks the session's task manager to run all tasks.
 */
public class RunAllTasksAction extends AbstractAction {
	
	public RunAllTasksAction()
	{
		super("Run All");
		putValue(SMALL_ICON, Icons.ICON_PLAY);
		putValue(SHORT_DESCRIPTION, "Run all tasks");
	}

	public void actionPerformed(ActionEvent e) {
		Application.getCurrentSession().getTaskManager().runAllTasks();
	}	
	
}
