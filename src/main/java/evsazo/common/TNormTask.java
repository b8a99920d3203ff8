/*
 * Runs the native "tnorm" command with the header flag on, input "tab" and output "out". The xml
 * constructor restores slot values after setupTask.
 */
package evsazo.common;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class TNormTask extends NativeTask {

	private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_COMMON);
	
	public TNormTask(TaskManager manager) {
		super(manager);
		setupTask();
	}
	
	public TNormTask(TaskManager manager, Element elem) {
		super(manager, elem);
		setupTask();
		initSlotsFromXml(elem, s_log);
	}
	
	private void setupTask() {
		setCommand("tnorm");
		setHdr(true);
		addInputAfterHdr("tab");
		addOutputAfterHdr("out");
	}
}
