// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.flat;

import de.noon.table.common.intf.IAttribute;
import de.noon.table.common.intf.IRelationSchema;
import de.noon.table.tree.Relation;
import de.noon.table.tree.intf.IRelation;

import java.util.Collection;

/**
 * Collects the rows of a table; rows with equal values are merged as they are added (their
 * weights add up), so seal and flatten have nothing left to do.
 */
public class FlatRelation
{
	private String		m_strName;
	private Relation	m_rel;

	public FlatRelation( String strName, IRelationSchema schema )
	{
		m_strName = strName;
		m_rel = new Relation( schema );
	}

	/**
	 * Adds a row.
	 */
	public void add( FlatTuple tuple )
	{
		m_rel.add( tuple.getValues(), tuple.getWeight() );
	}

	/**
	 * Ends the adding of rows.
	 */
	public void seal()
	{
	}

	/**
	 * Merges equal rows (already done by add).
	 */
	public void flatten()
	{
	}

	/**
	 * @return the relation without the given attributes (summed out); an empty list keeps all.
	 */
	public IRelation marginalize( Collection<IAttribute> attrsSumOut )
	{
		return m_rel.marginalize( attrsSumOut );
	}

	public IRelationSchema schema()
	{
		return m_rel.schema();
	}

	/**
	 * Prints the name and the relation's size to stdout.
	 */
	public void print( boolean bVerbose, int nMaxTuples )
	{
		System.out.println( m_strName + ": " + m_rel );
	}
}
