package evsazo.gui.actions;

import evsazo.gui.res.Icons;
import evsazo.remote.Server;

import java.awt.event.ActionEvent;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

/**
 * Starts the RMI server ("SCHEDULER"), creating the RMI registry on the default port if there is
 * none. StopServerAction stops it again.
 */
public class StartServerAction extends AbstractAction {

	private static final Logger s_log = Logger.getLogger("im.gui");

	/** the running server, or null; read by StopServerAction */
	static Server s_server = null;

	/** the registry created here, kept so it lives as long as the application */
	private static Registry s_registry = null;

	public StartServerAction()
	{
		super("Start Server");
		putValue(SMALL_ICON, Icons.ICON_PLUGIN_IN);
		putValue(SHORT_DESCRIPTION, "Start the server for remote tasks");
	}

	public void actionPerformed(ActionEvent e) {
		if (s_server != null)
			return;
		try {
			if (s_registry == null) {
				try {
					s_registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
				} catch (ExportException ee) {
					// a registry is already running on this port
					s_log.debug("using the existing RMI registry: " + ee.getMessage());
				}
			}
			s_server = new Server();
			s_log.info("server started");
		} catch (Exception ex) {
			s_log.error("could not start server: " + ex.getMessage());
		}
	}
}
