package evsazo.common;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;

import java.rmi.Remote;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * an opc task
 *
 */
public class OpcTask extends NativeTask implements Remote {

	private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_COMMON);
	
	/**
	 * creates an opc task
	 * 
	 * @param manager the task manager
	 */	
	public OpcTask(TaskManager manager) { 
		super(manager);
		setupTask();
	}
	
	/**
	 * @param manager the task manager
	 * @param elem the element with the saved state
	 */	
	public OpcTask(TaskManager manager, Element elem) {
		super(manager, elem);
		setupTask();
		// Saved slot values are applied only after setupTask has added the slots.
		initSlotsFromXml(elem, s_log);
	}
	
	/**
	 * sets up this task
	 */	
	private void setupTask() {
		// Runs the native "opc" command with a header. It reads a "tab" input and writes an "opc"
		// output after the header.
		setCommand("opc");
		setHdr(true);
		addInputAfterHdr("tab");
		addOutputAfterHdr("opc");
	}
}
