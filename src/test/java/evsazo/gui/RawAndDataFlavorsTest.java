/*
 * One test runs a File Reader into a Table Reader and then reads two panels of the main frame: the
 * model dump text and the data-flavor list.
 */
package evsazo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.utils.TableInfo;

import javax.swing.ListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: "Raw" shows the model dump and "Data Flavors" lists the session's tables.
 */
public class RawAndDataFlavorsTest {
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void dumpAndTablesAreShown() throws Exception {
		TaskManager tm = TestApp.start();
		AbstractTask fr = TestApp.create(tm, "FileReaderTask");
		TestApp.set(fr, "path", TestApp.write(m_tmp.getRoot(), "w.tab", "a b\nx 1\n").getAbsolutePath());
		AbstractTask reader = TestApp.create(tm, "TableReaderTask");
		TestApp.connect(tm, fr, "file", reader, "in");
		// TestApp.run returns the reader's final state; the panels are read only after it reached
		// OUTPUTS_READY.
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(reader));

		String strRaw = GuiProbe.find(MainFrame.s_instance, ModelDumpPanel.class).getTextComponent("txtModel").getText();
		// The dump shows each task as its type and name, a brace on its own line and indented
		// "name = value;" lines, starting with the state.
		assertTrue(strRaw, strRaw.contains("TableReaderTask " + reader.getName() + "\n{\n   state   = OUTPUTS_READY;"));
		// An input slot fed by a connection is dumped with the source task's name and output slot.
		assertTrue(strRaw, strRaw.contains("islot in = {" + fr.getName() + ".file};"));

		ListModel<?> mdlFlavors = GuiProbe.find(MainFrame.s_instance, DataFlavorsPanel.class).getList("lstDataFlavors").getModel();
		String strId = ((TableInfo) reader.getOutputSlot("OutTable").getValue()).getId();
		// The newest table is the list's last entry, and its text begins with the id of the table
		// in the reader's OutTable slot.
		assertTrue(mdlFlavors.getElementAt(mdlFlavors.getSize() - 1).toString().startsWith(strId));
	}
}
