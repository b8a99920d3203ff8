/*
 * Registers the module's seven task classes with the base module, each under a display name and a
 * slash-separated category path; four share the temporal data-mining category and three share a
 * separate demo category.
 */
package evsazo.temporal;

import evsazo.core.AbstractModule;
import evsazo.temporal.cooccurrences.CooccurrenceTask;
import evsazo.temporal.rules.viewer.RulesViewerTask;
import evsazo.temporal.rules.viewer.TrajectoryTask;
import evsazo.temporal.rules.viewer.cebit.RulesCars1Task;
import evsazo.temporal.rules.viewer.cebit.RulesCars2Task;
import evsazo.temporal.rules.viewer.cebit.RulesCoocGraphTask;
import evsazo.temporal.rules.viewer.output.MPostExportTask;

import org.apache.log4j.Logger;

/**
 * Definition of tasks included in this module.
 */
public class Module extends AbstractModule {
	
	/**
	 * Logger name, public; s_log below is fetched under this same name.
	 */
	public static final String LOG_TASKS_TEMP = "im.tasks.temp";
	private static final Logger s_log = Logger.getLogger(LOG_TASKS_TEMP);

	public Module() {
		defineTask("Coocurrence Graph", 
				  "Data Mining/Temporal", 
				  CooccurrenceTask.class);
		defineTask("Rules Creator", 
				"Data Mining/Temporal", 
				TrajectoryTask.class);
		defineTask("Rules Viewer", 
				"Data Mining/Temporal", 
				RulesViewerTask.class);
		defineTask("MetaPost Exporter",
				"Data Mining/Temporal",
				MPostExportTask.class);
		
		// The remaining three tasks share their own category string, so they are grouped apart
		// from the four above.
		defineTask("Rule Demo 1", 
				   "Data Mining/CeBIT", 
				   RulesCars1Task.class);
		defineTask("Rule Demo 2", 
				   "Data Mining/CeBIT", 
				   RulesCars2Task.class);
		defineTask("Coocc Demo", 
				   "Data Mining/CeBIT", 
				   RulesCoocGraphTask.class);
	}

}
