// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.fuzzy.sets;

/**
 * 0 up to a, rising linearly to 1 at b, 1 beyond.
 */
public class RightOpenFuzzySet extends AbstractFuzzySet
{
	private double	m_dA, m_dB;

	public RightOpenFuzzySet( String strName, double dA, double dB )
	{
		super( strName );
		m_dA = dA;
		m_dB = dB;
	}

	public double getMembershipDegree( double x )
	{
		if( x <= m_dA )
			return 0;
		if( x >= m_dB )
			return 1;
		return (x - m_dA) / (m_dB - m_dA);
	}
}
