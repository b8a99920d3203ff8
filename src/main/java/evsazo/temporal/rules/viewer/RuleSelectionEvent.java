package evsazo.temporal.rules.viewer;

import evsazo.temporal.rules.Rule;

import java.util.EventObject;

/**
 * Event signifying the selection of a rule.
 */
public class RuleSelectionEvent extends EventObject {
    
    private Rule m_rule = null;
    
    /**
     * Creates a new instance of RuleSelectionEvent
     */
    public RuleSelectionEvent(Object source, Rule rule) {
	
	super(source);
	
	m_rule = rule;
    }
    
    /**
     * This may be null, because the model fires an event with a null rule when the selection is
     * cleared.
     */
    public Rule getRule() {
	
	return m_rule;
    }
}
