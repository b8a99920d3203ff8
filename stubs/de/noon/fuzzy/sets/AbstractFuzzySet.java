// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.fuzzy.sets;

/**
 * A named fuzzy set over the real numbers.
 */
public abstract class AbstractFuzzySet
{
	private String	m_strName;

	protected AbstractFuzzySet( String strName )
	{
		m_strName = strName;
	}

	/**
	 * @return the set's name, e.g. "incr".
	 */
	public String getName()
	{
		return m_strName;
	}

	/**
	 * @return the membership degree of x, in [0,1].
	 */
	public abstract double getMembershipDegree( double x );
}
