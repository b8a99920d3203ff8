/*
 * Configures the native task that runs cli, taking a dom input before the header and a tab input
 * after it. Its cls output uses the input name that ClxTask and CleTask declare. The XML
 * constructor reads slots after the same setup.
 */
package evsazo.clustering.fuzzyprob;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class CliTask extends NativeTask {
	private static final Logger s_log = Logger
			.getLogger(evsazo.clustering.Module.LOG_TASKS_CLUSTERING);

	public CliTask(TaskManager manager) {
		super(manager);
		setupTask();
	}

	public CliTask(TaskManager manager, Element xml) {
		super(manager, xml);
		setupTask();

		initSlotsFromXml(xml, s_log);
	}

	private void setupTask() {
		setCommand("cli");
		this.addInputBeforeHdr("dom");
		this.setHdr(true);
		this.addInputAfterHdr("tab");
		this.addOutputAfterHdr("cls");
	}

}
