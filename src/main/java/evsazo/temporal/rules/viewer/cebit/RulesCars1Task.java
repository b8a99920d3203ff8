/*
 * Opens a trajectory viewer window filled with rules from FlatRelationRuleCreator when the task
 * runs. run calls the inherited begin helper, builds a TrajectoryFrame, loads the rules into it
 * and shows it, then calls the inherited finish helper.
 */
package evsazo.temporal.rules.viewer.cebit;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.temporal.rules.res.ResRoot;
import evsazo.temporal.rules.viewer.IRuleSource;
import evsazo.temporal.rules.viewer.TrajectoryFrame;
import evsazo.temporal.rules.viewer.input.FlatRelationRuleCreator;
import evsazo.utils.I18n;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class RulesCars1Task extends AbstractTask
{
    private static final Logger s_log = Logger.getLogger("im.tasks.temp.traj");
    private static final I18n s_i18n = new I18n(ResRoot.class);

    public RulesCars1Task(TaskManager caller)
    {
        super(caller);
    }

    public RulesCars1Task(TaskManager caller, Element meta)
    {
        super(caller, meta, s_log);
    }

    @Override
    protected void registerSlots()
    {
    }

    @Override
    public void run()
    {
        // If the begin helper throws, run returns here, so no window opens and helperFinishRun is
        // never called for this run.
        try
        {
            helperBeginRun(s_log);
        }
        catch (Exception e)
        {
            return;
        }

    	TrajectoryFrame frame = new TrajectoryFrame();

    	IRuleSource ruleSource = new FlatRelationRuleCreator(s_log);
    	frame.loadRules(ruleSource, true);
    	frame.setVisible(true);

        helperFinishRun(s_log);
    }

}
