/*
 * Checks three things about input slots. An expression read from XML as child elements comes back
 * as the same markup text. Emptying a file slot's field and moving the GUI value to the model
 * keeps the earlier path. A new SelectableStringSlot starts unselected.
 */
package evsazo.core.tasks.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.gui.ISlotGui;

import nu.xom.Builder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: input slots keep their expressions through a model file and through the properties
 * dialog's check, and show the controls their values need.
 */
public class InputSlotsTest {
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void xmlExpressionStoredAsElementIsReloaded() throws Exception {
		AbstractTask recipe = TestApp.create(TestApp.start(), "RecipeTask");
		String strRecipe = "<recipe><conv><getters><get for=\"x\" class=\"expression\"><params>"
				+ "<expr>Integer.parseInt(tuple.get(inParamARFF)) * 2</expr></params></get></getters></conv></recipe>";
		InputSlot slot = recipe.getInputSlot("raw");
		// The recipe sits as markup inside expr, not as escaped text, and getExpression is
		// expected to give it back character for character, double quotes included.
		slot.initFromXml(new Builder().build("<islot name=\"raw\"><expr>" + strRecipe + "</expr></islot>", null)
				.getRootElement(), TestApp.s_log);
		assertEquals(strRecipe, slot.getExpression());
	}

	@Test
	public void checkOfAnEmptyFileFieldKeepsTheFile() throws Exception {
		TaskManager tm = TestApp.start();
		AbstractTask fr = TestApp.create(tm, "FileReaderTask");
		String strPath = TestApp.write(m_tmp.getRoot(), "w.tab", "a b\nx 1\n").getAbsolutePath();
		TestApp.set(fr, "path", strPath);
		InputSlot slot = fr.getInputSlot("path");
		((ISlotGui) slot.getGui()).setExpression("");
		// GUI_TO_MODEL with an empty field is expected to leave the stored path in place.
		slot.doDataExchange(InputSlot.GUI_TO_MODEL, false, TestApp.s_log);
		assertEquals(strPath, slot.getExpression());
	}

	@Test
	public void selectableStringSlotHasItsCheckBox() throws Exception {
		AbstractTask note = TestApp.create(TestApp.start(), "NotesTask");
		SelectableStringSlot slot = new SelectableStringSlot(note, "title", "Title");
		// A new slot is not selected before anything sets it.
		assertFalse(slot.isSelected());
	}
}
