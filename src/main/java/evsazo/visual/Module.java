/*
 * Registers the scatter plot and bar chart tasks under the Visualizations category, and names the
 * log category the visual tasks use.
 */
package evsazo.visual;

import evsazo.core.AbstractModule;

import org.apache.log4j.Logger;

public class Module extends AbstractModule
{
    public static final String LOG_TASKS_VISUAL = "im.tasks.visual";
    private static final Logger s_log = Logger.getLogger(LOG_TASKS_VISUAL);

    public Module() {
        defineTask("Scatter Plot", "Visualizations", ScatterPlotTask.class);
        defineTask("Bar Chart", "Visualizations", BarChartTask.class);
    }
}
