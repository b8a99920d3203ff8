package evsazo.regression;

import evsazo.core.AbstractModule;
import evsazo.core.tasks.OSDependentStuff;
import evsazo.regression.res.bin.ResRoot;

import org.apache.log4j.Logger;

/*********************************************************************
 * Module providing the regression tasks.
 * Five tasks are provided:
 * <ul>
 * <li>'MPR' running the native mpr binary
 * <li>'MPX' running the native mpx binary
 * <li>'Regression Builder' fitting a {@linkplain evsazo.regression.legacy.mpr.Regression} to a table
 * <li>'Regression Execution' adding the predictions of such a model to a table
 * <li>'Regression Viewer' showing its coefficients and its formula
 * </ul>
 * The binaries are copied to the temporary folder on init.
 *********************************************************************/
public class Module extends AbstractModule
{
    public static final String LOG_TASKS_REGRESSION = "im.tasks.reg";
    private static final Logger s_log = Logger.getLogger(LOG_TASKS_REGRESSION);


    public Module()
    {
        // All tasks are listed under the same "Data Mining/Regression" category.
        defineTask("Mpr", "Data Mining/Regression", MprTask.class);
        defineTask("Mpx", "Data Mining/Regression", MpxTask.class);
        defineTask("Regression Builder", "Data Mining/Regression", RegressionBuilderTask.class);
        defineTask("Regression Execution", "Data Mining/Regression", RegressionExecutionTask.class);
        defineTask("Regression Viewer", "Data Mining/Regression", RegressionViewerTask.class);
    }


    /**
     * copy binaries to temporary folder
     *
     */
    public void initModule()
    {
        // Both copies share one try, so a failure copying mpr skips mpx as well. The failure is
        // only logged, and the module still loads.
        try
        {
            // mpr
            OSDependentStuff.copyFileToTemp(ResRoot.class, "mpr");
            // mpx
            OSDependentStuff.copyFileToTemp(ResRoot.class, "mpx");
        }
        catch (Exception ex)
        {
            s_log.error("could not prepare all binaries: " + ex.getMessage());
        }
    }
}
