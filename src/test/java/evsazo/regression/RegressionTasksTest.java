/*
 * Checks the regression tasks against a table whose y is an exact degree-2 polynomial in x and z,
 * so any fitted model must give back y within a small tolerance. Each test starts its own task
 * manager and builds a File Reader through the private helpers, adding a Table Reader and a
 * degree-2 Regression Builder for the chained tasks. It then runs the last task and checks one of
 * three things: its output file, its table in the session's data manager, or the Swing components
 * of the window it opens. find searches those window trees.
 */
package evsazo.regression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import atp.cHotEqn;

import evsazo.Application;
import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.data.TuplesFlavor;
import evsazo.remote.SFile;
import evsazo.utils.TableInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import table.Table;

/**
 * The regression tasks on a table with the known relation y = 1 + 2x - 0.5xz + 0.25z^2: the
 * native pair Mpr/Mpx, the chain Regression Builder/Execution, the Regression Viewer, and the
 * builder's and viewer's error paths.
 */
public class RegressionTasksTest {

	/**
	 * JUnit creates and deletes this folder around each test, so every test writes its own
	 * poly.tab.
	 */
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/** Writes the table x, z, y (integer x, real z) and a File Reader for it. */
	private AbstractTask reader(TaskManager tm) throws Exception {
		// The header and the 20 rows are separated by single spaces.
		StringBuilder sb = new StringBuilder("x z y\n");
		for (int i = 0; i < 20; i++) {
			// x cycles through 0..6, and z takes the five values -1.5..2.5; for i = 2, x = 2 and z
			// = 6 % 5 - 1.5 = -0.5.
			double x = i % 7;
			double z = (i * 3 % 5) - 1.5;
			// x is written as an integer to match its ZZ domain; for i = 2 the row is "2 -0.5
			// 5.5625" (1 + 4 + 0.5 + 0.0625).
			sb.append((int) x + " " + z + " " + (1 + 2 * x - 0.5 * x * z + 0.25 * z * z) + "\n");
		}
		AbstractTask fr = TestApp.create(tm, "FileReaderTask");
		TestApp.set(fr, "path", TestApp.write(m_tmp.getRoot(), "poly.tab", sb.toString()).getPath());
		return fr;
	}

	/** A Table Reader of the table with the target column (empty: none). */
	private AbstractTask tableReader(TaskManager tm, String strTarget) throws Exception {
		AbstractTask tr = TestApp.create(tm, "TableReaderTask");
		TestApp.connect(tm, reader(tm), "file", tr, "in");
		// An empty name leaves the table without a target, which builderWithoutTargetEndsInError
		// relies on.
		TestApp.set(tr, "TargetColumn", strTarget);
		return tr;
	}

	/** A Regression Builder of degree 2 on the table of the Table Reader. */
	private AbstractTask builder(TaskManager tm, AbstractTask tr) throws Exception {
		AbstractTask bld = TestApp.create(tm, "RegressionBuilderTask");
		TestApp.connect(tm, tr, "OutTable", bld, "InTable");
		// Degree 2 is the lowest degree that can hold the xz and z^2 terms exactly.
		TestApp.set(bld, "InDegree", "2");
		return bld;
	}

	@Test
	public void mprAndMpxRecoverTheRelation() throws Exception {
		TaskManager tm = TestApp.start();
		AbstractTask fr = reader(tm);
		AbstractTask dom = TestApp.create(tm, "FileReaderTask");
		// The domain file declares x as integer and z and y as real.
		TestApp.set(dom, "path", TestApp.write(m_tmp.getRoot(), "poly.dom",
				"dom(x) = ZZ;\ndom(z) = IR;\ndom(y) = IR;\n").getPath());
		AbstractTask mpr = TestApp.create(tm, "MprTask");
		TestApp.connect(tm, dom, "file", mpr, "dom");
		TestApp.connect(tm, fr, "file", mpr, "tab");
		AbstractTask mpx = TestApp.create(tm, "MpxTask");
		// Mpx takes the model from Mpr and applies it again to the same table file.
		TestApp.connect(tm, mpr, "reg", mpx, "reg");
		TestApp.connect(tm, fr, "file", mpx, "tab");

		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(mpx));
		List<String> lstLines = Files.readAllLines(((SFile) mpx.getOutputSlot("out").getValue()).toFile().toPath());
		assertEquals("x,z,y,mpr", lstLines.get(0));
		// The header plus the 20 data rows, with the prediction appended as a fourth column.
		assertEquals(21, lstLines.size());
		for (String str : lstLines.subList(1, 21)) {
			String[] arr = str.split(",");
			// The fit is exact, so the prediction in column 3 equals y in column 2 to within 1e-6.
			assertEquals(Double.parseDouble(arr[2]), Double.parseDouble(arr[3]), 1e-6);
		}
	}

	@Test
	public void builderAndExecutionRecoverTheRelation() throws Exception {
		TaskManager tm = TestApp.start();
		AbstractTask tr = tableReader(tm, "y");
		AbstractTask exec = TestApp.create(tm, "RegressionExecutionTask");
		TestApp.connect(tm, builder(tm, tr), "OutReg", exec, "InReg");
		TestApp.connect(tm, tr, "OutTable", exec, "InTable");

		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(exec));
		// The output slot holds only the table's id, which is then looked up in the current
		// session's data manager.
		String strId = ((TableInfo) exec.getOutputSlot("OutTable").getValue()).getId();
		Table tbl = Application.getCurrentSession().getDataManager().getTable(strId, TuplesFlavor.class, TestApp.s_log)
				.getTuples();
		// The columns are x, z and y, plus the appended mpr.
		assertEquals(4, tbl.getColumnCount());
		for (int i = 0; i < tbl.getRowCount(); i++)
			assertEquals((Double) tbl.getColumn("y").getValueAt(i), (Double) tbl.getColumn("mpr").getValueAt(i), 1e-4);
	}

	@Test
	public void viewerShowsCoefficientsAndFormula() throws Exception {
		TaskManager tm = TestApp.start();
		AbstractTask view = TestApp.create(tm, "RegressionViewerTask");
		TestApp.connect(tm, builder(tm, tableReader(tm, "y")), "OutReg", view, "InReg");
		TestApp.set(view, "InMinValue", "0.001");

		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(view));
		cHotEqn eqn = null;
		// Scans every frame; the viewer's window is the visible one that holds the formula
		// component.
		for (Frame f : Frame.getFrames()) {
			if (f.isVisible() && find(f, cHotEqn.class) != null)
				eqn = (cHotEqn) find(f, cHotEqn.class);
		}
		assertNotNull(eqn);
		// xz, z^2, x and the constant are above the threshold, by descending degree
		JTable table = (JTable) find(eqn.getParent(), JTable.class);
		// Column 0 holds the coefficient and columns 1 and 2 the exponents of x and z, so row 0 is
		// -0.5 with exponents 1 and 1.
		assertEquals(4, table.getRowCount());
		assertEquals("x", table.getColumnName(1));
		assertEquals("z", table.getColumnName(2));
		assertEquals(-0.5f, (Float) table.getValueAt(0, 0), 1e-4);
		assertEquals(1, table.getValueAt(0, 1));
		assertEquals(1, table.getValueAt(0, 2));
	}

	@Test
	public void viewerWithEveryCoefficientHiddenShowsAnEmptyTable() throws Exception {
		TaskManager tm = TestApp.start();
		AbstractTask view = TestApp.create(tm, "RegressionViewerTask");
		TestApp.connect(tm, builder(tm, tableReader(tm, "y")), "OutReg", view, "InReg");
		// A threshold of 1000 lies above every coefficient of the relation, the largest of which
		// is 2.
		TestApp.set(view, "InMinValue", "1000");

		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(view));
		JTable table = null;
		for (Frame f : Frame.getFrames()) {
			// The viewer's window is told apart from others by its table having no rows.
			if (f.isVisible() && find(f, JTable.class) != null && ((JTable) find(f, JTable.class)).getRowCount() == 0)
				table = (JTable) find(f, JTable.class);
		}
		assertNotNull(table);
		// The column headers stay in place even when no row passes the threshold.
		assertEquals("z", table.getColumnName(2));
	}

	@Test
	public void builderWithoutTargetEndsInError() throws Exception {
		TaskManager tm = TestApp.start();
		AbstractTask bld = TestApp.create(tm, "RegressionBuilderTask");
		TestApp.connect(tm, tableReader(tm, ""), "OutTable", bld, "InTable");

		assertEquals(TaskState.ERROR, TestApp.run(bld));
		// The builder checks for a target before fitting and reports it as the task's error.
		assertEquals("No target column defined.", bld.getError().getMessage());
	}

	/** The first component of the class in the container's tree, or null. */
	private static Component find(Container c, Class<?> cls) {
		// Searches depth first in component order and returns the first match found; returns null
		// when nothing matches.
		for (Component comp : c.getComponents()) {
			if (cls.isInstance(comp))
				return comp;
			if (comp instanceof Container && find((Container) comp, cls) != null)
				return find((Container) comp, cls);
		}
		return null;
	}
}
