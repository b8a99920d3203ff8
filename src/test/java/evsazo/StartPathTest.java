/*
 * Checks the program's start and its configuration handling. The first test runs Application.main
 * and then reads the state it leaves behind: the Config singleton's locale and modules, the task
 * type tree of the current session, and the visible main window. The second test loads a minimal
 * configuration from bytes into the same singleton, adds an MRU entry and saves it. Because both
 * tests share the singleton, the finally block must re-initialise it, or later tests would see the
 * one-module configuration.
 */
package evsazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import evsazo.conf.Config;
import evsazo.gui.MainFrame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.swing.tree.TreeModel;

import org.junit.Test;

/**
 * The start path: the configuration is loaded, its modules are read, their task types reach the
 * tree model and the main window opens.
 */
public class StartPathTest {

	@Test
	public void startLoadsConfigurationModulesAndTaskTypes() throws Exception {
		// Calling main with no arguments takes the same path as a plain start, so the checks below
		// cover what a user would get.
		Application.main(new String[0]);

		assertEquals("en", Config.getInstance().getLocale().getLanguage());
		// Seven is the number of modules in the configuration read at start; adding or removing a
		// module there changes this number.
		assertEquals(7, Config.getInstance().getModules().size());
		TreeModel mdlTypes = Application.getCurrentSession().getTaskManager().getAvailableTaskTypesTreeModel();
		assertTrue(mdlTypes.getChildCount(mdlTypes.getRoot()) > 0);
		assertNotNull(MainFrame.s_instance);
		assertTrue(MainFrame.s_instance.isVisible());
	}

	@Test
	public void configurationWithoutPreferencesLoadsAndSaves() throws Exception {
		try {
			// The XML has a modules element but no preferences element. The count of 1 below shows
			// that loading replaces the seven modules from the start rather than adding to them.
			Config.getInstance().load(new ByteArrayInputStream(
					"<evsazo><modules><module desc=\"evsazo.common.Module\"/></modules></evsazo>".getBytes("ISO-8859-1")));
			assertEquals(1, Config.getInstance().getModules().size());
			Config.getInstance().addMru("a.xml");
			assertEquals(Arrays.asList("a.xml"), Config.getInstance().getMruFiles());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			Config.getInstance().save(bos);
			// The saved text is also the failure message, so a failing run shows the whole output;
			// ISO-8859-1 is the encoding the input was built with.
			assertTrue(bos.toString("ISO-8859-1"), bos.toString("ISO-8859-1").contains("<module desc=\"evsazo.common.Module\""));
		} finally {
			// back to the configuration of the start
			VanRearGuard.init(new String[0]);
		}
	}
}
