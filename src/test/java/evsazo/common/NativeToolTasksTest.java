/*
 * Runs the table tools as tasks in small graphs and checks the files they write. setUp writes a
 * four-tuple weather table to a temporary folder and points a File Reader task at it. Most tests
 * then create one tool task, set its params, connect the reader's "file" output to the tool's
 * table slot, run it and compare the output file's text with an expected string. runOnWeather and
 * text hold those shared steps, and the split, merge and Cross Validation tests wire their own
 * graphs. The last test expects a failed Cross Validation run to leave its output empty.
 */
package evsazo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.remote.SFile;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Common part's native table tools, run through their tasks and the tools' stand-ins, and
 * Cross Validation's split and merge.
 */
public class NativeToolTasksTest {
	/**
	 * JUnit makes a new folder before each test and deletes it afterwards, so the table files
	 * written into it never outlive a test.
	 */
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/**
	 * Set in setUp from TestApp.start and used to create and connect every task of a test.
	 */
	private TaskManager m_tm;
	/**
	 * The File Reader of the weather table that every tool reading the table takes its input from.
	 */
	private AbstractTask m_readerWeather;

	@Before
	public void setUp() throws Exception {
		m_tm = TestApp.start();
		// Space-separated columns with a '?' temp in the third tuple, which lets the tests check
		// how each tool passes on an unknown value.
		File f = TestApp.write(m_tmp.getRoot(), "weather.tab",
				"outlook temp play\nsunny 30 no\nrain 20 yes\nsunny ? yes\novercast 25 yes\n");
		// The reader is only created and given its path here; it is not run.
		m_readerWeather = file(f);
	}

	/**
	 * Gives a File Reader task the file's absolute path, so the path does not depend on the
	 * working directory.
	 */
	private AbstractTask file(File f) throws Exception {
		AbstractTask t = TestApp.create(m_tm, "FileReaderTask");
		TestApp.set(t, "path", f.getAbsolutePath());
		return t;
	}

	/** Runs the task on the weather table (its slot "tab") and returns the text of an output. */
	private String runOnWeather(String strType, String strParams, String strOut) throws Exception {
		AbstractTask t = TestApp.create(m_tm, strType);
		TestApp.set(t, "params", strParams);
		TestApp.connect(m_tm, m_readerWeather, "file", t, "tab");
		// The state is checked before the output is read, so a failing tool fails here and not
		// with a cast or null error in text.
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(t));
		return text(t, strOut);
	}

	private static String text(AbstractTask t, String strOut) throws Exception {
		// Casts the slot's value to SFile and decodes the whole file with the platform's default
		// charset; a value that is not an SFile throws a ClassCastException.
		return new String(Files.readAllBytes(((SFile) t.getOutputSlot(strOut).getValue()).toFile().toPath()));
	}

	@Test
	public void domDescribesEachColumn() throws Exception {
		String strDom = runOnWeather("DomTask", "", "dom");
		// The nominal column's values are expected in the order they first appear in the table:
		// sunny, rain, overcast.
		assertTrue(strDom, strDom.contains("dom(outlook) = { sunny, rain, overcast };"));
		assertTrue(strDom, strDom.contains("dom(temp) = ZZ;"));
	}

	@Test
	public void tnormNormalisesNumericColumns() throws Exception {
		// With -r the temps 30, 20 and 25 have min 20 and max 30, so 30 gives (30-20)/10 = 1, 20
		// gives 0 and 25 gives 0.5, while '?' stays '?'; the output also switches to commas.
		assertEquals("outlook,temp,play\nsunny,1,no\nrain,0,yes\nsunny,?,yes\novercast,0.5,yes\n",
				runOnWeather("TNormTask", "-r", "out"));
	}

	@Test
	public void opcGivesTheCoverageOfEachTuple() throws Exception {
		String strOpc = runOnWeather("OpcTask", "", "opc");
		// Only the header and the first tuple are checked; 0.25 is one tuple out of the table's
		// four.
		assertTrue(strOpc, strOpc.startsWith("outlook,temp,play,opc\nsunny,30,no,0.25\n"));
	}

	@Test
	public void t1innCodesNominalColumnsWithTheDomain() throws Exception {
		AbstractTask dom = TestApp.create(m_tm, "DomTask");
		TestApp.connect(m_tm, m_readerWeather, "file", dom, "tab");
		// T1inN takes the domain from Dom's "dom" output and the table from the reader, so running
		// it needs both upstream tasks.
		AbstractTask t1inn = TestApp.create(m_tm, "T1inNTask");
		TestApp.connect(m_tm, dom, "dom", t1inn, "dom");
		TestApp.connect(m_tm, m_readerWeather, "file", t1inn, "in");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(t1inn));
		// Each nominal column becomes one 0/1 column per domain value in domain order and temp
		// stays as it is; sunny,30,no becomes 1,0,0,30,1,0.
		assertTrue(text(t1inn, "out"), text(t1inn, "out").startsWith(
				"outlook_sunny,outlook_rain,outlook_overcast,temp,play_no,play_yes\n1,0,0,30,1,0\n"));
	}

	@Test
	public void gendbSamplesTuplesOfTheDescription() throws Exception {
		AbstractTask gendb = TestApp.create(m_tm, "GendbTask");
		// -n20 asks for 20 tuples; -s1 is passed on as given.
		TestApp.set(gendb, "params", "-n20 -s1");
		TestApp.connect(m_tm, file(TestApp.write(m_tmp.getRoot(), "weather.pd", "outlook play prob\nsunny no 1\n")), "file", gendb, "pd");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(gendb));
		// split drops trailing empty strings, so the file's last line feed adds no element.
		String[] arrLines = text(gendb, "tab").split("\n");
		// One header line plus the 20 sampled tuples.
		assertEquals(21, arrLines.length);
		// The description has only one row, with prob 1, so every sampled tuple, the last among
		// them, is sunny,no.
		assertEquals("sunny,no", arrLines[20]);
	}

	@Test
	public void tsplitPartsMergeBackWithTmerge() throws Exception {
		AbstractTask split = TestApp.create(m_tm, "TSplitTask");
		TestApp.set(split, "params", "-t2");
		TestApp.connect(m_tm, m_readerWeather, "file", split, "tab");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(split));
		// The "out" slot holds a Vector of parts, one element per part; -t2 is expected to give
		// two.
		Vector<?> vecParts = (Vector<?>) split.getOutputSlot("out").getValue();
		assertEquals(2, vecParts.size());

		AbstractTask merge = TestApp.create(m_tm, "TMergeTask");
		// setValueDirect puts the parts straight into the merge task's inputs, with no connection
		// in the graph.
		merge.getInputConnectionSlot("in1").setValueDirect(vecParts.get(0));
		merge.getInputConnectionSlot("in2").setValueDirect(vecParts.get(1));
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(merge));
		// Both sunny tuples come first, so the merge is expected to list one part's tuples after
		// the other's and not restore the source order.
		assertEquals("outlook,temp,play\nsunny,30,no\nsunny,?,yes\nrain,20,yes\novercast,25,yes\n", text(merge, "out"));
	}

	@Test
	public void unconnectedTableEndsInError() throws Exception {
		AbstractTask dom = TestApp.create(m_tm, "DomTask");
		// With nothing connected to "tab" the run ends in ERROR instead of throwing.
		assertEquals(TaskState.ERROR, TestApp.run(dom));
		// The failed task is expected as the first row of the manager's error table, with its name
		// in column 0.
		assertEquals(dom.getName(), m_tm.getTasksErrorTableModel().getValueAt(0, 0));
	}

	@Test
	public void crossValidationGivesEachFoldItsTrainingAndTestFiles() throws Exception {
		AbstractTask cv = TestApp.create(m_tm, "ValidationTask");
		TestApp.set(cv, "InFolds", "2");
		TestApp.connect(m_tm, m_readerWeather, "file", cv, "InTable");
		AbstractTask vertex = TestApp.create(m_tm, "VertexTask");
		// Each fold's training data goes through a Vertex task and comes back in
		// ResultCollector[1]; the test data takes a second Vertex to ResultCollector[2].
		TestApp.connect(m_tm, cv, "TrainData", vertex, "in");
		TestApp.connect(m_tm, vertex, "out", cv, "ResultCollector[1]");
		AbstractTask vertexTest = TestApp.create(m_tm, "VertexTask");
		TestApp.connect(m_tm, cv, "TestData", vertexTest, "in");
		TestApp.connect(m_tm, vertexTest, "out", cv, "ResultCollector[2]");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(cv));

		// Out[1] collects what came back through ResultCollector[1], one file per fold, so two
		// folds give two files.
		Vector<?> vecTrain = (Vector<?>) cv.getOutputSlot("Out[1]").getValue();
		assertEquals(2, vecTrain.size());
		assertEquals("outlook,temp,play\nrain,20,yes\novercast,25,yes\n", Files.readString(((SFile) vecTrain.get(0)).toFile().toPath()));
		// The two folds hold two tuples each, and fold 1's training file has the same tuples as
		// fold 2's test file.
		assertEquals("outlook,temp,play\nsunny,30,no\nsunny,?,yes\n", Files.readString(((SFile) vecTrain.get(1)).toFile().toPath()));
		Vector<?> vecTest = (Vector<?>) cv.getOutputSlot("Out[2]").getValue();
		assertEquals("outlook,temp,play\nsunny,30,no\nsunny,?,yes\n", Files.readString(((SFile) vecTest.get(0)).toFile().toPath()));
		assertEquals("outlook,temp,play\nrain,20,yes\novercast,25,yes\n", Files.readString(((SFile) vecTest.get(1)).toFile().toPath()));

		// a split that fails ends the run in error; the fold files of the run above are not merged
		TestApp.set(cv, "InStratify", "true");
		// Stratifying on a class column that the table does not have makes the split fail.
		TestApp.set(cv, "InClassName", "nosuch");
		assertEquals(TaskState.ERROR, TestApp.run(cv));
		// The outputs of the previous successful run are gone after the failed run; Out[1] is
		// null.
		assertEquals(null, cv.getOutputSlot("Out[1]").getValue());
	}
}
