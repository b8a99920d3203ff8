/*
 * Trains an MLP on a table whose target is an exact linear function of two inputs, then checks the
 * Evaluator's predictions and the Sensitivity report. learnableTable builds the source tasks, and
 * maxDiff reads a comma-separated output file; RbfTest uses both as well.
 */
package evsazo.neuralnets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.remote.SFile;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MLP Trainer, Evaluator and Sensitivity, run through their native tools on a learnable table.
 */
public class MlpTest {

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/**
	 * Writes a table y = x1 + 2 x2 on a 6 x 6 grid and returns the File Reader and Dom tasks
	 * reading it.
	 */
	static AbstractTask[] learnableTable(TaskManager tm, File dir) throws Exception {
		// Header plus 36 rows: i and j run over 0..5, so i / 5.0 gives 0, 0.2, ..., 1.0. For
		// example, i = 1 and j = 2 give x1 = 0.2, x2 = 0.4 and y = 0.2 + 0.8 = 1.0, and y ranges
		// up to 3.0.
		StringBuilder sb = new StringBuilder("x1 x2 y\n");
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++)
				sb.append(i / 5.0 + " " + j / 5.0 + " " + (i / 5.0 + 2 * j / 5.0) + "\n");
		}
		AbstractTask file = TestApp.create(tm, "FileReaderTask");
		TestApp.set(file, "path", TestApp.write(dir, "lin.tab", sb.toString()).getAbsolutePath());
		AbstractTask dom = TestApp.create(tm, "DomTask");
		TestApp.connect(tm, file, "file", dom, "tab");
		// Index 0 is the File Reader, which supplies the table file, and index 1 is the Dom task,
		// which supplies the domain.
		return new AbstractTask[] { file, dom };
	}

	/**
	 * Reads a comma separated output table: returns the largest |column a - column b| over the
	 * rows.
	 */
	static double maxDiff(AbstractTask task, String strA, String strB) throws Exception {
		List<String> lst = Files.readAllLines(((SFile) task.getOutputSlot("out").getValue()).toFile().toPath());
		// Column positions are looked up by name in the header, so the order of the tool's columns
		// does not matter.
		List<String> lstNames = List.of(lst.get(0).split(","));
		double dMax = 0;
		// The header line is skipped; each data row adds its absolute difference, and the largest
		// one is kept.
		for (String str : lst.subList(1, lst.size())) {
			String[] arr = str.split(",");
			dMax = Math.max(dMax, Math.abs(Double.parseDouble(arr[lstNames.indexOf(strA)])
					- Double.parseDouble(arr[lstNames.indexOf(strB)])));
		}
		// 37 lines mean the header plus one output row for each of the 36 grid rows.
		assertEquals(37, lst.size());
		return dMax;
	}

	@Test
	public void trainedNetworkReproducesTargets() throws Exception {
		TaskManager tm = TestApp.start();
		AbstractTask[] arrSrc = learnableTable(tm, m_tmp.getRoot());
		AbstractTask train = TestApp.create(tm, "MlptTask");
		// The trainer gets both the domain and the raw table file.
		TestApp.connect(tm, arrSrc[1], "dom", train, "dom");
		TestApp.connect(tm, arrSrc[0], "file", train, "tab");
		AbstractTask exec = TestApp.create(tm, "MlpxTask");
		TestApp.connect(tm, train, "mlp", exec, "mlp");
		// The evaluator reads the same table it was trained on, so its "mlp" column is compared
		// against the training targets.
		TestApp.connect(tm, arrSrc[0], "file", exec, "tab");

		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(exec));
		// y spans 0..3
		assertTrue(maxDiff(exec, "y", "mlp") < 0.15);
	}

	@Test
	public void sensitivityNamesEachInput() throws Exception {
		TaskManager tm = TestApp.start();
		AbstractTask[] arrSrc = learnableTable(tm, m_tmp.getRoot());
		AbstractTask train = TestApp.create(tm, "MlptTask");
		TestApp.connect(tm, arrSrc[1], "dom", train, "dom");
		TestApp.connect(tm, arrSrc[0], "file", train, "tab");
		AbstractTask sens = TestApp.create(tm, "MlpsTask");
		TestApp.connect(tm, train, "mlp", sens, "mlp");
		TestApp.connect(tm, arrSrc[0], "file", sens, "tab");

		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(sens));
		// The sensitivity file has a header and one row for each input, in column order; the
		// target y has no row.
		List<String> lst = Files.readAllLines(((SFile) sens.getOutputSlot("out").getValue()).toFile().toPath());
		assertEquals("input,sensitivity", lst.get(0));
		assertEquals(3, lst.size());
		assertTrue(lst.get(1).startsWith("x1,"));
		assertTrue(lst.get(2).startsWith("x2,"));
		// y depends twice as much on x2 as on x1
		assertTrue(Double.parseDouble(lst.get(2).split(",")[1]) > Double.parseDouble(lst.get(1).split(",")[1]));
	}
}
