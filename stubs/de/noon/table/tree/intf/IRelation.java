// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.tree.intf;

import de.noon.table.common.intf.IAttribute;
import de.noon.table.common.intf.IAttributeValue;
import de.noon.table.common.intf.IRelationSchema;
import de.noon.table.tree.errors.TupleNotFoundException;

import java.util.Collection;
import java.util.List;

/**
 * A relation: distinct tuples over a schema, each with a weight.
 */
public interface IRelation
{
	/**
	 * @return the attributes of the relation.
	 */
	IRelationSchema schema();

	/**
	 * @return one relation per value combination of the given attributes that occurs, over the
	 *         other attributes; see getConditionInstance.
	 */
	Collection<IRelation> condition( Collection<IAttribute> attrs );

	/**
	 * @return the values (in the order of the attributes given to condition) that selected this
	 *         relation; empty for a relation that is no condition.
	 */
	List<IAttributeValue> getConditionInstance();

	/**
	 * @return the relation without the given attributes: they are summed out, and the weights of
	 *         tuples that become equal are added.
	 */
	IRelation marginalize( Collection<IAttribute> attrsSumOut );

	/**
	 * @return the relation over only the given attribute(s) (the same one twice for one).
	 */
	IRelation marginal( IAttribute attrA, IAttribute attrB );

	/**
	 * @return P(a = v), or P(a = v | ca = cv) when ca is not null.
	 */
	double prob( IAttribute attr, IAttributeValue val, IAttribute attrCond, IAttributeValue valCond );

	/**
	 * @return the total weight.
	 */
	double count();

	/**
	 * @return the stored tuple with the values of the probe (which must give a value for each
	 *         attribute of the relation), with its weight and probability.
	 */
	ITuple find( ITuple tuple ) throws TupleNotFoundException;

	/**
	 * Recomputes the total weight.
	 */
	void recomputeConvenienceData( boolean bDeep );
}
