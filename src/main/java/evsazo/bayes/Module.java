/*
 * Registers the three Bayes classifier tasks under one menu path. When the module starts, it
 * copies their native programs from the bin resources to a temporary location.
 */
package evsazo.bayes;

import evsazo.bayes.res.bin.ResRoot;
import evsazo.core.AbstractModule;
import evsazo.core.tasks.OSDependentStuff;

import org.apache.log4j.Logger;

public class Module extends AbstractModule {

	/**
	 * Shared log category; all three task classes log under this name.
	 */
	public static final String LOG_TASKS_BAYES	= "im.tasks.bayes";

	private static final Logger s_log = Logger.getLogger(LOG_TASKS_BAYES);

	public Module() {
		// The first argument is the task's label and the second is its menu path.
		defineTask("Bci", "Data Mining/Bayes Classifier",       BciTask.class);
		defineTask("Bcx", "Data Mining/Bayes Classifier",       BcxTask.class);
		defineTask("Bc Viewer", "Data Mining/Bayes Classifier", BcviewTask.class);
	}

	public void initModule() {
		try {
			// The names match the commands the tasks run: "bci", "bcx" and "bcview".
			OSDependentStuff.copyFileToTemp(ResRoot.class, "bci");
			OSDependentStuff.copyFileToTemp(ResRoot.class, "bcx");
			OSDependentStuff.copyFileToTemp(ResRoot.class, "bcview");
		} catch (Exception e) {
			// All three copies share one try block, so a failure skips the remaining copies and
			// only logs an error; the module still loads.
			s_log.error("could not prepare all binaries: " + e.getMessage());
		}
	}
}
