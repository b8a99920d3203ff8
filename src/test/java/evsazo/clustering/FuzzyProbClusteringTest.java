/*
 * Runs the fuzzy and probabilistic clustering tasks on twelve rows in two groups far apart. setUp
 * builds a File Reader and a Dom and attaches a WriterAppender to the "im.tasks" logger. The
 * Evaluation and Comparison tests check the captured log text, because those tasks report their
 * results there. withModel adds one new Inducer per call and connects its "cls" output to each
 * named slot, so a Comparison gets the same model twice. tearDown removes the appender again.
 */
package evsazo.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.remote.SFile;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Fuzzy and probabilistic clustering (cli, clx, cle, clc) on a table of two well-apart groups:
 * File Reader -> Dom -> Inducer -> Execution / Evaluation / Comparison.
 */
public class FuzzyProbClusteringTest {
	/** 6 rows near (1,1), then 6 rows near (20,20). */
	private static final String TABLE = "x y\n1.0 1.2\n1.3 0.9\n0.8 1.1\n1.1 1.4\n0.9 0.7\n1.2 1.0\n"
			+ "20.1 19.8\n19.7 20.3\n20.4 20.0\n19.9 19.6\n20.2 20.5\n20.0 20.1\n";

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private TaskManager m_tm;
	private AbstractTask m_taskReader;
	private AbstractTask m_taskDom;
	private StringWriter m_strLog = new StringWriter();
	/**
	 * The appender writes into m_strLog, which the tests read with toString after a run.
	 */
	private WriterAppender m_appender = new WriterAppender(new SimpleLayout(), m_strLog);

	@Before
	public void setUp() throws Exception {
		m_tm = TestApp.start();
		m_taskReader = TestApp.create(m_tm, "FileReaderTask");
		TestApp.set(m_taskReader, "path", TestApp.write(m_tmp.getRoot(), "pts.tab", TABLE).getAbsolutePath());
		m_taskDom = TestApp.create(m_tm, "DomTask");
		TestApp.connect(m_tm, m_taskReader, "file", m_taskDom, "tab");
		// getLogger returns the same logger for each call with this name, so the appender must be
		// removed after each test, or appenders would accumulate across tests.
		Logger.getLogger("im.tasks").addAppender(m_appender);
	}

	@After
	public void tearDown() {
		Logger.getLogger("im.tasks").removeAppender(m_appender);
	}

	/** An Inducer fed by the Dom and the table. */
	private AbstractTask inducer() {
		AbstractTask cli = TestApp.create(m_tm, "CliTask");
		TestApp.connect(m_tm, m_taskDom, "dom", cli, "dom");
		TestApp.connect(m_tm, m_taskReader, "file", cli, "tab");
		return cli;
	}

	/** A task reading the table at "tab" and the Inducer's model at the given slots. */
	private AbstractTask withModel(String strType, String... strSlots) {
		AbstractTask task = TestApp.create(m_tm, strType);
		AbstractTask cli = inducer();
		for (String strSlot : strSlots)
			TestApp.connect(m_tm, cli, "cls", task, strSlot);
		TestApp.connect(m_tm, m_taskReader, "file", task, "tab");
		return task;
	}

	@Test
	public void executionAssignsTheInducedClustersToTheTwoGroups() throws Exception {
		AbstractTask clx = withModel("ClxTask", "cls");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(clx));

		List<String> lstLines = Files.readAllLines(((SFile) clx.getOutputSlot("out").getValue()).toFile().toPath());
		assertEquals("x,y,cluster,membership", lstLines.get(0));
		// Cluster labels are not fixed, so the first row's label is the reference that the other
		// rows are compared against.
		String strFirst = lstLines.get(1).split(",")[2];
		for (int i = 1; i <= 12; ++i)
			assertEquals(i <= 6, lstLines.get(i).split(",")[2].equals(strFirst));
		assertNotEquals(strFirst, lstLines.get(12).split(",")[2]);
	}

	@Test
	public void evaluationWritesItsResultToTheLog() {
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(withModel("CleTask", "cls")));
		// This is a substring check, so any logged value beginning with 0.9, such as 0.95, passes.
		assertTrue(m_strLog.toString(), m_strLog.toString().contains("partition coefficient: 0.9"));
	}

	@Test
	public void comparisonOfAModelWithItselfLogsFullAgreement() {
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(withModel("ClcTask", "cls1", "cls2")));
		// The model is compared with itself, so full agreement is expected.
		assertTrue(m_strLog.toString(), m_strLog.toString().contains("Rand index: 1.0"));
	}

	@Test
	public void executionWithoutModelEndsInError() throws Exception {
		AbstractTask clx = TestApp.create(m_tm, "ClxTask");
		// Only the table is connected; "cls" stays empty, which is the case under test.
		TestApp.connect(m_tm, m_taskReader, "file", clx, "tab");
		assertEquals(TaskState.ERROR, TestApp.run(clx));
	}
}
