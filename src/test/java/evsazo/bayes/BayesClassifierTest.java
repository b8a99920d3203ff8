/*
 * Builds Bayes classifier chains through the task manager, as the canvas would, and checks the
 * results. Each test starts from an empty model that holds a File Reader of a ten-row table and a
 * Dom fed by it. The helpers add an inducer (Bci) and an executor (Bcx), and the table source is a
 * parameter, so one chain can train on the whole file and another on the folds of a Validation
 * task. Only the last task is run in each test; the expected states and outputs assume its inputs
 * come from the tasks before it.
 */
package evsazo.bayes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.remote.SFile;

import java.awt.Frame;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Bayes classifier: File Reader -> Dom -> Bci -> Bcx / Bc Viewer, and Cross Validation with Bci,
 * Bcx and Xmat as result collector, shown in the Confusion Matrices Viewer.
 */
public class BayesClassifierTest {
	/** Separable: class a near (1,1), class b near (9,9); 10 rows. */
	private static final String TABLE = "x y class\n1.0 1.2 a\n9.1 8.8 b\n1.3 0.9 a\n8.7 9.2 b\n0.8 1.1 a\n"
			+ "9.3 9.0 b\n1.1 1.4 a\n8.9 8.6 b\n0.9 0.7 a\n9.0 9.4 b\n";

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private TaskManager m_tm;
	private AbstractTask m_taskReader;
	private AbstractTask m_taskDom;

	@Before
	public void setUp() throws Exception {
		// TestApp.start clears the model, so no tasks from an earlier test remain.
		m_tm = TestApp.start();
		m_taskReader = TestApp.create(m_tm, "FileReaderTask");
		TestApp.set(m_taskReader, "path", TestApp.write(m_tmp.getRoot(), "t.tab", TABLE).getAbsolutePath());
		m_taskDom = TestApp.create(m_tm, "DomTask");
		// The Dom's "dom" output is what every Bci made by the helper below reads.
		TestApp.connect(m_tm, m_taskReader, "file", m_taskDom, "tab");
	}

	/** A Bci fed by the Dom and the given table output. */
	private AbstractTask bci(AbstractTask src, String strOut) {
		AbstractTask bci = TestApp.create(m_tm, "BciTask");
		TestApp.connect(m_tm, m_taskDom, "dom", bci, "dom");
		// The table source is a parameter, so the same helper serves the whole file ("file") and a
		// validation fold ("TrainData").
		TestApp.connect(m_tm, src, strOut, bci, "tab");
		return bci;
	}

	/** A Bcx applying the Bci's classifier to the given table output. */
	private AbstractTask bcx(AbstractTask bci, AbstractTask src, String strOut) {
		AbstractTask bcx = TestApp.create(m_tm, "BcxTask");
		TestApp.connect(m_tm, bci, "bc", bcx, "bc");
		TestApp.connect(m_tm, src, strOut, bcx, "tab");
		return bcx;
	}

	@Test
	public void executionPredictsTheTrainingClasses() throws Exception {
		// Training and applying on the same separable table, so every prediction is expected to
		// match its class.
		AbstractTask bcx = bcx(bci(m_taskReader, "file"), m_taskReader, "file");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(bcx));

		List<String> lstLines = Files.readAllLines(((SFile) bcx.getOutputSlot("out").getValue()).toFile().toPath());
		assertEquals("x,y,class,bc", lstLines.get(0));
		// Eleven lines are the header plus the ten rows; the output is comma-separated even though
		// the input was space-separated.
		assertEquals(11, lstLines.size());
		// Field 2 is the true class and field 3 the added "bc" column; the line is the message, so
		// a failure shows the wrong row.
		for (String strLine : lstLines.subList(1, 11))
			assertEquals(strLine, strLine.split(",")[2], strLine.split(",")[3]);
	}

	@Test
	public void viewerStartsOnTheClassifier() {
		AbstractTask view = TestApp.create(m_tm, "BcviewTask");
		TestApp.connect(m_tm, bci(m_taskReader, "file"), "bc", view, "bc");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(view));
	}

	@Test
	public void viewerWithoutClassifierEndsInError() {
		// Nothing is connected at "bc", and the run must end in the ERROR state rather than throw.
		assertEquals(TaskState.ERROR, TestApp.run(TestApp.create(m_tm, "BcviewTask")));
	}

	@Test
	public void crossValidationShowsTheMatrixSummedOverTheFolds() throws Exception {
		AbstractTask val = TestApp.create(m_tm, "ValidationTask");
		// Each fold splits InTable into TrainData and TestData, which feed the Bci and Bcx built
		// on the next line.
		TestApp.connect(m_tm, m_taskReader, "file", val, "InTable");
		AbstractTask bcx = bcx(bci(val, "TrainData"), val, "TestData");
		AbstractTask xmat = TestApp.create(m_tm, "XmatTask");
		TestApp.connect(m_tm, bcx, "out", xmat, "tab");
		// Xmat's matrix goes back into the Validation task through ResultCollector[1], and the
		// collected matrices come out at Out[1] for the viewer.
		TestApp.connect(m_tm, xmat, "mat", val, "ResultCollector[1]");
		AbstractTask viewer = TestApp.create(m_tm, "ConfMatrixViewerTask");
		TestApp.connect(m_tm, val, "Out[1]", viewer, "xmats");

		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(viewer));
		JTable table = null;
		// The casts expect the frame's content pane to hold, first, a scroll pane whose view is
		// the table; if no visible frame has the title, the table stays null and the next check
		// fails.
		for (Frame frame : Frame.getFrames())
			if (frame.isVisible() && "confusion matrix for class vs. bc".equals(frame.getTitle()))
				table = (JTable) ((JScrollPane) ((JFrame) frame).getContentPane().getComponent(0)).getViewport().getView();
		assertNotNull(table);
		// 5 folds of 2 rows: every row counted once, all on the diagonal
		assertEquals(5, table.getValueAt(0, 1));
		assertEquals(5, table.getValueAt(1, 2));
		// Any row predicted wrongly in some fold would make this off-diagonal count greater than
		// 0.
		assertEquals(0, table.getValueAt(2, 3));
	}
}
