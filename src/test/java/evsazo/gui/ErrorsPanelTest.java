/*
 * Makes a Dom task fail by giving it an extra argument, then checks the Errors panel. The panel is
 * expected to list the task, and a double-click on its row is expected to open a dialog with the
 * error's message, exit code, command line and console output. Deleting the task fires a table
 * model event and empties the list.
 */
package evsazo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: a task in state ERROR is listed in the "Errors" panel; a double-click shows the native
 * tool's message, exit code, command line and console output.
 */
public class ErrorsPanelTest {
	/**
	 * Holds the table the reader reads; deleted after the test.
	 */
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void failedToolIsListedAndDetailed() throws Exception {
		TaskManager tm = TestApp.start();
		AbstractTask fr = TestApp.create(tm, "FileReaderTask");
		TestApp.set(fr, "path", TestApp.write(m_tmp.getRoot(), "w.tab", "a b\nx 1\n").getAbsolutePath());
		AbstractTask dom = TestApp.create(tm, "DomTask");
		// The stray parameter "extra" is expected to make the dom tool fail with exit code 1.
		TestApp.set(dom, "params", "extra");
		TestApp.connect(tm, fr, "file", dom, "tab");
		assertEquals(TaskState.ERROR, TestApp.run(dom));

		JTable tblErrors = GuiProbe.find(MainFrame.s_instance, ErrorsPanel.class).getTable("tblErrors");
		assertEquals(1, tblErrors.getRowCount());
		assertEquals(dom.getName(), tblErrors.getValueAt(0, 0));
		// closingDialog runs the actions, closes the dialog they open and returns the text it
		// showed.
		String strShown = GuiProbe.closingDialog(() -> {
			tblErrors.setRowSelectionInterval(0, 0);
			// A click count of 2 at (5,5) inside the selected row 0 counts as the double-click
			// that opens the details.
			tblErrors.dispatchEvent(new MouseEvent(tblErrors, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		});
		assertTrue(strShown, strShown.contains("Message: native executable returned error code"));
		assertTrue(strShown, strShown.contains("Exit code: 1"));
		// The command line is expected to be the tool's executable, then the params, then the
		// reader's output file.
		assertTrue(strShown, strShown.contains("dom.lin extra " + fr.getOutputSlot("file").getValue()));
		assertTrue(strShown, strShown.contains("dom: need a table file and a domain file"));

		// a deleted task leaves the list at once
		int[] arrEvents = new int[1];
		tblErrors.getModel().addTableModelListener(e -> arrEvents[0]++);
		tm.issueDeleteTask(dom.getName());
		// The events are counted while the delete is issued, so the panel is expected to update
		// without waiting.
		assertTrue(arrEvents[0] > 0);
		assertEquals(0, tblErrors.getRowCount());
	}
}
