/*
 * Runs the native "tmerge" command with the header flag off. It has two inputs, "in1" then "in2",
 * added in that order, and one output "out".
 */
package evsazo.common;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class TMergeTask extends NativeTask {

	private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_COMMON);
	
	public TMergeTask(TaskManager manager) {
		super(manager);
		setupTask();
	}
	
	public TMergeTask(TaskManager manager, Element elem) {
		super(manager, elem);
		setupTask();
		initSlotsFromXml(elem, s_log);
	}
	
	private void setupTask() {
		setCommand("tmerge");
		setHdr(false);
		addInputAfterHdr("in1");
		addInputAfterHdr("in2");
		addOutputAfterHdr("out");
	}
}
