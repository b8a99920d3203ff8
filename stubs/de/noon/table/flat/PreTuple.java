// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.flat;

import java.util.List;
import java.util.Vector;

/**
 * A row as read: the field texts in column order, with weight 1.
 */
public class PreTuple
{
	private List<String>	m_lstFields;

	public PreTuple( List<String> lstFields )
	{
		m_lstFields = new Vector<String>( lstFields );
	}

	/**
	 * @return the field texts in column order.
	 */
	public List<String> getFields()
	{
		return m_lstFields;
	}

	/**
	 * @return the weight of the row (1).
	 */
	public double getWeight()
	{
		return 1;
	}
}
