/*
 * Tests that a scatter plot task and a bar chart task, fed by a file reader and a table reader
 * over a small five-row table, each open a window whose JFreeChart dataset matches that table.
 * Each test starts a task manager, builds the chain with chart(), runs it and expects
 * OUTPUTS_READY. It then finds the visible frame of the chart's class, checks values in the plot's
 * dataset and disposes the frame.
 */
package evsazo.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import draw.BarChart;
import draw.ScatterPlot;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;

import java.awt.Frame;

import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The chart tasks show the data of the table they are connected to (kind, x, z; target kind).
 */
public class ChartTasksTest {

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/** Creates the chart task on a Table Reader of the table with the nominal target "kind". */
	private AbstractTask chart(TaskManager tm, String strType) throws Exception {
		AbstractTask fr = TestApp.create(tm, "FileReaderTask");
		// The table has a header line and five rows: "kind" takes the values a, b and c, "x" runs
		// 1 to 5, and "z" is 2x + 0.5.
		TestApp.set(fr, "path", TestApp.write(m_tmp.getRoot(), "kinds.tab",
				"kind x z\na 1 2.5\nb 2 4.5\na 3 6.5\nc 4 8.5\na 5 10.5\n").getPath());
		AbstractTask tr = TestApp.create(tm, "TableReaderTask");
		TestApp.connect(tm, fr, "file", tr, "in");
		TestApp.set(tr, "TargetColumn", "kind");
		AbstractTask chart = TestApp.create(tm, strType);
		TestApp.connect(tm, tr, "OutTable", chart, "InTable");
		return chart;
	}

	/** The visible window of the class opened last, or null. */
	private static Frame window(Class<?> cls) {
		Frame frm = null;
		for (Frame f : Frame.getFrames()) {
			// When several visible frames match, the one latest in the getFrames array is kept.
			if (cls.isInstance(f) && f.isVisible())
				frm = f;
		}
		return frm;
	}

	@Test
	public void scatterPlotShowsTheFirstTwoNumericColumns() throws Exception {
		TaskManager tm = TestApp.start();
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(chart(tm, "ScatterPlotTask")));

		ScatterPlot frm = (ScatterPlot) window(ScatterPlot.class);
		assertNotNull(frm);
		XYDataset data = ((ChartPanel) frm.getContentPane()).getChart().getXYPlot().getDataset();
		assertEquals(5, data.getItemCount(0));
		// Item 3 is the fourth row, "c 4 8.5", so x is 4 and y is 8.5; a delta of 0 demands exact
		// equality.
		assertEquals(4, data.getXValue(0, 3), 0);
		assertEquals(8.5, data.getYValue(0, 3), 0);
		frm.dispose();
	}

	@Test
	public void barChartCountsTheTargetValues() throws Exception {
		TaskManager tm = TestApp.start();
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(chart(tm, "BarChartTask")));

		BarChart frm = (BarChart) window(BarChart.class);
		assertNotNull(frm);
		CategoryDataset data = ((ChartPanel) frm.getContentPane()).getChart().getCategoryPlot().getDataset();
		// The kinds a, b and c give three category columns; "a" appears in rows 1, 3 and 5, so its
		// count is 3.
		assertEquals(3, data.getColumnCount());
		assertEquals(3, data.getValue("count", "a").intValue());
		assertEquals(1, data.getValue("count", "c").intValue());
		frm.dispose();
	}
}
