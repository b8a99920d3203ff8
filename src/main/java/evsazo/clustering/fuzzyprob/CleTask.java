/*
 * Configures a native task that runs cle with one cls input, then the header flag, then a tab
 * input, and no declared output. The XML constructor repeats this setup before reading slots.
 */
package evsazo.clustering.fuzzyprob;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class CleTask extends NativeTask {
	private static final Logger s_log = Logger
			.getLogger(evsazo.clustering.Module.LOG_TASKS_CLUSTERING);

	public CleTask(TaskManager manager) {
		super(manager);
		setupTask();
	}

	public CleTask(TaskManager manager, Element xml) {
		super(manager, xml);
		setupTask();

		initSlotsFromXml(xml, s_log);
	}

	private void setupTask() {
		setCommand("cle");
		this.addInputBeforeHdr("cls");
		this.setHdr(true);
		this.addInputAfterHdr("tab");
	}
}
