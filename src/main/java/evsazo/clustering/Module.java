/*
 * Registers the clustering tasks with the module framework and, when initialized, copies the
 * native programs they run to a temporary location. The constructor defines six tasks under two
 * category paths; initModule copies six binaries whose names match the commands the task classes
 * set, such as cli for CliTask.
 */
package evsazo.clustering;

import evsazo.clustering.fuzzyprob.ClcTask;
import evsazo.clustering.fuzzyprob.CleTask;
import evsazo.clustering.fuzzyprob.CliTask;
import evsazo.clustering.fuzzyprob.ClxTask;
import evsazo.clustering.fuzzyprob.res.bin.ResRoot;
import evsazo.clustering.lvq.LvqtTask;
import evsazo.clustering.lvq.LvqxTask;
import evsazo.core.AbstractModule;
import evsazo.core.tasks.OSDependentStuff;

import org.apache.log4j.Logger;

public class Module extends AbstractModule {
	/**
	 * Public so the task classes can log under the same category.
	 */
	public static final String LOG_TASKS_CLUSTERING = "im.tasks.clustering";
	private static final Logger s_log = Logger.getLogger(LOG_TASKS_CLUSTERING);

	public Module() {
		defineTask("Inducer", "Data Mining/Clustering/Fuzzy and Prob.", CliTask.class);
		defineTask("Execution", "Data Mining/Clustering/Fuzzy and Prob.", ClxTask.class);
		defineTask("Evaluation", "Data Mining/Clustering/Fuzzy and Prob.", CleTask.class);
		defineTask("Comparison", "Data Mining/Clustering/Fuzzy and Prob.", ClcTask.class);
		defineTask("Trainer", "Data Mining/Clustering/LVQ", LvqtTask.class);
		defineTask("Execution", "Data Mining/Clustering/LVQ", LvqxTask.class);
	}
	
	public void initModule() {
		// A single try covers every copy, so the first failure skips the remaining copies and is
		// only logged.
		try {
		OSDependentStuff.copyFileToTemp(
				ResRoot.class,
				"cli");
		OSDependentStuff.copyFileToTemp(
				ResRoot.class,
				"clx");
		OSDependentStuff.copyFileToTemp(
				ResRoot.class,
				"cle");
		OSDependentStuff.copyFileToTemp(
				ResRoot.class,
				"clc");
		OSDependentStuff.copyFileToTemp(
				evsazo.clustering.lvq.res.bin.ResRoot.class,
				"lvqt");
		OSDependentStuff.copyFileToTemp(
				evsazo.clustering.lvq.res.bin.ResRoot.class,
				"lvqx");
		} catch (Exception e) {
			s_log.error("could not prepare all binaries: " +e.getMessage());
		}
	
	}
}
