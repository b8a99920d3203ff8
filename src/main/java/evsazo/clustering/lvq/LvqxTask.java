package evsazo.clustering.lvq;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * LVQ execution, binary: lvqx. Reads the network (slot lvq), hdr and tab, writes the classified
 * table (slot out).
 */
public class LvqxTask extends NativeTask {
	private static final Logger s_log = Logger
			.getLogger(evsazo.clustering.Module.LOG_TASKS_CLUSTERING);

	/**
	 * Creates the task with its slots.
	 */
	public LvqxTask(TaskManager manager) {
		super(manager);
		setupTask();
	}

	/**
	 * setupTask declares the slots, so it runs before initSlotsFromXml fills them.
	 */
	public LvqxTask(TaskManager manager, Element xml) {
		super(manager, xml);
		setupTask();

		initSlotsFromXml(xml, s_log);
	}

	private void setupTask() {
		// Must match the "lvqx" binary copied in Module.initModule.
		setCommand("lvqx");
		this.addInputBeforeHdr("lvq");
		this.setHdr(true);
		this.addInputAfterHdr("tab");
		this.addOutputAfterHdr("out");
	}
}
