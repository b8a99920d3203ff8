// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.common.intf;

import java.util.List;

/**
 * A nominal attribute (column) with its domain of values.
 */
public interface IAttribute
{
	/**
	 * @return the attribute's name.
	 */
	String name();

	/**
	 * @return the domain value of that name; an IllegalArgumentException if there is none.
	 */
	IAttributeValue value( String strNominal );

	/**
	 * @return the domain values in order of first appearance.
	 */
	List<IAttributeValue> valuesAsList();
}
