/*
 * Wraps the native "bci" program as a task: it declares a "dom" input before the header flag, then
 * a "tab" input and a "bc" output after it.
 */
package evsazo.bayes;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
  * binary: bci
  */
public class BciTask extends NativeTask {

	private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_BAYES);

	public BciTask(TaskManager tmanager) {
		super(tmanager);
		setupTask();
	}

	public BciTask(TaskManager tmanager, Element elem) {
		super(tmanager, elem);
		setupTask();
		// Slots are declared by setupTask before the XML element restores their settings.
		initSlotsFromXml(elem, s_log);
	}

	private void setupTask() {
		setCommand("bci");
		addInputBeforeHdr("dom");
		setHdr(true);
		addInputAfterHdr("tab");
		addOutputAfterHdr("bc");
	}
}
