package evsazo.gui.actions;

import evsazo.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Menu action that asks for the host name of the named task, prefilled with its current one.
 */
public class SetHostNameAction extends AbstractAction {
	
	private String m_strTaskName = null;
	
	public SetHostNameAction(String strTaskName)
	{
		super("Set Host...");
		m_strTaskName = strTaskName;
	}

	public void actionPerformed(ActionEvent e) {
		
		String strAns = JOptionPane.showInputDialog("Please type host name to run job at:", 
												Application.getCurrentSession().getTaskManager().getHostName(m_strTaskName));
		
		// Null means the dialog was cancelled, so nothing changes; any other input, even an empty
		// string, is stored.
		if (strAns != null)
		{
			Application.getCurrentSession().getTaskManager().setHostName(m_strTaskName, strAns);
		}
		
	}	
}
