package evsazo.neuralnets.mlp;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.neuralnets.Module;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * Class encapsulates sensitivity evaluation of MLPs.
 * 
 */
public class MlpsTask extends NativeTask {

	/**
	 * The log.
	 */
	private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_NEURALNETS);

	/**
	 * Ctr.
	 * 
	 * @param mgr Manager
	 */
	public MlpsTask(TaskManager mgr) {
		super(mgr);
		setupTask();
	}

	/**
	 * Ctr.
	 * 
	 * @param mgr Manager
	 * @param elem XML element with saved state.
	 */
	public MlpsTask(TaskManager mgr, Element elem) {
		// setupTask must run before initSlotsFromXml so the slots exist when the saved values are
		// restored into them.
		super(mgr, elem);
		setupTask();
		initSlotsFromXml(elem, s_log);
	}

	/**
	 * Helper setting up common properties.
	 */
	private void setupTask() {
		// Matches the mlps binary that Module.initModule copies to temp.
		setCommand("mlps");

		addInputBeforeHdr("mlp");

		setHdr(true);

		addInputAfterHdr("tab");

		addOutputAfterHdr("out");
	}
}
