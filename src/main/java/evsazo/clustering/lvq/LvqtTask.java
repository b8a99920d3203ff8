package evsazo.clustering.lvq;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * LVQ trainer, binary: lvqt. Reads dom, hdr and tab, writes the trained network (slot lvq).
 */
public class LvqtTask extends NativeTask {
	private static final Logger s_log = Logger
			.getLogger(evsazo.clustering.Module.LOG_TASKS_CLUSTERING);

	/**
	 * Creates the task with its slots.
	 */
	public LvqtTask(TaskManager manager) {
		super(manager);
		setupTask();
	}

	/**
	 * setupTask declares the slots, so it runs before initSlotsFromXml fills them.
	 */
	public LvqtTask(TaskManager manager, Element xml) {
		super(manager, xml);
		setupTask();

		initSlotsFromXml(xml, s_log);
	}

	private void setupTask() {
		// Must match the "lvqt" binary copied in Module.initModule.
		setCommand("lvqt");
		this.addInputBeforeHdr("dom");
		this.setHdr(true);
		this.addInputAfterHdr("tab");
		this.addOutputAfterHdr("lvq");
	}
}
