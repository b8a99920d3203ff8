/*
 * Callbacks RuleModel invokes after a rule is added or removed, or the time labels change.
 */
package evsazo.temporal.rules.viewer;

import java.util.EventListener;

public interface RuleModelListener extends EventListener
{
	public void ruleAdded(RuleModelEvent rme);
	public void ruleRemoved(RuleModelEvent rme);
	
	public void timeLabelsChanged(RuleModelEvent rme);
}
