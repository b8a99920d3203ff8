/*
 * Event carrying the source and the affected rule, which is null for time label changes.
 */
package evsazo.temporal.rules.viewer;

import evsazo.temporal.rules.Rule;

import java.util.EventObject;

public class RuleModelEvent extends EventObject
{
	private Rule m_rule;

	public RuleModelEvent(Object source, Rule rule)
	{
		super(source);
		
		m_rule = rule;
	}
	
	public Rule getRule()
	{
		return m_rule;
	}
}
