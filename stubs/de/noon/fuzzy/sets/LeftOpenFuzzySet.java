// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.fuzzy.sets;

/**
 * 1 up to a, falling linearly to 0 at b, 0 beyond.
 */
public class LeftOpenFuzzySet extends AbstractFuzzySet
{
	private double	m_dA, m_dB;

	public LeftOpenFuzzySet( String strName, double dA, double dB )
	{
		super( strName );
		m_dA = dA;
		m_dB = dB;
	}

	public double getMembershipDegree( double x )
	{
		if( x <= m_dA )
			return 1;
		if( x >= m_dB )
			return 0;
		return (m_dB - x) / (m_dB - m_dA);
	}
}
