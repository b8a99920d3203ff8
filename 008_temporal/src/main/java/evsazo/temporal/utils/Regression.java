package evsazo.temporal.utils;

/**
 * Weighted least-squares fit of a straight line y = slope * x + offset to aggregated (x, y)
 * points.
 */
public class Regression {

	private double m_dSumW, m_dSumX, m_dSumY, m_dSumXX, m_dSumXY;
	private int m_nPoints;
	private double[] m_arrCoeffs = new double[2];

	/**
	 * @param nColumns columns of a point; only 2 (x, y) is supported.
	 * @param nDegree degree of the fitted polynomial; only 1 (a line) is supported.
	 */
	public Regression(int nColumns, int nDegree) throws RegException {
		if (nColumns != 2 || nDegree != 1)
			throw new RegException("only straight lines through (x, y) points are fitted");
	}

	/**
	 * Adds the point {x, y} with the given weight.
	 */
	public void aggregate(double[] arrPoint, double dWeight) {
		double x = arrPoint[0], y = arrPoint[1];
		m_dSumW += dWeight;
		m_dSumX += dWeight * x;
		m_dSumY += dWeight * y;
		m_dSumXX += dWeight * x * x;
		m_dSumXY += dWeight * x * y;
		m_nPoints++;
	}

	/**
	 * Fits the line to the points aggregated so far.
	 *
	 * @throws RegException with fewer than 2 points or when all x are equal.
	 */
	public void evaluate() throws RegException {
		double dDenom = m_dSumW * m_dSumXX - m_dSumX * m_dSumX;
		if (m_nPoints < 2 || dDenom == 0)
			throw new RegException("a line needs at least two points with different x");
		m_arrCoeffs[0] = (m_dSumW * m_dSumXY - m_dSumX * m_dSumY) / dDenom;
		m_arrCoeffs[1] = (m_dSumY - m_arrCoeffs[0] * m_dSumX) / m_dSumW;
	}

	/**
	 * @return {slope, offset} of the last evaluate().
	 */
	public double[] getCoeffs() {
		return m_arrCoeffs;
	}
}
