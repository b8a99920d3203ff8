/*
 * Menu action "Lock / Unlock" with a padlock icon that toggles the named task's lock state through
 * the session's task manager.
 */
package evsazo.gui.actions;

import evsazo.Application;
import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class LockUnlockTaskAction extends AbstractAction {

	private String m_strTaskName = null;
	
	public LockUnlockTaskAction(String strTaskName)
	{
		super("Lock / Unlock");
		putValue(SMALL_ICON, Icons.ICON_PADLOCK);
		m_strTaskName = strTaskName;
	}

	public void actionPerformed(ActionEvent e) {
		Application.getCurrentSession().getTaskManager().toggleLockState(m_strTaskName);
	}	
	
}
