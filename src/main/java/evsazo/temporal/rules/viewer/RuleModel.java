/*
 * Keeps an ordered list of rules plus a list of time labels, and tells registered
 * RuleModelListeners about each change after it is made. The source argument of each mutator
 * becomes the event source, so listeners can tell who caused the change. timeLabelsChanged events
 * carry a null rule.
 */
package evsazo.temporal.rules.viewer;

import de.noon.gui.listenersmanager.NListenersManager;

import evsazo.temporal.rules.Rule;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class RuleModel
{
	// ATTRIBUTES ..............................................................
	
	private List<Rule> m_lstRules = new Vector<Rule>();
	/**
	 * Stays null until setTimeLabels is called; the given list is stored as is, not copied.
	 */
	protected List<String> m_lstTimeLabels = null;
	private NListenersManager m_mgrListeners = new NListenersManager();
	
	// PUBLIC METHODS ..........................................................
	
	public int size()
	{
		return m_lstRules.size();
	}
	
	public Rule get(int i)
	{
		return m_lstRules.get(i);
	}
	
	public Iterator<Rule> iterator()
	{
		return m_lstRules.iterator();
	}
	
	public void add(Object source, Rule rule)
	{
		m_lstRules.add(rule);
		
		// Fired after the append, so a listener calling size or get already sees the new rule.
		fireRuleAdded(new RuleModelEvent(source, rule));
	}
	
	public void clear(Object source)
	{
		// Removes rules from the front one at a time and fires ruleRemoved after each, so
		// listeners see the list already shrunk; an empty list fires nothing.
		while(m_lstRules.size() > 0)
		{	
			Rule rule = m_lstRules.get(0);
			
			m_lstRules.remove(0);
			
			fireRuleRemoved(new RuleModelEvent(source, rule));
		}
	}
	
	public void setTimeLabels(Object source, List<String> timeLabels)
	{
		m_lstTimeLabels = timeLabels;
		
		fireTimeLabelsChanged(new RuleModelEvent(source, null));
	}
	
	public List<String> getTimeLabels()
	{
		return m_lstTimeLabels;
	}
	
	// EVENT MANIPULATION ......................................................

	public void addRuleModelListener(RuleModelListener rml)
	{
		m_mgrListeners.addEventListener(RuleModelListener.class, rml);
	}
	
	public void removeRuleModelListener(RuleModelListener rml)
	{
		m_mgrListeners.removeEventListener(RuleModelListener.class, rml);
	}
	
	// EVENT PROPAGATORS .......................................................

	protected void fireRuleAdded(RuleModelEvent rme)
	{
		// Listeners run in the manager's iteration order; an exception thrown by one stops the
		// rest from being notified.
		Iterator<?> it = m_mgrListeners.iterator(RuleModelListener.class);
		
		while(it.hasNext())
		{
			RuleModelListener rml = (RuleModelListener) it.next();
			
			rml.ruleAdded(rme);
		}
	}
	
	protected void fireRuleRemoved(RuleModelEvent rme)
	{
		Iterator<?> it = m_mgrListeners.iterator(RuleModelListener.class);
		
		while(it.hasNext())
		{
			RuleModelListener rml = (RuleModelListener) it.next();
			
			rml.ruleRemoved(rme);
		}
	}
	
	protected void fireTimeLabelsChanged(RuleModelEvent rme)
	{
		Iterator<?> it = m_mgrListeners.iterator(RuleModelListener.class);
		
		while(it.hasNext())
		{
			RuleModelListener rml = (RuleModelListener) it.next();
			
			rml.timeLabelsChanged(rme);
		}
	}
}
