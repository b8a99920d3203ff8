/*
 * Swing action whose menu text, icon and tooltip are set once in the constructor; each trigger
 * opens a new about dialog.
 */
package evsazo.gui.actions;

import evsazo.gui.AboutDialog;
import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the about box.
 */
public class AboutAction extends AbstractAction {

	public AboutAction()
	{
		super("About...");
		putValue(SMALL_ICON, Icons.ICON_ACTION_ABOUT);
		putValue(SHORT_DESCRIPTION, "About Information Miner");
	}

	public void actionPerformed(ActionEvent e) {
		new AboutDialog().setVisible(true);
	}
}
