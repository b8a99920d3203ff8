/*
 * Holds a conjunction of fuzzy conditions, each pairing a partition with the name of one of its
 * sets. A membership degree is the minimum over all conditions. One overload evaluates each
 * partition against the rule's trend for that partition's heuristic; the other evaluates every
 * partition against a single given trend.
 */
package evsazo.temporal.rules.fuzzy;

import de.noon.fuzzy.FuzzyPartition;

import evsazo.temporal.rules.Rule;

import java.util.HashMap;

public class FuzzyAntecedence
{
	/**
	 * Each partition holds at most one set name; adding the same partition again replaces the
	 * earlier name.
	 */
	private HashMap<FuzzyPartition, String> m_mapConditions;

	public FuzzyAntecedence()
	{
		m_mapConditions = new HashMap<FuzzyPartition, String>();
	}

	public void addCondition(FuzzyPartition fp, String strSet)
	{
		m_mapConditions.put(fp, strSet);
	}

	public double getMembershipDegree(Rule rule)
	{
		// Starting at 1 makes an antecedence with no conditions match fully; degrees 0.7 and 0.4
		// give 0.4.
		double minDeg = 1;
		for (FuzzyPartition fp : m_mapConditions.keySet())
		{
			// Each partition names the heuristic class whose trend it judges, so the rule must
			// already have had calcTemporalInfo called.
			double d = fp.getMembershipDegree(m_mapConditions.get(fp), rule.getHeuristicTrend(fp.getHeuristic()));
			if (d < minDeg) minDeg = d;
		}
		return minDeg;
	}

	public double getMembershipDegree(double tend)
	{
		double minDeg = 1;
		for (FuzzyPartition fp : m_mapConditions.keySet())
		{
			double d = fp.getMembershipDegree(m_mapConditions.get(fp), tend);
			if (d < minDeg) minDeg = d;
		}
		return minDeg;
	}

	@Override public String toString()
	{
		StringBuffer strBuff = new StringBuffer();
		
		if (m_mapConditions.isEmpty())
			return "<no concept>";
		
		// HashMap order is unspecified, so the conditions may print in any order, and a trailing
		// ", " is left.
		for (FuzzyPartition fp : m_mapConditions.keySet())
		{
			String strConcept = m_mapConditions.get(fp);
			strBuff.append(fp.getLinguistic()+" is "+strConcept+", ");
		}
		
		return strBuff.toString();
	}

}
