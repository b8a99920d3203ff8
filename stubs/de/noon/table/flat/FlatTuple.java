// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.flat;

import de.noon.table.common.intf.IAttributeValue;
import de.noon.table.common.intf.IRelationSchema;

import java.util.List;
import java.util.Vector;

/**
 * A row mapped to the schema's attribute values; a field "?" is a missing value (null).
 */
public class FlatTuple
{
	private List<IAttributeValue>	m_lstValues = new Vector<IAttributeValue>();
	private double					m_dWeight;

	public FlatTuple( PreTuple p, IRelationSchema schema )
	{
		for( int i = 0; i < p.getFields().size(); i++ )
		{
			String strField = p.getFields().get( i );
			m_lstValues.add( "?".equals( strField ) ? null : schema.attribute( i ).value( strField ));
		}
		m_dWeight = p.getWeight();
	}

	/**
	 * @return whether a value is missing.
	 */
	public boolean hasMissingValues()
	{
		return m_lstValues.contains( null );
	}

	/**
	 * @return the values in column order (null = missing).
	 */
	public List<IAttributeValue> getValues()
	{
		return m_lstValues;
	}

	/**
	 * @return the weight of the row.
	 */
	public double getWeight()
	{
		return m_dWeight;
	}
}
