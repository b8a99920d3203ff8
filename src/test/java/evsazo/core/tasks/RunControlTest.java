/*
 * Drives the canvas's run, reset, lock, disable and abort actions on a File Reader feeding a Dom
 * task and on a long Gendb run. The actions are called with a null event, and the test polls task
 * states with GuiProbe.waitFor after Run All and Run, allowing up to 20 s each time. Lock, reset
 * and disable are checked in sequence on the same two tasks, and each toggle is undone before the
 * next step.
 */
package evsazo.core.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.gui.GuiProbe;
import evsazo.gui.actions.AbortTaskAction;
import evsazo.gui.actions.EnableDisableAction;
import evsazo.gui.actions.LockUnlockTaskAction;
import evsazo.gui.actions.ResetAllTasksAction;
import evsazo.gui.actions.ResetTaskAction;
import evsazo.gui.actions.RunAllTasksAction;
import evsazo.gui.actions.RunTaskAction;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: run, run all, reset, reset all, lock, disable and abort tasks through the canvas's actions.
 */
public class RunControlTest {
	/**
	 * Holds the table and description files and is removed after the test.
	 */
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void runResetLockDisableAndAbort() throws Exception {
		TaskManager tm = TestApp.start();
		AbstractTask fr = TestApp.create(tm, "FileReaderTask");
		TestApp.set(fr, "path", TestApp.write(m_tmp.getRoot(), "w.tab", "a b\nx 1\ny 2\n").getAbsolutePath());
		AbstractTask dom = TestApp.create(tm, "DomTask");
		TestApp.connect(tm, fr, "file", dom, "tab");

		// Run All is not awaited here; the poll below waits until both tasks report OUTPUTS_READY.
		new RunAllTasksAction().actionPerformed(null);
		assertTrue(GuiProbe.waitFor(() -> dom.getState() == TaskState.OUTPUTS_READY && fr.getState() == TaskState.OUTPUTS_READY, 20000));

		// a locked task keeps its outputs
		new LockUnlockTaskAction(dom.getName()).actionPerformed(null);
		// Reset All and a reset of the locked task itself both leave dom's outputs; the unlocked
		// reader goes back to NO_OUTPUTS.
		new ResetAllTasksAction().actionPerformed(null);
		new ResetTaskAction(dom.getName()).actionPerformed(null);
		assertEquals(TaskState.NO_OUTPUTS, fr.getState());
		assertEquals(TaskState.OUTPUTS_READY, dom.getState());
		assertNotNull(dom.getOutputSlot("dom").getValue());
		new LockUnlockTaskAction(dom.getName()).actionPerformed(null);
		// Once unlocked again, a single reset clears dom.
		new ResetTaskAction(dom.getName()).actionPerformed(null);
		assertEquals(TaskState.NO_OUTPUTS, dom.getState());

		// a disabled task does not run
		new EnableDisableAction(dom.getName()).actionPerformed(null);
		// Running a disabled task returns NO_OUTPUTS and leaves it unrun.
		assertEquals(TaskState.NO_OUTPUTS, TestApp.run(dom));
		new EnableDisableAction(dom.getName()).actionPerformed(null);
		assertTrue(dom.isEnabled());

		// Abort ends the running tool
		AbstractTask fr2 = TestApp.create(tm, "FileReaderTask");
		TestApp.set(fr2, "path", TestApp.write(m_tmp.getRoot(), "w.pd", "a p\nx 1\n").getAbsolutePath());
		AbstractTask gendb = TestApp.create(tm, "GendbTask");
		// A billion tuples keeps the native process alive long enough to be aborted.
		TestApp.set(gendb, "params", "-n1000000000");
		TestApp.connect(tm, fr2, "file", gendb, "pd");
		new RunTaskAction(gendb.getName()).actionPerformed(null);
		// m_process is read directly, which needs this class in AbstractTask's package.
		assertTrue(GuiProbe.waitFor(() -> gendb.m_process != null && gendb.m_process.isAlive(), 20000));
		Process p = gendb.m_process;
		new AbortTaskAction(gendb.getName()).actionPerformed(null);
		assertTrue(GuiProbe.waitFor(() -> gendb.getState() == TaskState.ERROR, 20000));
		assertFalse(p.isAlive());
		// The abort is expected to end the task in ERROR with the killed process's exit code, 143,
		// in its NativeExecutionException.
		assertEquals(143, ((NativeExecutionException) gendb.getError()).getExitCode());
	}
}
