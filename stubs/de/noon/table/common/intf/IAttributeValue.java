// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.common.intf;

import java.awt.Color;

/**
 * A value of a nominal attribute's domain.
 */
public interface IAttributeValue
{
	/**
	 * @return the value's name.
	 */
	String getNominal();

	/**
	 * @return the display colour of the value.
	 */
	Color getColor();

	/**
	 * @return the attribute the value belongs to.
	 */
	IAttribute getAttribute();
}
