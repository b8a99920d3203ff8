package evsazo.regression.legacy.mpr;

import java.io.Serializable;
import java.util.Vector;

/*********************************************************************
 * Multipolynomial regression: a least-squares fit of the target (the
 * last of the dim variables) by all monomials of the other dim-1
 * variables up to a maximal total degree. The rows are accumulated
 * into the normal equations by {@link #aggregate(double[], double)},
 * which {@link #evaluate()} solves by Gaussian elimination.
 *********************************************************************/
public class Regression implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Below this share of its original diagonal a pivot counts as zero (dependent monomial). */
    private static final double s_dEps = 1e-10;

    private int m_nDim;
    private String[] m_arrNames;
    /** exponents of the inputs per monomial, by descending total degree, constant last */
    private int[][] m_nExpos;
    private double[] m_dCoeffs;
    /** normal equations: sum of w*m*m' and of w*m*y over the rows (m = monomials) */
    private double[][] m_dMat;
    private double[] m_dRhs;


    /**
     * Creates an empty model.
     *
     * @param nDim number of variables: the inputs plus the target (last)
     * @param nDegree maximal total degree of the monomials
     */
    public Regression(int nDim, int nDegree)
    {
        m_nDim = nDim;
        m_arrNames = new String[nDim];

        Vector<int[]> vecExpos = new Vector<int[]>();
        for (int nDeg = nDegree; nDeg >= 0; nDeg--)
        {
            addExpos(vecExpos, new int[nDim - 1], 0, nDeg);
        }
        m_nExpos = vecExpos.toArray(new int[vecExpos.size()][]);

        int n = m_nExpos.length;
        m_dCoeffs = new double[n];
        m_dMat = new double[n][n];
        m_dRhs = new double[n];
    }

    /** Adds all exponent vectors whose entries from nVar on sum up to nLeft. */
    private static void addExpos(Vector<int[]> vecExpos, int[] nExpo, int nVar, int nLeft)
    {
        if (nVar == nExpo.length)
        {
            if (nLeft == 0)
            {
                vecExpos.add(nExpo.clone());
            }
            return;
        }

        for (int e = nLeft; e >= 0; e--)
        {
            nExpo[nVar] = e;
            addExpos(vecExpos, nExpo, nVar + 1, nLeft - e);
        }
        nExpo[nVar] = 0;
    }

    /**
     * Sets the name of a variable (the target is the last).
     */
    public void setName(int i, String strName)
    {
        m_arrNames[i] = strName;
    }

    /**
     * @return the name of a variable (the target is the last)
     */
    public String getName(int i)
    {
        return m_arrNames[i];
    }

    /**
     * @return the number of variables: the inputs plus the target
     */
    public int getDim()
    {
        return m_nDim;
    }

    /**
     * Adds a row (inputs, then the target) with a weight to the normal equations.
     */
    public void aggregate(double[] pt, double dWeight)
    {
        double[] dTerms = terms(pt);
        double dTarget = pt[m_nDim - 1];

        for (int i = 0; i < dTerms.length; i++)
        {
            for (int j = 0; j < dTerms.length; j++)
            {
                m_dMat[i][j] += dWeight * dTerms[i] * dTerms[j];
            }
            m_dRhs[i] += dWeight * dTerms[i] * dTarget;
        }
    }

    /**
     * Solves the normal equations of the rows aggregated so far for the coefficients. A monomial
     * that depends on the others (or never varies) gets the coefficient 0.
     */
    public void evaluate()
    {
        int n = m_dCoeffs.length;
        double[][] a = new double[n][];
        double[] b = m_dRhs.clone();
        boolean[] bDropped = new boolean[n];

        for (int i = 0; i < n; i++)
        {
            a[i] = m_dMat[i].clone();
        }

        // elimination without row exchanges: the matrix is symmetric positive semi-definite
        for (int k = 0; k < n; k++)
        {
            if (a[k][k] <= s_dEps * m_dMat[k][k])
            {
                bDropped[k] = true;
                continue;
            }

            for (int i = k + 1; i < n; i++)
            {
                double f = a[i][k] / a[k][k];

                for (int j = k; j < n; j++)
                {
                    a[i][j] -= f * a[k][j];
                }
                b[i] -= f * b[k];
            }
        }

        for (int k = n; --k >= 0;)
        {
            if (bDropped[k])
            {
                m_dCoeffs[k] = 0;
                continue;
            }

            double d = b[k];

            for (int j = k + 1; j < n; j++)
            {
                d -= a[k][j] * m_dCoeffs[j];
            }
            m_dCoeffs[k] = d / a[k][k];
        }
    }

    /**
     * Predicts the target from the inputs pt[0..dim-2]; pt[dim-1] is not used.
     */
    public double execute(double[] pt)
    {
        double[] dTerms = terms(pt);
        double dSum = 0;

        for (int i = 0; i < dTerms.length; i++)
        {
            dSum += m_dCoeffs[i] * dTerms[i];
        }
        return dSum;
    }

    /**
     * @return the coefficients, one per monomial (see {@link #getExpos()})
     */
    public double[] getCoeffs()
    {
        return m_dCoeffs;
    }

    /**
     * @return per monomial the exponents of the dim-1 inputs
     */
    public int[][] getExpos()
    {
        return m_nExpos;
    }

    /** The values of the monomials at the inputs of pt. */
    private double[] terms(double[] pt)
    {
        double[] dTerms = new double[m_nExpos.length];

        for (int i = 0; i < m_nExpos.length; i++)
        {
            double d = 1;

            for (int j = 0; j < m_nExpos[i].length; j++)
            {
                for (int e = m_nExpos[i][j]; --e >= 0;)
                {
                    d *= pt[j];
                }
            }
            dTerms[i] = d;
        }
        return dTerms;
    }
}
