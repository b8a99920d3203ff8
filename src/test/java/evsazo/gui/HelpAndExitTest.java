package evsazo.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.VanRearGuard;
import evsazo.conf.Config;
import evsazo.gui.actions.AboutAction;
import evsazo.gui.actions.ExitAction;
import evsazo.gui.actions.GcAction;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;

/**
 * Job: Help (About, Gc) and Exit, which writes the window bounds and the recent files to the
 * configuration file in the working directory before the VM ends.
 */
public class HelpAndExitTest {

	@Test
	public void aboutGcAndExit() throws Exception {
		TestApp.start();
		GuiProbe.onEdt(() -> new AboutAction().actionPerformed(null));
		AboutDialog dlgAbout = null;
		for (Window w : Window.getWindows())
			if (w instanceof AboutDialog && w.isShowing())
				dlgAbout = (AboutDialog) w;
		assertTrue(dlgAbout != null);
		AboutDialog dlg = dlgAbout;
		GuiProbe.onEdt(() -> GuiProbe.button(dlg, "OK").doClick());
		assertFalse(dlg.isShowing());
		new GcAction().actionPerformed(null);

		// Exit: the VM's end is caught, the file written is looked at and then removed
		File fConfig = new File(VanRearGuard.CONFIG_FILE);
		byte[] arrOld = fConfig.exists() ? Files.readAllBytes(fConfig.toPath()) : null;
		Config.getInstance().addMru("/models/recent.xml");
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int nStatus) {
				throw new SecurityException("exit " + nStatus);
			}
		});
		try {
			new ExitAction().actionPerformed(null);
		} catch (SecurityException e) {
			// the VM would end here
		} finally {
			System.setSecurityManager(null);
		}
		try {
			String strConfig = new String(Files.readAllBytes(fConfig.toPath()), "ISO-8859-1");
			assertTrue(strConfig, strConfig.contains("<mainframe.w>" + MainFrame.s_instance.getWidth() + "</mainframe.w>"));
			assertTrue(strConfig, strConfig.contains("<file>/models/recent.xml</file>"));
		} finally {
			if (arrOld == null)
				fConfig.delete();
			else
				Files.write(fConfig.toPath(), arrOld);
		}
	}
}
