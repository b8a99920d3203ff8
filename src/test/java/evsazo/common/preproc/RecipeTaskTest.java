package evsazo.common.preproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.common.preproc.converters.BinningGetter;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.gui.GuiProbe;
import evsazo.remote.SFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nu.xom.Builder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A Recipe, whose text has gone through the recipe editor of its properties dialog, feeds
 * Preprocessing: a rename, a binning, a condition, an expression and a one2many with a domain file.
 * The binning getter's dialog keeps its bins when OK meets a bad number.
 */
public class RecipeTaskTest {
	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();

	@Test
	public void testRecipeFeedsPreprocessing() throws Exception {
		TaskManager tm = TestApp.start();
		AbstractTask tab = TestApp.create(tm, "FileReaderTask");
		TestApp.set(tab, "path", TestApp.write(m_dir.getRoot(), "t.tab",
				"name,age,color,x\nann,15,red,2\nbob,42,blue,3\n").getPath());
		AbstractTask dom = TestApp.create(tm, "FileReaderTask");
		TestApp.set(dom, "path", TestApp.write(m_dir.getRoot(), "t.dom",
				"dom(name) = { ann, bob };\ndom(age) = IR;\ndom(color) = { red, green, blue };\ndom(x) = ZZ;\n").getPath());
		AbstractTask recipe = TestApp.create(tm, "RecipeTask");
		TestApp.set(recipe, "raw", "<recipe><conv>"
				+ "<attributes><rename in='name' out='person'/></attributes><getters>"
				+ "<get for='person' class='condition'><params><if value='ann' then='Ann'/></params></get>"
				+ "<get for='age' class='binning'><params><bin name='young' min='0' max='18' interval='rightopen'/>"
				+ "<bin name='adult' min='18' max='200'/></params></get>"
				+ "<get for='x' class='expression'><params><imports/>"
				+ "<expr>Integer.parseInt(tuple.get(inParamARFF)) * 2</expr></params></get>"
				+ "<get for='color' class='one2many'><params/></get>"
				+ "</getters></conv></recipe>");
		// open the properties dialog and press OK: the raw text is now the editor's
		recipe.getSlotControls(TestApp.s_log);
		recipe.setSlotControlsData(TestApp.s_log);
		AbstractTask pre = TestApp.create(tm, "PreprocessingTask");
		TestApp.connect(tm, tab, "file", pre, "in");
		TestApp.connect(tm, dom, "file", pre, "dom");
		TestApp.connect(tm, recipe, "rec", pre, "rec");

		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(pre));
		List<String> lines = Files.readAllLines(((SFile) pre.getOutputSlot("out").getValue()).toFile().toPath());
		List<String> header = List.of(lines.get(0).split(","));
		String[] expected = { "person=Ann,bob", "age=young,adult", "x=4,6", "red=1,0", "green=0,0", "blue=0,1" };
		for (String strExpected : expected) {
			String strAttr = strExpected.substring(0, strExpected.indexOf('='));
			int nCol = header.indexOf(strAttr);
			assertEquals(strExpected, strAttr + "=" + lines.get(1).split(",")[nCol] + "," + lines.get(2).split(",")[nCol]);
		}
		assertEquals(6, header.size());
	}

	/** The first showing dialog that passes the test, or null. */
	private static JDialog showing(Predicate<JDialog> test) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && test.test((JDialog) w))
				return (JDialog) w;
		}
		return null;
	}

	/** The text field with the text in the container's tree, or null. */
	private static JTextField field(Container c, String strText) {
		for (Component comp : c.getComponents()) {
			if (comp instanceof JTextField && strText.equals(((JTextField) comp).getText()))
				return (JTextField) comp;
			JTextField f = (comp instanceof Container) ? field((Container) comp, strText) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	/** OK in the binning dialog with a row's min emptied tells so and keeps the bins and the dialog. */
	@Test
	public void testBinningDialogKeepsBinsOnEmptyMin() throws Exception {
		TestApp.start();
		BinningGetter getter = new BinningGetter();
		getter.configure("age", "age", new Builder().build("<params><bin name='young' min='0' max='18'/>"
				+ "<bin name='adult' min='18' max='200'/></params>", "").getRootElement(), null);
		SwingUtilities.invokeLater(getter::showCustomizingDialog);
		assertTrue(GuiProbe.waitFor(() -> showing(d -> field(d, "200.0") != null) != null, 5000));
		JDialog dlg = showing(d -> field(d, "200.0") != null);
		GuiProbe.onEdt(() -> field(dlg, "0.0").setText(""));
		SwingUtilities.invokeLater(() -> GuiProbe.button(dlg, "OK").doClick());
		assertTrue(GuiProbe.waitFor(() -> showing(d -> GuiProbe.find(d, JOptionPane.class) != null) != null, 3000));
		GuiProbe.onEdt(() -> showing(d -> GuiProbe.find(d, JOptionPane.class) != null).dispose());
		assertTrue(dlg.isShowing());
		GuiProbe.onEdt(() -> GuiProbe.button(dlg, "Cancel").doClick());
		assertEquals("<html># of bins: <b>2</b></html>", getter.getSummary());
	}
}
