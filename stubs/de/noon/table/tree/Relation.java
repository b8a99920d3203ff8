// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.tree;

import de.noon.table.common.RelationSchema;
import de.noon.table.common.intf.IAttribute;
import de.noon.table.common.intf.IAttributeValue;
import de.noon.table.common.intf.IRelationSchema;
import de.noon.table.tree.errors.TupleNotFoundException;
import de.noon.table.tree.intf.IRelation;
import de.noon.table.tree.intf.ITuple;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A relation kept as a map from value lists (in schema order; null = missing) to weights.
 */
public class Relation implements IRelation
{
	private IRelationSchema							m_schema;
	private Map<List<IAttributeValue>, Double>		m_mapWeights = new LinkedHashMap<List<IAttributeValue>, Double>();
	private List<IAttributeValue>					m_lstConditionInstance = new Vector<IAttributeValue>();
	private double									m_dCount;

	public Relation( IRelationSchema schema )
	{
		m_schema = schema;
	}

	/**
	 * Adds weight to the tuple with these values (in schema order).
	 */
	public void add( List<IAttributeValue> lstValues, double dWeight )
	{
		Double dOld = m_mapWeights.get( lstValues );
		m_mapWeights.put( new Vector<IAttributeValue>( lstValues ), (dOld == null ? 0 : dOld) + dWeight );
		m_dCount += dWeight;
	}

	public IRelationSchema schema()
	{
		return m_schema;
	}

	public Collection<IRelation> condition( Collection<IAttribute> attrs )
	{
		List<IAttribute> lstCond = new Vector<IAttribute>( attrs );
		List<IAttribute> lstRest = new Vector<IAttribute>( m_schema.attributes() );
		lstRest.removeAll( lstCond );
		Map<List<IAttributeValue>, Relation> mapParts = new LinkedHashMap<List<IAttributeValue>, Relation>();
		for( Map.Entry<List<IAttributeValue>, Double> e : m_mapWeights.entrySet() )
		{
			List<IAttributeValue> lstKey = project( e.getKey(), lstCond );
			Relation rel = mapParts.get( lstKey );
			if( rel == null )
			{
				rel = new Relation( new RelationSchema( lstRest ));
				rel.m_lstConditionInstance = lstKey;
				mapParts.put( lstKey, rel );
			}
			rel.add( project( e.getKey(), lstRest ), e.getValue() );
		}
		return new Vector<IRelation>( mapParts.values() );
	}

	public List<IAttributeValue> getConditionInstance()
	{
		return m_lstConditionInstance;
	}

	public IRelation marginalize( Collection<IAttribute> attrsSumOut )
	{
		List<IAttribute> lstKeep = new Vector<IAttribute>( m_schema.attributes() );
		lstKeep.removeAll( attrsSumOut );
		Relation rel = new Relation( new RelationSchema( lstKeep ));
		for( Map.Entry<List<IAttributeValue>, Double> e : m_mapWeights.entrySet() )
			rel.add( project( e.getKey(), lstKeep ), e.getValue() );
		return rel;
	}

	public IRelation marginal( IAttribute attrA, IAttribute attrB )
	{
		List<IAttribute> lstSumOut = new Vector<IAttribute>( m_schema.attributes() );
		lstSumOut.remove( attrA );
		lstSumOut.remove( attrB );
		return marginalize( lstSumOut );
	}

	public double prob( IAttribute attr, IAttributeValue val, IAttribute attrCond, IAttributeValue valCond )
	{
		int nAttr = m_schema.attributes().indexOf( attr );
		int nCond = attrCond == null ? -1 : m_schema.attributes().indexOf( attrCond );
		double dBoth = 0, dCond = 0;
		for( Map.Entry<List<IAttributeValue>, Double> e : m_mapWeights.entrySet() )
		{
			if( nCond >= 0 && e.getKey().get( nCond ) != valCond )
				continue;
			dCond += e.getValue();
			if( e.getKey().get( nAttr ) == val )
				dBoth += e.getValue();
		}
		return dCond == 0 ? 0 : dBoth / dCond;
	}

	public double count()
	{
		return m_dCount;
	}

	public ITuple find( ITuple tuple ) throws TupleNotFoundException
	{
		Tuple probe = (Tuple) tuple;
		List<IAttributeValue> lstKey = new Vector<IAttributeValue>();
		Map<IAttribute, IAttributeValue> mapValues = new LinkedHashMap<IAttribute, IAttributeValue>();
		for( IAttribute attr : m_schema.attributes() )
		{
			if( !probe.hasValue( attr ))
				throw new TupleNotFoundException( "no value for attribute " + attr.name() + " in " + probe );
			lstKey.add( probe.getValue( attr ));
			mapValues.put( attr, probe.getValue( attr ));
		}
		Double dWeight = m_mapWeights.get( lstKey );
		if( dWeight == null )
			throw new TupleNotFoundException( "tuple not found: " + probe );
		return new Tuple( mapValues, dWeight, dWeight / m_dCount );
	}

	public void recomputeConvenienceData( boolean bDeep )
	{
		m_dCount = 0;
		for( double d : m_mapWeights.values() )
			m_dCount += d;
	}

	/**
	 * @return the schema, the condition values and the total weight.
	 */
	public String toString()
	{
		return "relation " + m_schema + " " + m_lstConditionInstance + ", " + m_mapWeights.size() + " tuples, total " + m_dCount;
	}

	private List<IAttributeValue> project( List<IAttributeValue> lstValues, List<IAttribute> lstAttrs )
	{
		List<IAttributeValue> lstResult = new Vector<IAttributeValue>();
		for( IAttribute attr : lstAttrs )
			lstResult.add( lstValues.get( m_schema.attributes().indexOf( attr )));
		return lstResult;
	}
}
