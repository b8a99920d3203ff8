/*
 * Tests of the model-file actions, working through the task manager, the current session's model
 * file and the shared configuration. The first test builds a two-task model, saves it, clears it
 * with New, loads it back and compares every kept property. The second plays the user on a helper
 * thread, because Save with no model file blocks the event thread in modal dialogs. The third
 * checks the message for a file that cannot be written, and the last checks the recent-files list.
 * Each test starts with TestApp.start, and some set the session's model file back to null.
 */
package evsazo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import evsazo.Application;
import evsazo.TestApp;
import evsazo.conf.Config;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.LocationHint;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.painters.EmptyTaskNodePainter;
import evsazo.gui.actions.ModelLoadAction;
import evsazo.gui.actions.ModelNewAction;
import evsazo.gui.actions.ModelSaveAction;

import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: model files - saving, New and loading keep tasks, slot values, connections, positions,
 * groups, host, enabled and locked states; the recently used files keep the newest five.
 */
public class ModelFilesTest {
	/**
	 * JUnit gives each test a fresh directory and removes it afterwards, so the table and model
	 * files written here do not outlive the test.
	 */
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void saveNewAndLoadKeepTheModel() throws Exception {
		TaskManager tm = TestApp.start();
		MinerGraph graph = MainFrame.s_instance.getModelPanel().getMinerGraph();
		// The task is created by its type name at canvas point (100, 100); the second task goes to
		// (300, 150).
		AbstractTask fr = tm.issueCreateTask(new LocationHint(new Point(100, 100)), "FileReaderTask");
		String strPath = TestApp.write(m_tmp.getRoot(), "w.tab", "a b\nx 1\n").getAbsolutePath();
		TestApp.set(fr, "path", strPath);
		AbstractTask dom = tm.issueCreateTask(new LocationHint(new Point(300, 150)), "DomTask");
		TestApp.set(dom, "params", "-a");
		// Links fr's "file" output to dom's "tab" input; after loading, that input's expression
		// reads "<fr name>.file".
		TestApp.connect(tm, fr, "file", dom, "tab");
		tm.setHostName(dom.getName(), "otherhost");
		// Each toggle flips the state once; after loading, the test expects dom disabled and fr
		// locked.
		tm.toggleEnabledState(dom.getName());
		tm.toggleLockState(fr.getName());
		EmptyTaskNodePainter node = graph.getNodePainterByName(dom.getName());
		node.setGroupId(17);
		// The node position is taken before saving so that the loaded node can be compared with it
		// exactly, with a delta of 0.
		double dX = node.getX();
		double dY = node.getY();

		File f = new File(m_tmp.getRoot(), "model.xml");
		// With a model file set, Save writes to it directly; the second test shows that Save with
		// none asks through a file chooser.
		Application.getCurrentSession().setModelFile(f);
		new ModelSaveAction().actionPerformed(null);
		new ModelNewAction().actionPerformed(null);
		assertTrue(tm.getTasks().isEmpty());
		assertNull(Application.getCurrentSession().getModelFile());
		new ModelLoadAction(f).actionPerformed(null);
		// invokeAndWait runs this empty task only after the events queued before it, so any
		// event-thread work that the load posted has finished before the checks.
		GuiProbe.onEdt(() -> { });

		assertEquals(2, tm.getTasks().size());
		// The tasks are fetched again by name, because New emptied the manager and the load added
		// the tasks that are checked next.
		fr = tm.getTask(fr.getName());
		dom = tm.getTask(dom.getName());
		assertEquals(strPath, fr.getInputSlot("path").getExpression());
		assertEquals("-a", dom.getInputSlot("params").getExpression());
		assertEquals(fr.getName() + ".file", dom.getInputSlot("tab").getExpression());
		assertEquals("otherhost", dom.getHostName());
		assertFalse(dom.isEnabled());
		assertTrue(fr.isLocked());
		node = graph.getNodePainterByName(dom.getName());
		assertEquals(dX, node.getX(), 0);
		assertEquals(dY, node.getY(), 0);
		assertEquals(17, node.getGroupId());
		// Loading also makes the loaded file the session's model file.
		assertEquals(f, Application.getCurrentSession().getModelFile());
	}

	@Test
	public void saveAsOverwritesOnlyWhenTheUserAgrees() throws Exception {
		TaskManager tm = TestApp.start();
		TestApp.create(tm, "FileReaderTask");
		File f = TestApp.write(m_tmp.getRoot(), "old.xml", "old model");
		// With no model file, Save has to ask for one, which opens the chooser that the helper
		// thread answers.
		Application.getCurrentSession().setModelFile(null);

		// choose the existing file, then close the overwrite question without answering
		Thread thUser = new Thread(() -> {
			try {
				JDialog dlg;
				// Polls every 50 ms until a showing modal dialog holds a file chooser; the chooser
				// sits inside the dialog's tree, so it is found with GuiProbe.find.
				while ((dlg = modalDialog()) == null || GuiProbe.find(dlg, JFileChooser.class) == null)
					Thread.sleep(50);
				JFileChooser fc = GuiProbe.find(dlg, JFileChooser.class);
				GuiProbe.onEdt(() -> {
					fc.setSelectedFile(f);
					fc.approveSelection();
				});
				// The next modal dialog without a chooser is taken to be the overwrite question.
				while ((dlg = modalDialog()) == null || GuiProbe.find(dlg, JFileChooser.class) != null)
					Thread.sleep(50);
				JDialog dlgConfirm = dlg;
				GuiProbe.onEdt(() -> dlgConfirm.dispose());
			} catch (Exception e) {
				// interrupted: the dialogs did not show
			}
		});
		thUser.start();
		// Save runs on the event thread and stays inside its modal dialogs until the helper thread
		// closes them.
		GuiProbe.onEdt(() -> new ModelSaveAction().actionPerformed(null));
		// Waits up to 5 s, then interrupts the thread in case it is still polling; its catch block
		// ends it quietly.
		thUser.join(5000);
		thUser.interrupt();

		// Closing the question without an answer must leave the old bytes in place and leave the
		// model file unset.
		assertEquals("old model", new String(Files.readAllBytes(f.toPath())));
		assertNull(Application.getCurrentSession().getModelFile());
	}

	@Test
	public void saveTellsWhenTheFileCannotBeWritten() throws Exception {
		TestApp.start();
		// The folder "removed" is never created, so the save cannot write the file.
		Application.getCurrentSession().setModelFile(new File(m_tmp.getRoot(), "removed/model.xml"));
		String strShown = GuiProbe.closingDialog(() -> new ModelSaveAction().actionPerformed(null));
		// The model file is cleared before the assertion, so it is reset even when the check
		// fails.
		Application.getCurrentSession().setModelFile(null);
		assertTrue(strShown, strShown.contains("The model could not be saved"));
	}

	/** @return the showing modal dialog, or null */
	private static JDialog modalDialog() {
		// Returns the first showing modal JDialog in Window.getWindows order.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal())
				return (JDialog) w;
		return null;
	}

	@Test
	public void recentFilesKeepTheNewestFive() throws Exception {
		TestApp.start();
		// Seven additions with "b" twice. The expected list shows that it is kept oldest first and
		// that adding "b" again keeps its first place: a, b, c, d, e, f are the six distinct
		// paths, and the oldest, "a", drops out.
		for (String s : new String[] { "a", "b", "c", "b", "d", "e", "f" })
			Config.getInstance().addMru(new File(m_tmp.getRoot(), s).getPath());
		// The prefix matches File.getPath on the same folder, so the expected entries equal the
		// paths that were added.
		String strDir = m_tmp.getRoot().getPath() + File.separator;
		assertEquals(Arrays.asList(strDir + "b", strDir + "c", strDir + "d", strDir + "e", strDir + "f"),
				Config.getInstance().getMruFiles());
	}
}
