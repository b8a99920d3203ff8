// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.tree.intf;

import de.noon.table.common.intf.IAttribute;
import de.noon.table.common.intf.IAttributeValue;

/**
 * A tuple: attribute values with a weight (number of rows) and a probability in its relation.
 */
public interface ITuple
{
	/**
	 * Sets (or replaces) the value of an attribute.
	 */
	void setValue( IAttribute attr, IAttributeValue val );

	/**
	 * @return the weight divided by the total weight of the relation the tuple was found in.
	 */
	double getProbability();

	/**
	 * @return the weight (number of rows) of the tuple.
	 */
	double getWeight();
}
