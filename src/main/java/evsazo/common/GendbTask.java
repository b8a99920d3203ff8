/*
 * Runs the native "gendb" command as a task with the header flag off, one input "pd" and one
 * output "tab". Both constructors call setupTask, and the xml constructor then restores slot
 * values.
 */
package evsazo.common;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class GendbTask extends NativeTask {

	private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_COMMON);	
	
	public GendbTask(TaskManager manager) { 
		super(manager);
		setupTask();
	}
	
	public GendbTask(TaskManager manager, Element elem) {
		super(manager, elem);
		setupTask();
		initSlotsFromXml(elem, s_log);
	}
	
	private void setupTask() {
		setCommand("gendb");
		setHdr(false);
		addInputAfterHdr("pd");
		addOutputAfterHdr("tab");
	}
}
