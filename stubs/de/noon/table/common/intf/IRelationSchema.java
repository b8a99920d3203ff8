// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.common.intf;

import java.util.List;

/**
 * The attributes of a relation, in column order.
 */
public interface IRelationSchema
{
	/**
	 * @return the attributes in column order.
	 */
	List<IAttribute> attributes();

	/**
	 * @return the attribute of that name; an IllegalArgumentException if there is none.
	 */
	IAttribute attribute( String strName );

	/**
	 * @return the attribute at that column.
	 */
	IAttribute attribute( int nIndex );
}
