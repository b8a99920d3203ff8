package evsazo;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.LocationHint;
import evsazo.core.tasks.manager.TaskManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Test helper: starts the program once as its main does, and drives its task manager the way the
 * canvas does (create, set a slot's expression, connect, run and wait).
 */
public final class TestApp {
	public static final Logger s_log = Logger.getLogger("im.test");

	private TestApp() {
	}

	/**
	 * Starts the program (once per test run) and clears the model.
	 * 
	 * @return The task manager of the current session.
	 */
	public static synchronized TaskManager start() throws Exception {
		if (Application.getEvsazo() == null)
			Application.main(new String[0]);
		TaskManager tm = Application.getCurrentSession().getTaskManager();
		tm.removeAll();
		return tm;
	}

	/** Creates a task of the type, as the Tasks tree's Add button does. */
	public static AbstractTask create(TaskManager tm, String strType) {
		return tm.issueCreateTask(new LocationHint(new java.awt.Point(10, 10)), strType);
	}

	/** Sets the expression of an input slot, as the properties dialog does. */
	public static void set(AbstractTask task, String strSlot, String strExpression) throws Exception {
		task.getInputSlot(strSlot).setExpression(strExpression, s_log);
	}

	/** Connects the output slot of one task to the input slot of another. */
	public static void connect(TaskManager tm, AbstractTask src, String strOut, AbstractTask dst, String strIn) {
		tm.issueInsertConnection(src.getName() + "." + strOut, dst.getName(), strIn);
	}

	/**
	 * Runs the task as the thread that the canvas's Run entry starts does, and waits for it.
	 * 
	 * @return The state the task ends in.
	 */
	public static AbstractTask.TaskState run(AbstractTask task) {
		task.run();
		return task.getState();
	}

	/** Writes a text file into the folder. */
	public static File write(File dir, String strName, String strText) throws IOException {
		File f = new File(dir, strName);
		try (FileWriter w = new FileWriter(f)) {
			w.write(strText);
		}
		return f;
	}
}
