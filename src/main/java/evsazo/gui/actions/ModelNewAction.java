package evsazo.gui.actions;

import evsazo.Application;
import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu action "New" that empties the task manager and clears the session's model file, so a later
 * save prompts for a name.
 */
public class ModelNewAction extends AbstractAction {

	public ModelNewAction()
	{
		super("New");
		putValue(SMALL_ICON, Icons.ICON_ACTION_NEW);
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getCurrentSession().getTaskManager().removeAll();
		Application.getCurrentSession().setModelFile(null);
	}
}
