// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.common;

import de.noon.table.common.intf.IAttribute;
import de.noon.table.common.intf.IAttributeValue;

import java.awt.Color;

/**
 * A value of a nominal attribute with its display colour.
 */
public class AttributeValue implements IAttributeValue
{
	private IAttribute	m_attr;
	private String		m_strNominal;
	private Color		m_col;

	public AttributeValue( IAttribute attr, String strNominal, Color col )
	{
		m_attr = attr;
		m_strNominal = strNominal;
		m_col = col;
	}

	public String getNominal()
	{
		return m_strNominal;
	}

	public Color getColor()
	{
		return m_col;
	}

	public IAttribute getAttribute()
	{
		return m_attr;
	}

	public String toString()
	{
		return m_strNominal;
	}
}
