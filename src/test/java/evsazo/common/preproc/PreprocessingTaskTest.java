package evsazo.common.preproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.remote.SFile;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Preprocessing fed with a recipe file: the conversions run in turn, getters may come without
 * params, and an expression that does not compile ends the task in ERROR with the compiler's message.
 */
public class PreprocessingTaskTest {
	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();

	/** Runs Preprocessing on a small table with the recipe text, read by File Readers. */
	private AbstractTask preprocess(TaskManager tm, String strRecipe) throws Exception {
		AbstractTask tab = TestApp.create(tm, "FileReaderTask");
		TestApp.set(tab, "path", TestApp.write(m_dir.getRoot(), "t.tab", "a,c\nx,1\ny,2\n").getPath());
		AbstractTask rec = TestApp.create(tm, "FileReaderTask");
		TestApp.set(rec, "path", TestApp.write(m_dir.getRoot(), "r.xml", strRecipe).getPath());
		AbstractTask pre = TestApp.create(tm, "PreprocessingTask");
		TestApp.connect(tm, tab, "file", pre, "in");
		TestApp.connect(tm, rec, "file", pre, "rec");
		TestApp.run(pre);
		return pre;
	}

	/** Each conversion reads what the one before wrote; the last one's getter is named by its class. */
	@Test
	public void testConversionsChain() throws Exception {
		AbstractTask pre = preprocess(TestApp.start(),
				"<recipe><conv><attributes><rename in='a' out='b'/><remove in='c'/></attributes></conv>"
				+ "<conv><getters><get for='b' class='condition'><params><if value='x' then='X'/></params></get>"
				+ "</getters></conv>"
				+ "<conv><getters><get for='b' class='evsazo.common.preproc.converters.UpperCaseGetter'/></getters></conv>"
				+ "</recipe>");
		assertEquals(TaskState.OUTPUTS_READY, pre.getState());
		File out = ((SFile) pre.getOutputSlot("out").getValue()).toFile();
		assertEquals("[b, X, Y]", Files.readAllLines(out.toPath()).toString());
	}

	/** Getters without a params element: a condition passes values on, a binning has no bins and writes nothing. */
	@Test
	public void testGettersWithoutParams() throws Exception {
		AbstractTask pre = preprocess(TestApp.start(),
				"<conv><getters><get for='a' class='condition'/><get for='c' class='binning'/></getters></conv>");
		assertEquals(TaskState.OUTPUTS_READY, pre.getState());
		File out = ((SFile) pre.getOutputSlot("out").getValue()).toFile();
		assertEquals("[a, x, y]", Files.readAllLines(out.toPath()).toString());
	}

	@Test
	public void testExpressionNotCompilingIsError() throws Exception {
		AbstractTask pre = preprocess(TestApp.start(),
				"<conv><getters><get for='c' class='expression'><params><imports/><expr>nosuch(1)</expr></params>"
				+ "</get></getters></conv>");
		assertEquals(TaskState.ERROR, pre.getState());
		assertTrue(pre.getError().getMessage(), pre.getError().getMessage().contains("nosuch"));
	}
}
