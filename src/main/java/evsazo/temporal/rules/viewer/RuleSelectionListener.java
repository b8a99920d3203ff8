package evsazo.temporal.rules.viewer;

import java.util.EventListener;

/**
 * Rule was selected listener
 * @see evsazo.temporal.rules.viewer.RuleSelectionEvent
 */
public interface RuleSelectionListener extends EventListener {
    
    /**
     * Signification of a rule selection event
     * @param event
     * @see evsazo.temporal.rules.viewer.RuleSelectionEvent
     */
    public void ruleSelected(RuleSelectionEvent event);
}
