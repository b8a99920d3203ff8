/*
 * Wraps the native "bcx" program as a task: it declares a "bc" input before the header flag, then
 * a "tab" input and an "out" output after it.
 */
package evsazo.bayes;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
  * binary: bcx
  */
public class BcxTask extends NativeTask {

	private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_BAYES);

	public BcxTask(TaskManager tmanager) {
		super(tmanager);
		setupTask();
	}

	public BcxTask(TaskManager tmanager, Element elem) {
		super(tmanager, elem);
		setupTask();
		initSlotsFromXml(elem, s_log);
	}

	private void setupTask() {
		setCommand("bcx");
		// The "bc" input takes the classifier, so this task can follow a Bci task.
		addInputBeforeHdr("bc");
		setHdr(true);
		addInputAfterHdr("tab");
		addOutputAfterHdr("out");
	}
}
