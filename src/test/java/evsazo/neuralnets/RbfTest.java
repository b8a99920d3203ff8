/*
 * Trains an RBF network on the linear table that MlpTest builds and checks the Evaluator's output
 * against the targets, using MlpTest's helpers.
 */
package evsazo.neuralnets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * RBF Trainer and Evaluator, run through their native tools on a learnable table.
 */
public class RbfTest {

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void trainedNetworkReproducesTargets() throws Exception {
		TaskManager tm = TestApp.start();
		AbstractTask[] arrSrc = MlpTest.learnableTable(tm, m_tmp.getRoot());
		AbstractTask train = TestApp.create(tm, "RbftTask");
		// The trainer's params slot is set to -n20; the MLP trainer in MlpTest runs without a
		// params value.
		TestApp.set(train, "params", "-n20");
		TestApp.connect(tm, arrSrc[1], "dom", train, "dom");
		TestApp.connect(tm, arrSrc[0], "file", train, "tab");
		AbstractTask exec = TestApp.create(tm, "RbfxTask");
		TestApp.connect(tm, train, "rbf", exec, "rbf");
		// The evaluator reads the training table, so its "rbf" column is compared with y row by
		// row.
		TestApp.connect(tm, arrSrc[0], "file", exec, "tab");

		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(exec));
		// maxDiff also checks for 37 lines; the bound of 0.15 is the same as for the MLP, on
		// targets spanning 0 to 3.
		assertTrue(MlpTest.maxDiff(exec, "y", "rbf") < 0.15);
	}
}
