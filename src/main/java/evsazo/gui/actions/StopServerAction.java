/*
 * Works through the static s_server field shared with StartServerAction: when it is null nothing
 * happens; otherwise the server is unbound, unexported and the field cleared.
 */
package evsazo.gui.actions;

import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;
import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

/**
 * Stops the server started by StartServerAction: unbinds "SCHEDULER" and unexports it.
 */
public class StopServerAction extends AbstractAction {

	private static final Logger s_log = Logger.getLogger("im.gui");

	public StopServerAction()
	{
		super("Stop Server");
		putValue(SMALL_ICON, Icons.ICON_PLUGIN_OUT);
		putValue(SHORT_DESCRIPTION, "Stop the server for remote tasks");
	}

	public void actionPerformed(ActionEvent e) {
		if (StartServerAction.s_server == null)
			return;
		// Unbind and unexport have separate try blocks, so a failed unbind still unexports; each
		// failure is only logged.
		try {
			Naming.unbind("SCHEDULER");
		} catch (Exception ex) {
			s_log.error("could not unbind server: " + ex.getMessage());
		}
		try {
			UnicastRemoteObject.unexportObject(StartServerAction.s_server, true);
		} catch (Exception ex) {
			s_log.error("could not unexport server: " + ex.getMessage());
		}
		// Cleared even if a step failed, so the next start creates a new server.
		StartServerAction.s_server = null;
		s_log.info("server stopped");
	}
}
