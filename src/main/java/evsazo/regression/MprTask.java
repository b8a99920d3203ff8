/*
 * Declares the native mpr task: it runs the mpr command with a dom input set before the header
 * flag, and a tab input and a reg output set after it.
 */
package evsazo.regression;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

/*********************************************************************
 * MPR task.
 * Runs the native mpr binary on a domain and a table, producing a
 * regression model.
 *********************************************************************/
public class MprTask extends NativeTask
{
    private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_REGRESSION);

    public MprTask(TaskManager parent)
    {
        super(parent);
        setupTask();
    }

    public MprTask(TaskManager parent, Element eFrom)
    {
        super(parent, eFrom);
        setupTask();
        // Runs after setupTask so that the slots read back from the saved element are already
        // declared.
        initSlotsFromXml(eFrom, s_log);
    }

    private void setupTask()
    {
        setCommand("mpr");
        addInputBeforeHdr("dom");
        setHdr(true);
        addInputAfterHdr("tab");
        addOutputAfterHdr("reg");
    }
}
