/*
 * Registers seven tasks under three slash-separated category paths when constructed. initModule
 * then passes five native binary names to OSDependentStuff.copyFileToTemp, each resolved against
 * one of two bin anchor classes. These five names match the commands set by the MLP and RBF tasks.
 * The two SOM tasks extend AbstractTask rather than NativeTask and get no binary here.
 */
package evsazo.neuralnets;

import evsazo.core.AbstractModule;
import evsazo.core.tasks.OSDependentStuff;
import evsazo.neuralnets.mlp.MlpsTask;
import evsazo.neuralnets.mlp.MlptTask;
import evsazo.neuralnets.mlp.MlpxTask;
import evsazo.neuralnets.rbf.RbftTask;
import evsazo.neuralnets.rbf.RbfxTask;
import evsazo.neuralnets.som.SomTrainerTask;
import evsazo.neuralnets.som.SomViewerTask;

import org.apache.log4j.Logger;

/**
 * Class defines tasks for neural networks.
 * 
 */
public class Module extends AbstractModule {

	/**
	 * Log identifier for neural network issues.
	 */
	public static final String LOG_TASKS_NEURALNETS = "im.tasks.neuralnets";

	/**
	 * Log.
	 */
	private static final Logger s_log = Logger.getLogger(LOG_TASKS_NEURALNETS);

	/**
	 * Ctr.
	 */
	public Module() {

		// Each task class is registered with a display name and a category path; the three MLP
		// tasks share one category.
		defineTask("MLP Trainer", "Data Mining/Neural Networks/Multilayer Perceptrons", MlptTask.class);
		defineTask("MLP Evaluator", "Data Mining/Neural Networks/Multilayer Perceptrons", MlpxTask.class);
		defineTask("MLP Sensitivity", "Data Mining/Neural Networks/Multilayer Perceptrons", MlpsTask.class);

		defineTask("RBF Trainer", "Data Mining/Neural Networks/Radial Basis Function Networks", RbftTask.class);
		defineTask("RBF Evaluator", "Data Mining/Neural Networks/Radial Basis Function Networks", RbfxTask.class);

		defineTask("SOM Trainer", "Data Mining/Neural Networks/Self-Organizing Maps", SomTrainerTask.class);
		defineTask("SOM Viewer", "Data Mining/Neural Networks/Self-Organizing Maps", SomViewerTask.class);
	}

	/**
	 * Initializes module.
	 */
	public void initModule() {
		// A single try covers all five copies, so the first failure skips the rest, and initModule
		// still returns normally.
		try {
			OSDependentStuff.copyFileToTemp(evsazo.neuralnets.mlp.res.bin.ResRoot.class, "mlpt");
			OSDependentStuff.copyFileToTemp(evsazo.neuralnets.mlp.res.bin.ResRoot.class, "mlpx");
			OSDependentStuff.copyFileToTemp(evsazo.neuralnets.mlp.res.bin.ResRoot.class, "mlps");
			// RBF binaries are resolved against the rbf bin anchor, not the mlp one.
			OSDependentStuff.copyFileToTemp(evsazo.neuralnets.rbf.res.bin.ResRoot.class, "rbft");
			OSDependentStuff.copyFileToTemp(evsazo.neuralnets.rbf.res.bin.ResRoot.class, "rbfx");
		} catch (Exception e) {
			s_log.error("could not prepare all binaries: " + e.getMessage());
		}
	}
}
