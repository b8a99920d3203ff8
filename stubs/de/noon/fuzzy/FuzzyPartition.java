// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.fuzzy;

import de.noon.fuzzy.sets.AbstractFuzzySet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A linguistic variable: named fuzzy sets over the values (e.g. the trend) of one heuristic.
 */
public class FuzzyPartition
{
	private Class<?>						m_clsHeuristic;
	private Map<String, AbstractFuzzySet>	m_mapSets = new LinkedHashMap<String, AbstractFuzzySet>();

	/**
	 * @param clsHeuristic	the heuristic class whose values the partition covers.
	 */
	public FuzzyPartition( Class<?> clsHeuristic )
	{
		m_clsHeuristic = clsHeuristic;
	}

	/**
	 * Adds a set; a set of the same name is replaced.
	 */
	public void addSet( AbstractFuzzySet set )
	{
		m_mapSets.put( set.getName(), set );
	}

	/**
	 * @return the heuristic class given to the constructor.
	 */
	public Class<?> getHeuristic()
	{
		return m_clsHeuristic;
	}

	/**
	 * @return the variable's name: the heuristic's class name without "Heuristic", e.g. "Lift".
	 */
	public String getLinguistic()
	{
		return m_clsHeuristic.getSimpleName().replaceFirst( "Heuristic$", "" );
	}

	/**
	 * @return the membership of x in the named set; 0 for an unknown name.
	 */
	public double getMembershipDegree( String strSet, double x )
	{
		AbstractFuzzySet set = m_mapSets.get( strSet );
		return set == null ? 0 : set.getMembershipDegree( x );
	}
}
