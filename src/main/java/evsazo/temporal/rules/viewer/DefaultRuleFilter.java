package evsazo.temporal.rules.viewer;

import evsazo.temporal.rules.Rule;
import evsazo.temporal.rules.fuzzy.FuzzyAntecedence;

public class DefaultRuleFilter implements IRuleFilter
{
	/**
	 * Defaults to 0, so with a concept set, any rule with a membership degree of at least 0
	 * passes.
	 */
	private double m_dThreshold = 0d;
	private FuzzyAntecedence m_concept;
	
	
	public DefaultRuleFilter (FuzzyAntecedence concept)
	{
		m_concept = concept;
	}
	
	public boolean canDraw (Rule rule)
	{
		// no rule, no fun
		
		if ( rule == null ) {
			return false;
		}
		
		// no concept => all rules can be drawn
		
		if ( m_concept == null ) {
			return true;
		}
		
		// concept set => check degree of membership...
		
		return m_concept.getMembershipDegree (rule) >= m_dThreshold;
	}

	public void setThreshold (double dThreshold)
	{
		m_dThreshold = dThreshold;
	}
}
