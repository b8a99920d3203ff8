// Stand-in (replacement) for the outside native tool "mpr" (multipolynomial regression), which
// can't be had; written from the program's calls of it (evsazo.regression.MprTask).
package tools;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * mpr [-c#] [-d#] dom [-h hdr] tab reg: fits a polynomial of the numeric input columns by least
 * squares. The model object is shared with mpx.
 */
public class Mpr {

	/** The target column name. */
	public String m_strTarget;
	/** The input column names. */
	public List<String> m_lstInputs = new ArrayList<String>();
	/** The coefficients, one per monomial. */
	public double[] m_arrCoeffs;
	/** Per monomial the exponents of the inputs. */
	public List<int[]> m_lstExpos = new ArrayList<int[]>();
	/** Per input its column in the bound table. */
	private int[] m_arrCols;

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("mpr - multipolynomial regression (stand-in)\n"
					+ "usage: mpr [options] domfile [-h hdrfile] tabfile regfile\n"
					+ "  -c#  target column (default: the last numeric column of the domain file)\n"
					+ "  -d#  maximal total degree of the monomials (default 2)\n"
					+ "Least squares over all monomials of the other numeric columns of the domain file\n"
					+ "up to that degree; rows with a missing value are left out.");
		}
		List<String> lstFiles = Coding.files(args, 3);
		int nDegree = (int) Coding.opt(args, 'd', 2);
		if (nDegree < 0) {
			Tool.fail("need -d >= 0");
		}
		Domains doms = Coding.domains(lstFiles.get(0));
		TextTable tab = Coding.table(lstFiles.get(1), Tool.hdr(args));
		Mpr reg = new Mpr();
		reg.m_strTarget = Tool.opt(args, 'c');
		if (reg.m_strTarget == null || reg.m_strTarget.length() == 0) {
			reg.m_strTarget = null;
			for (String str : doms.m_mapDomains.keySet()) {
				if (doms.m_mapDomains.get(str) == null) {
					reg.m_strTarget = str;
				}
			}
		}
		if (reg.m_strTarget == null || !doms.m_mapDomains.containsKey(reg.m_strTarget)
				|| doms.m_mapDomains.get(reg.m_strTarget) != null) {
			Tool.fail("no numeric target column in the domain file");
		}
		for (String str : doms.m_mapDomains.keySet()) {
			if (doms.m_mapDomains.get(str) == null && !str.equals(reg.m_strTarget)) {
				reg.m_lstInputs.add(str);
			}
		}
		reg.expos(new int[reg.m_lstInputs.size()], 0, nDegree);
		reg.bind(tab);
		int nTarget = tab.indexOf(reg.m_strTarget);
		if (nTarget < 0) {
			Tool.fail("target column " + reg.m_strTarget + " is not in the table");
		}
		List<double[]> lstRows = new ArrayList<double[]>();
		List<Double> lstTargets = new ArrayList<Double>();
		for (int i = 0; i < tab.m_lstRows.size(); i++) {
			double[] arrTerms = reg.terms(tab, i);
			if (arrTerms != null && !Double.isNaN(tab.num(i, nTarget))) {
				lstRows.add(arrTerms);
				lstTargets.add(tab.num(i, nTarget));
			}
		}
		if (lstRows.isEmpty()) {
			Tool.fail("no complete row");
		}
		double[] arrB = new double[lstTargets.size()];
		for (int i = 0; i < arrB.length; i++) {
			arrB[i] = lstTargets.get(i);
		}
		reg.m_arrCoeffs = solve(lstRows.toArray(new double[0][]), arrB);
		PrintWriter out = Coding.open(lstFiles.get(2));
		out.println("# multipolynomial regression model (stand-in mpr)");
		out.println("target " + reg.m_strTarget);
		out.println("inputs " + String.join(" ", reg.m_lstInputs));
		for (int k = 0; k < reg.m_arrCoeffs.length; k++) {
			StringBuilder sb = new StringBuilder("term " + reg.m_arrCoeffs[k]);
			for (int e : reg.m_lstExpos.get(k)) {
				sb.append(' ').append(e);
			}
			out.println(sb);
		}
		out.close();
	}

	/** Adds the exponent vectors of total degree at most nLeft, from input j on, to m_lstExpos. */
	private void expos(int[] arrExpo, int j, int nLeft) {
		if (j == arrExpo.length) {
			m_lstExpos.add(arrExpo.clone());
			return;
		}
		for (int e = 0; e <= nLeft; e++) {
			arrExpo[j] = e;
			expos(arrExpo, j + 1, nLeft - e);
		}
		arrExpo[j] = 0;
	}

	/** Reads a model file. */
	public static Mpr read(String strFile) {
		List<String[]> lstLines = Coding.readLines(strFile);
		Mpr reg = new Mpr();
		reg.m_strTarget = Coding.line(lstLines, "target")[1];
		String[] arrInputs = Coding.line(lstLines, "inputs");
		for (int j = 1; j < arrInputs.length; j++) {
			reg.m_lstInputs.add(arrInputs[j]);
		}
		List<Double> lstCoeffs = new ArrayList<Double>();
		for (String[] arr : lstLines) {
			if (arr[0].equals("term")) {
				double[] arrNums = Coding.nums(arr, 1);
				if (arrNums.length != reg.m_lstInputs.size() + 1) {
					Tool.fail(strFile + ": malformed line '" + String.join(" ", arr) + "'");
				}
				lstCoeffs.add(arrNums[0]);
				int[] arrExpo = new int[arrNums.length - 1];
				for (int j = 0; j < arrExpo.length; j++) {
					arrExpo[j] = (int) arrNums[j + 1];
				}
				reg.m_lstExpos.add(arrExpo);
			}
		}
		reg.m_arrCoeffs = new double[lstCoeffs.size()];
		for (int k = 0; k < reg.m_arrCoeffs.length; k++) {
			reg.m_arrCoeffs[k] = lstCoeffs.get(k);
		}
		return reg;
	}

	/** Binds the model to the input columns of a table; fails if one is missing. */
	public void bind(TextTable tab) {
		m_arrCols = new int[m_lstInputs.size()];
		for (int j = 0; j < m_arrCols.length; j++) {
			m_arrCols[j] = tab.indexOf(m_lstInputs.get(j));
			if (m_arrCols[j] < 0) {
				Tool.fail("column " + m_lstInputs.get(j) + " is not in the table");
			}
		}
	}

	/** Returns the monomials' values for a row of the bound table, null if an input is missing. */
	public double[] terms(TextTable tab, int nRow) {
		double[] arrX = new double[m_arrCols.length];
		for (int j = 0; j < arrX.length; j++) {
			arrX[j] = tab.num(nRow, m_arrCols[j]);
			if (Double.isNaN(arrX[j])) {
				return null;
			}
		}
		double[] arrTerms = new double[m_lstExpos.size()];
		for (int k = 0; k < arrTerms.length; k++) {
			arrTerms[k] = 1;
			for (int j = 0; j < arrX.length; j++) {
				arrTerms[k] *= Math.pow(arrX[j], m_lstExpos.get(k)[j]);
			}
		}
		return arrTerms;
	}

	/**
	 * Solves the least squares problem A x = b by Householder QR on scaled columns; the
	 * coefficient of a column that depends on the earlier ones is 0.
	 */
	public static double[] solve(double[][] arrA, double[] arrB) {
		int m = arrA.length, n = arrA[0].length;
		double[][] a = new double[m][];
		double[] b = arrB.clone();
		double[] arrScale = new double[n];
		for (int i = 0; i < m; i++) {
			a[i] = arrA[i].clone();
			for (int j = 0; j < n; j++) {
				arrScale[j] = Math.max(arrScale[j], Math.abs(a[i][j]));
			}
		}
		for (int i = 0; i < m; i++) {
			for (int j = 0; j < n; j++) {
				a[i][j] /= arrScale[j] > 0 ? arrScale[j] : 1;
			}
		}
		double[] arrDiag = new double[n];
		int r = 0;
		boolean[] arrUsed = new boolean[n];
		int[] arrRow = new int[n];
		for (int j = 0; j < n && r < m; j++) {
			double dNorm = 0;
			for (int i = r; i < m; i++) {
				dNorm += a[i][j] * a[i][j];
			}
			dNorm = Math.sqrt(dNorm);
			if (dNorm < 1e-10) {
				continue;
			}
			double dAlpha = a[r][j] > 0 ? -dNorm : dNorm;
			double[] v = new double[m];
			for (int i = r; i < m; i++) {
				v[i] = a[i][j];
			}
			v[r] -= dAlpha;
			double dVV = 0;
			for (int i = r; i < m; i++) {
				dVV += v[i] * v[i];
			}
			for (int k = j; k < n; k++) {
				double dDot = 0;
				for (int i = r; i < m; i++) {
					dDot += v[i] * a[i][k];
				}
				for (int i = r; i < m; i++) {
					a[i][k] -= 2 * dDot / dVV * v[i];
				}
			}
			double dDot = 0;
			for (int i = r; i < m; i++) {
				dDot += v[i] * b[i];
			}
			for (int i = r; i < m; i++) {
				b[i] -= 2 * dDot / dVV * v[i];
			}
			arrDiag[j] = a[r][j];
			arrUsed[j] = true;
			arrRow[j] = r++;
		}
		double[] x = new double[n];
		for (int j = n - 1; j >= 0; j--) {
			if (!arrUsed[j]) {
				continue;
			}
			double d = b[arrRow[j]];
			for (int k = j + 1; k < n; k++) {
				d -= a[arrRow[j]][k] * x[k];
			}
			x[j] = d / arrDiag[j];
		}
		for (int j = 0; j < n; j++) {
			x[j] /= arrScale[j] > 0 ? arrScale[j] : 1;
		}
		return x;
	}
}
