package evsazo.gui.actions;

import evsazo.Application;
import evsazo.conf.Config;
import evsazo.gui.MainFrame;
import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Exits like closing the main window: stores the window bounds, then exits the application.
 */
public class ExitAction extends AbstractAction {

	public ExitAction()
	{
		super("Exit");
		putValue(SMALL_ICON, Icons.ICON_ACTION_EXIT);
	}

	public void actionPerformed(ActionEvent e) {
		MainFrame frame = MainFrame.s_instance;
		// The same keys MainFrame stores on window close and reads back on the next start.
		if (frame != null) {
			Config.getInstance().setSetting("mainframe.x", Integer.toString(frame.getX()));
			Config.getInstance().setSetting("mainframe.y", Integer.toString(frame.getY()));
			Config.getInstance().setSetting("mainframe.w", Integer.toString(frame.getWidth()));
			Config.getInstance().setSetting("mainframe.h", Integer.toString(frame.getHeight()));
		}
		Application.exit(0);
	}
}
