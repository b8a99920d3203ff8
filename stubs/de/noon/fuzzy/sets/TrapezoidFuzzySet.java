// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.fuzzy.sets;

/**
 * 0 outside [a,d], rising from a to b, 1 on [b,c], falling from c to d (a triangle when b = c).
 */
public class TrapezoidFuzzySet extends AbstractFuzzySet
{
	private double	m_dA, m_dB, m_dC, m_dD;

	public TrapezoidFuzzySet( String strName, double dA, double dB, double dC, double dD )
	{
		super( strName );
		m_dA = dA;
		m_dB = dB;
		m_dC = dC;
		m_dD = dD;
	}

	public double getMembershipDegree( double x )
	{
		if( x < m_dA || x > m_dD )
			return 0;
		if( x < m_dB )
			return (x - m_dA) / (m_dB - m_dA);
		if( x <= m_dC )
			return 1;
		return (m_dD - x) / (m_dD - m_dC);
	}
}
