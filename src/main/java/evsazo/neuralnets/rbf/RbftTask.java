package evsazo.neuralnets.rbf;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.neuralnets.Module;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * The native frontend of the RBF trainer.
 * 
 */
public class RbftTask extends NativeTask {

	/**
	 * The log.
	 */
	private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_NEURALNETS);

	/**
	 * Ctr.
	 * 
	 * @param mgr Manager
	 */
	public RbftTask(TaskManager mgr) {
		super(mgr);
		setupTask();
	}

	/**
	 * Ctr.
	 * 
	 * @param mgr Manager
	 * @param elem XML element with saved state.
	 */
	public RbftTask(TaskManager mgr, Element elem) {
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
		// Matches the rbft binary copied by Module.initModule; its rbf output is the input
		// RbfxTask reads.
		setCommand("rbft");

		addInputBeforeHdr("dom");

		setHdr(true);

		addInputAfterHdr("tab");

		addOutputAfterHdr("rbf");
	}

}
