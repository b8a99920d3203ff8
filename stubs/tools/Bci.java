// Stand-in (replacement) for the outside native tool "bci" (Bayes classifier induction), which
// can't be had; written from the program's calls of it (evsazo.bayes.BciTask).
package tools;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * bci [-c#] [-l#] dom [-h hdr] tab bc: induces a naive Bayes classifier. The classifier object
 * is shared with bcx and bcview.
 */
public class Bci {

	/** The class column name. */
	public String m_strClass;
	/** The class values. */
	public List<String> m_lstClasses;
	/** The Laplace correction. */
	public double m_dLaplace;
	/** Rows per class. */
	public double[] m_arrCounts;
	/** The attribute names. */
	public List<String> m_lstAttrs = new ArrayList<String>();
	/** Per attribute its values, null for a numeric attribute. */
	public List<List<String>> m_lstValues = new ArrayList<List<String>>();
	/**
	 * Per attribute and class: the value counts (nominal) or the count, mean and variance
	 * (numeric).
	 */
	public List<double[][]> m_lstStats = new ArrayList<double[][]>();
	/** Per attribute its column in the bound table. */
	private int[] m_arrCols;

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("bci - naive Bayes classifier induction (stand-in)\n"
					+ "usage: bci [options] domfile [-h hdrfile] tabfile bcfile\n"
					+ "  -c#  class column (default: the last nominal column of the domain file)\n"
					+ "  -l#  Laplace correction (default 1)\n"
					+ "Nominal attributes: value frequencies per class; numeric attributes: a normal\n"
					+ "distribution per class. Missing values are left out.");
		}
		List<String> lstFiles = Coding.files(args, 3);
		Domains doms = Coding.domains(lstFiles.get(0));
		TextTable tab = Coding.table(lstFiles.get(1), Tool.hdr(args));
		Bci bc = new Bci();
		bc.m_dLaplace = Coding.opt(args, 'l', 1);
		bc.m_strClass = Lvqt.classColumn(doms, Tool.opt(args, 'c'));
		bc.m_lstClasses = doms.m_mapDomains.get(bc.m_strClass);
		int nClass = tab.indexOf(bc.m_strClass);
		if (nClass < 0) {
			Tool.fail("class column " + bc.m_strClass + " is not in the table");
		}
		int nClasses = bc.m_lstClasses.size();
		for (String strName : doms.m_mapDomains.keySet()) {
			if (!strName.equals(bc.m_strClass)) {
				bc.m_lstAttrs.add(strName);
				bc.m_lstValues.add(doms.m_mapDomains.get(strName));
				List<String> lstVals = doms.m_mapDomains.get(strName);
				bc.m_lstStats.add(new double[nClasses][lstVals == null ? 3 : lstVals.size()]);
			}
		}
		bc.bind(tab);
		bc.m_arrCounts = new double[nClasses];
		for (int i = 0; i < tab.m_lstRows.size(); i++) {
			String[] arrRow = tab.m_lstRows.get(i);
			int c = bc.m_lstClasses.indexOf(arrRow[nClass]);
			if (c < 0) {
				continue;
			}
			bc.m_arrCounts[c]++;
			for (int a = 0; a < bc.m_arrCols.length; a++) {
				double[] arrStat = bc.m_lstStats.get(a)[c];
				if (bc.m_lstValues.get(a) != null) {
					int v = bc.m_lstValues.get(a).indexOf(arrRow[bc.m_arrCols[a]]);
					if (v >= 0) {
						arrStat[v]++;
					}
				} else if (!Double.isNaN(tab.num(i, bc.m_arrCols[a]))) {
					// count, sum and sum of squares; turned into mean and variance below
					double d = tab.num(i, bc.m_arrCols[a]);
					arrStat[0]++;
					arrStat[1] += d;
					arrStat[2] += d * d;
				}
			}
		}
		for (int a = 0; a < bc.m_arrCols.length; a++) {
			if (bc.m_lstValues.get(a) != null) {
				continue;
			}
			// the variance is kept at least 1/1000 of the attribute's overall variance (1 if that is 0)
			double n = 0, dSum = 0, dSq = 0;
			for (double[] arrStat : bc.m_lstStats.get(a)) {
				n += arrStat[0];
				dSum += arrStat[1];
				dSq += arrStat[2];
			}
			double dAll = n > 1 ? (dSq - dSum * dSum / n) / (n - 1) : 0;
			double dMin = dAll > 1e-12 ? dAll * 1e-3 : 1;
			for (double[] arrStat : bc.m_lstStats.get(a)) {
				double nc = arrStat[0];
				double dMean = nc > 0 ? arrStat[1] / nc : (n > 0 ? dSum / n : 0);
				double dVar = nc > 1 ? (arrStat[2] - nc * dMean * dMean) / (nc - 1) : dAll;
				arrStat[1] = dMean;
				arrStat[2] = Math.max(dVar, dMin);
			}
		}
		PrintWriter out = Coding.open(lstFiles.get(2));
		out.println("# naive Bayes classifier (stand-in bci)");
		out.println("class " + bc.m_strClass + " " + String.join(" ", bc.m_lstClasses));
		out.println("laplace " + bc.m_dLaplace);
		out.println("count" + join(bc.m_arrCounts));
		for (int a = 0; a < bc.m_lstAttrs.size(); a++) {
			List<String> lstVals = bc.m_lstValues.get(a);
			if (lstVals != null) {
				out.println("nominal " + bc.m_lstAttrs.get(a) + " " + String.join(" ", lstVals));
			} else {
				out.println("numeric " + bc.m_lstAttrs.get(a));
			}
			for (int c = 0; c < nClasses; c++) {
				out.println((lstVals != null ? "freq " : "normal ") + bc.m_lstAttrs.get(a) + " "
						+ bc.m_lstClasses.get(c) + join(bc.m_lstStats.get(a)[c]));
			}
		}
		out.close();
	}

	/** Returns the numbers, each after a blank. */
	private static String join(double[] arr) {
		StringBuilder sb = new StringBuilder();
		for (double d : arr) {
			sb.append(' ').append(d);
		}
		return sb.toString();
	}

	/** Reads a classifier file. */
	public static Bci read(String strFile) {
		List<String[]> lstLines = Coding.readLines(strFile);
		Bci bc = new Bci();
		String[] arrClass = Coding.line(lstLines, "class");
		bc.m_strClass = arrClass[1];
		bc.m_lstClasses = new ArrayList<String>(Arrays.asList(arrClass).subList(2, arrClass.length));
		bc.m_dLaplace = Coding.num(Coding.line(lstLines, "laplace"), 1);
		bc.m_arrCounts = Coding.nums(Coding.line(lstLines, "count"), 1);
		int nClasses = bc.m_lstClasses.size();
		if (bc.m_arrCounts.length != nClasses) {
			Tool.fail(strFile + ": malformed classifier");
		}
		for (String[] arr : lstLines) {
			if (arr[0].equals("nominal") || arr[0].equals("numeric")) {
				bc.m_lstAttrs.add(arr[1]);
				List<String> lstVals = null;
				if (arr[0].equals("nominal")) {
					lstVals = new ArrayList<String>(Arrays.asList(arr).subList(2, arr.length));
				}
				bc.m_lstValues.add(lstVals);
				bc.m_lstStats.add(new double[nClasses][]);
			} else if (arr[0].equals("freq") || arr[0].equals("normal")) {
				int a = bc.m_lstAttrs.indexOf(arr[1]);
				int c = bc.m_lstClasses.indexOf(arr.length > 2 ? arr[2] : "");
				if (a < 0 || c < 0) {
					Tool.fail(strFile + ": malformed line '" + String.join(" ", arr) + "'");
				}
				bc.m_lstStats.get(a)[c] = Coding.nums(arr, 3);
			}
		}
		for (int a = 0; a < bc.m_lstAttrs.size(); a++) {
			for (double[] arrStat : bc.m_lstStats.get(a)) {
				List<String> lstVals = bc.m_lstValues.get(a);
				if (arrStat == null || arrStat.length != (lstVals == null ? 3 : lstVals.size())) {
					Tool.fail(strFile + ": incomplete attribute " + bc.m_lstAttrs.get(a));
				}
			}
		}
		return bc;
	}

	/** Binds the classifier to the columns of a table; fails if an attribute is missing. */
	public void bind(TextTable tab) {
		m_arrCols = new int[m_lstAttrs.size()];
		for (int a = 0; a < m_arrCols.length; a++) {
			m_arrCols[a] = tab.indexOf(m_lstAttrs.get(a));
			if (m_arrCols[a] < 0) {
				Tool.fail("column " + m_lstAttrs.get(a) + " is not in the table");
			}
		}
	}

	/** Returns the prior probability of class c. */
	public double prior(int c) {
		double n = 0;
		for (double d : m_arrCounts) {
			n += d;
		}
		return (m_arrCounts[c] + m_dLaplace) / (n + m_dLaplace * m_arrCounts.length);
	}

	/** Returns the probability of value v of nominal attribute a in class c. */
	public double prob(int a, int c, int v) {
		double[] arrStat = m_lstStats.get(a)[c];
		double n = 0;
		for (double d : arrStat) {
			n += d;
		}
		double dDen = n + m_dLaplace * arrStat.length;
		return dDen > 0 ? (arrStat[v] + m_dLaplace) / dDen : 1.0 / arrStat.length;
	}

	/** Returns the most probable class of a row of the bound table. */
	public String classify(TextTable tab, int nRow) {
		String[] arrRow = tab.m_lstRows.get(nRow);
		int nBest = 0;
		double dBest = Double.NEGATIVE_INFINITY;
		for (int c = 0; c < m_lstClasses.size(); c++) {
			double dLog = Math.log(prior(c));
			for (int a = 0; a < m_arrCols.length; a++) {
				List<String> lstVals = m_lstValues.get(a);
				if (lstVals != null) {
					int v = lstVals.indexOf(arrRow[m_arrCols[a]]);
					if (v >= 0) {
						dLog += Math.log(prob(a, c, v));
					}
				} else {
					double d = tab.num(nRow, m_arrCols[a]);
					double[] arrStat = m_lstStats.get(a)[c];
					if (!Double.isNaN(d)) {
						dLog -= 0.5 * Math.log(2 * Math.PI * arrStat[2])
								+ (d - arrStat[1]) * (d - arrStat[1]) / (2 * arrStat[2]);
					}
				}
			}
			if (dLog > dBest) {
				dBest = dLog;
				nBest = c;
			}
		}
		return m_lstClasses.get(nBest);
	}
}
