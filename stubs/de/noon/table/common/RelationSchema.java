// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.common;

import de.noon.table.common.intf.IAttribute;
import de.noon.table.common.intf.IRelationSchema;

import java.util.List;
import java.util.Vector;

/**
 * A list of attributes; relations derived from one another share the attribute objects.
 */
public class RelationSchema implements IRelationSchema
{
	private List<IAttribute>	m_lstAttributes;

	public RelationSchema( List<IAttribute> lstAttributes )
	{
		m_lstAttributes = new Vector<IAttribute>( lstAttributes );
	}

	public List<IAttribute> attributes()
	{
		return m_lstAttributes;
	}

	public IAttribute attribute( String strName )
	{
		for( IAttribute attr : m_lstAttributes )
		{
			if( attr.name().equals( strName ))
				return attr;
		}
		throw new IllegalArgumentException( "unknown attribute '" + strName + "'" );
	}

	public IAttribute attribute( int nIndex )
	{
		return m_lstAttributes.get( nIndex );
	}

	public String toString()
	{
		return m_lstAttributes.toString();
	}
}
