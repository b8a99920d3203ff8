package evsazo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.slots.gui.ISlotGui;

import org.junit.Test;

/**
 * Job: customize a task. OK with an invalid integer shows the error and keeps the dialog open
 * and the slots unchanged; a valid value is written to the slot and closes the dialog.
 */
public class TaskPropertiesDialogTest {

	private static ISlotGui gui(AbstractTask t, String strSlot) {
		return (ISlotGui) t.getInputSlot(strSlot).getGui();
	}

	@Test
	public void invalidIntegerKeepsTheDialogOpen() throws Exception {
		AbstractTask note = TestApp.create(TestApp.start(), "NotesTask");
		TaskPropertiesDialog[] arrDlg = new TaskPropertiesDialog[1];
		GuiProbe.onEdt(() -> arrDlg[0] = new TaskPropertiesDialog(note));
		TaskPropertiesDialog dlg = arrDlg[0];

		gui(note, "notes").setExpression("Hello");
		gui(note, "fontSize").setExpression("abc");
		String strShown = GuiProbe.closingDialog(() -> GuiProbe.button(dlg, "OK").doClick());
		assertTrue(strShown, strShown.contains("fontSize: java.lang.NumberFormatException"));
		assertTrue(dlg.isDisplayable());
		assertEquals("12", note.getInputSlot("fontSize").getExpression());
		assertEquals("", note.getInputSlot("notes").getExpression());

		gui(note, "fontSize").setExpression("14");
		GuiProbe.onEdt(() -> GuiProbe.button(dlg, "OK").doClick());
		assertFalse(dlg.isDisplayable());
		assertEquals("14", note.getInputSlot("fontSize").getExpression());
		assertEquals("Hello", note.getInputSlot("notes").getExpression());
	}
}
