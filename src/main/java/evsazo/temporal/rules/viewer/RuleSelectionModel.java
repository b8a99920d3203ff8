/*
 * Holds the currently selected rule and synchronously notifies registered RuleSelectionListener
 * instances when the selection changes. setSelectedRule stores the new rule before firing, so a
 * listener that calls getSelectedRule sees the new value.
 */
package evsazo.temporal.rules.viewer;

import de.noon.gui.listenersmanager.NListenersManager;

import evsazo.temporal.rules.Rule;

import java.util.Iterator;

/**
 * Rule was selected model
 * @see evsazo.temporal.rules.viewer.RuleSelectionEvent
 * @see evsazo.temporal.rules.viewer.RuleSelectionListener
 */
public class RuleSelectionModel {
    
    private Rule m_ruleSelected = null;
    
    private NListenersManager m_mgrListeners = new NListenersManager();
    
    
    /**
    * Creates a new instance of RuleSelectionModel
    */
    public RuleSelectionModel() {
	
	
    }
    
    public Rule getSelectedRule() {
	return m_ruleSelected;
    }
    
    public void setSelectedRule(Object source, Rule rule) {
	
	// Rules are compared by reference, so selecting the same rule again fires nothing. A null rule
	// is accepted: it clears the selection and sends an event that carries null.
	if(rule != m_ruleSelected) {
	    
	    m_ruleSelected = rule;
	    
	    fireRuleSelectionEvent(new RuleSelectionEvent(source, rule));
	}
    }
    
    public void addRuleSelectionListener(RuleSelectionListener listener) {
	
	m_mgrListeners.addEventListener(RuleSelectionListener.class, listener);
    }
    
    public void removeRuleSelectionListener(RuleSelectionListener listener) {
	
	m_mgrListeners.removeEventListener(RuleSelectionListener.class, listener);
    }
    
    protected void fireRuleSelectionEvent(RuleSelectionEvent event) {
	
	Iterator iterListeners = m_mgrListeners.iterator(RuleSelectionListener.class);
	while(iterListeners.hasNext()) {
	    
	    RuleSelectionListener listener = (RuleSelectionListener)iterListeners.next();
	    
	    // Each listener runs on the caller's thread, in the order the manager's iterator returns
	    // them.
	    listener.ruleSelected(event);
	}
    }
    
}
