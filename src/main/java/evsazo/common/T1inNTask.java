/*
 * Runs the native "t1inn" command. setupTask adds input "dom" before setHdr(true), then adds input
 * "in" and output "out" after it. The order of calls follows the before/after-header names.
 */
package evsazo.common;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class T1inNTask extends NativeTask {

	private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_COMMON);
	
	public T1inNTask(TaskManager manager) {
		super(manager);
		setupTask();
	}
	
	public T1inNTask(TaskManager manager, Element elem) {
		super(manager, elem);
		setupTask();
		initSlotsFromXml(elem, s_log);
	}
	
	private void setupTask() {
		setCommand("t1inn");
		addInputBeforeHdr("dom");
		setHdr(true);
		addInputAfterHdr("in");
		addOutputAfterHdr("out");
		
	}
}
