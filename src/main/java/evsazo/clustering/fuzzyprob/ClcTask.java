/*
 * Configures a native task that runs the clc program on two cluster inputs, then sets the header
 * flag and adds a table input. Both constructors apply this setup, and the XML one then fills
 * slots from the element.
 */
package evsazo.clustering.fuzzyprob;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class ClcTask extends NativeTask {
	@SuppressWarnings("hiding")
	private static final Logger s_log = Logger
			.getLogger(evsazo.clustering.Module.LOG_TASKS_CLUSTERING);

	public ClcTask(TaskManager manager) {
		super(manager);
		setupTask();
	}

	public ClcTask(TaskManager manager, Element xml) {
		super(manager, xml);
		setupTask();

		initSlotsFromXml(xml, s_log);
	}

	private void setupTask() {
		setCommand("clc");
		this.addInputBeforeHdr("cls1");
		this.addInputBeforeHdr("cls2");
		this.setHdr(true);
		this.addInputAfterHdr("tab");
	}
}
