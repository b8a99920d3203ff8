// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.tree;

import de.noon.table.common.intf.IAttribute;
import de.noon.table.common.intf.IAttributeValue;
import de.noon.table.tree.intf.ITuple;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A tuple; built empty as a probe for IRelation.find, or returned filled by it.
 */
public class Tuple implements ITuple
{
	private Map<IAttribute, IAttributeValue>	m_mapValues = new LinkedHashMap<IAttribute, IAttributeValue>();
	private double								m_dWeight;
	private double								m_dProbability;

	public Tuple()
	{
	}

	Tuple( Map<IAttribute, IAttributeValue> mapValues, double dWeight, double dProbability )
	{
		m_mapValues.putAll( mapValues );
		m_dWeight = dWeight;
		m_dProbability = dProbability;
	}

	public void setValue( IAttribute attr, IAttributeValue val )
	{
		m_mapValues.put( attr, val );
	}

	/**
	 * @return the value of the attribute, or null if it has none.
	 */
	public IAttributeValue getValue( IAttribute attr )
	{
		return m_mapValues.get( attr );
	}

	/**
	 * @return whether the tuple has a value for the attribute.
	 */
	public boolean hasValue( IAttribute attr )
	{
		return m_mapValues.containsKey( attr );
	}

	public double getProbability()
	{
		return m_dProbability;
	}

	public double getWeight()
	{
		return m_dWeight;
	}

	public String toString()
	{
		return m_mapValues + " (" + m_dWeight + ")";
	}
}
