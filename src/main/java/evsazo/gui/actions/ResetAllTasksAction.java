package evsazo.gui.actions;

import evsazo.Application;
import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Toolbar action "Reset All" that asks the session's task manager to reset every task in the
 * model.
 */
public class ResetAllTasksAction extends AbstractAction {
	
	public ResetAllTasksAction()
	{
		super("Reset All");
		putValue(SMALL_ICON, Icons.ICON_RESET);
		putValue(SHORT_DESCRIPTION, "Reset all tasks");
	}

	public void actionPerformed(ActionEvent e) {
		Application.getCurrentSession().getTaskManager().resetAllTasks();
	}	
}
