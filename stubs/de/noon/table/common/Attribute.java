// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.common;

import de.noon.table.common.intf.IAttribute;
import de.noon.table.common.intf.IAttributeValue;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

/**
 * A nominal attribute; each value gets a display colour from a fixed palette, in the order the
 * values are added.
 */
public class Attribute implements IAttribute
{
	private static final Color[]	s_arrPalette = { Color.RED, Color.BLUE, new Color( 0, 160, 0 ), Color.ORANGE,
			Color.MAGENTA, Color.CYAN, Color.PINK, Color.GRAY, new Color( 128, 64, 0 ), new Color( 128, 0, 128 ) };

	private String					m_strName;
	private List<IAttributeValue>	m_lstValues = new Vector<IAttributeValue>();

	public Attribute( String strName )
	{
		m_strName = strName;
	}

	/**
	 * Adds a value to the domain unless it is there already.
	 */
	public void addValue( String strNominal )
	{
		if( find( strNominal ) == null )
			m_lstValues.add( new AttributeValue( this, strNominal, s_arrPalette[m_lstValues.size() % s_arrPalette.length] ));
	}

	/**
	 * Removes a value from the domain, if it is there.
	 */
	public void removeValue( String strNominal )
	{
		m_lstValues.remove( find( strNominal ));
	}

	public String name()
	{
		return m_strName;
	}

	public IAttributeValue value( String strNominal )
	{
		IAttributeValue val = find( strNominal );
		if( val == null )
			throw new IllegalArgumentException( "attribute '" + m_strName + "' has no value '" + strNominal + "'" );
		return val;
	}

	public List<IAttributeValue> valuesAsList()
	{
		return m_lstValues;
	}

	public String toString()
	{
		return m_strName;
	}

	private IAttributeValue find( String strNominal )
	{
		for( IAttributeValue val : m_lstValues )
		{
			if( val.getNominal().equals( strNominal ))
				return val;
		}
		return null;
	}
}
