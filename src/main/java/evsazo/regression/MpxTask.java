/*
 * Declares the native mpx task: it runs the mpx command with a reg input set before the header
 * flag, and a tab input and an out output set after it.
 */
package evsazo.regression;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

/*********************************************************************
 * MPX task.
 * Runs the native mpx binary on a regression model and a table.
 *********************************************************************/
public class MpxTask extends NativeTask
{
    private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_REGRESSION);

    public MpxTask(TaskManager parent)
    {
        super(parent);
        setupTask();
    }

    public MpxTask(TaskManager parent, Element eFrom)
    {
        super(parent, eFrom);
        setupTask();
        // Called after setupTask so that the slots this restores from the saved element already
        // exist.
        initSlotsFromXml(eFrom, s_log);
    }

    private void setupTask()
    {
        setCommand("mpx");
        addInputBeforeHdr("reg");
        setHdr(true);
        addInputAfterHdr("tab");
        addOutputAfterHdr("out");
    }
}
