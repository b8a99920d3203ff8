package evsazo.gui.actions;

import evsazo.Application;
import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu action labelled Delete with a trash icon that asks the session's task manager to delete the
 * task named at construction.
 */
public class DeleteTaskAction extends AbstractAction {

	private String m_strTaskName = null;
	
	public DeleteTaskAction(String strTaskName)
	{
		super("Delete");
		putValue(SMALL_ICON, Icons.ICON_TRASH);
		m_strTaskName = strTaskName;
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getCurrentSession().getTaskManager().issueDeleteTask(m_strTaskName);
	}

}
