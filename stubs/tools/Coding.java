// Stand-in (replacement) for part of the outside native learning tools, which can't be had;
// written from the program's calls of those tools. Shared by the model tools in package tools.
package tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The coding of table columns as a vector of numbers: numeric columns z-scored (missing = 0,
 * the mean, unless told otherwise), nominal columns 1-in-n (missing or unknown = all 0). Written to and read from
 * model files as lines "&lt;key&gt; name num mean std" and "&lt;key&gt; name nom v1 v2 ...".
 */
public class Coding {

	/** The coded column names. */
	public List<String> m_lstNames = new ArrayList<String>();
	/** Per column its values, null for a numeric column. */
	public List<List<String>> m_lstValues = new ArrayList<List<String>>();
	/** Per column mean and standard deviation (numeric columns only). */
	public List<double[]> m_lstScales = new ArrayList<double[]>();
	/** Per column its index in the bound table. */
	private int[] m_arrCols;

	/**
	 * Makes the coding of the domain's columns that the table holds, except strSkip; with
	 * bNumOnly the nominal columns are left out. Numeric scales come from the table.
	 */
	public static Coding create(Domains doms, TextTable tab, String strSkip, boolean bNumOnly) {
		Coding cod = new Coding();
		for (String strName : doms.m_mapDomains.keySet()) {
			List<String> lstVals = doms.m_mapDomains.get(strName);
			if (strName.equals(strSkip) || (bNumOnly && lstVals != null)) {
				continue;
			}
			int nCol = tab.indexOf(strName);
			if (nCol < 0) {
				Tool.fail("column " + strName + " of the domain file is not in the table");
			}
			double[] arrScale = null;
			if (lstVals == null) {
				double dSum = 0, dSq = 0;
				int n = 0;
				for (int i = 0; i < tab.m_lstRows.size(); i++) {
					double d = tab.num(i, nCol);
					if (!Double.isNaN(d)) {
						dSum += d;
						dSq += d * d;
						n++;
					}
				}
				double dMean = n > 0 ? dSum / n : 0;
				double dStd = n > 1 ? Math.sqrt(Math.max(0, (dSq - n * dMean * dMean) / (n - 1))) : 0;
				arrScale = new double[] { dMean, dStd > 1e-12 ? dStd : 1 };
			}
			cod.m_lstNames.add(strName);
			cod.m_lstValues.add(lstVals);
			cod.m_lstScales.add(arrScale);
		}
		return cod;
	}

	/** Reads the coding from the model lines starting with strKey. */
	public static Coding read(List<String[]> lstLines, String strKey) {
		Coding cod = new Coding();
		for (String[] arr : lstLines) {
			if (!arr[0].equals(strKey) || arr.length < 3) {
				continue;
			}
			cod.m_lstNames.add(arr[1]);
			if (arr[2].equals("num")) {
				cod.m_lstValues.add(null);
				cod.m_lstScales.add(new double[] { num(arr, 3), num(arr, 4) });
			} else {
				List<String> lstVals = new ArrayList<String>();
				for (int i = 3; i < arr.length; i++) {
					lstVals.add(arr[i]);
				}
				cod.m_lstValues.add(lstVals);
				cod.m_lstScales.add(null);
			}
		}
		return cod;
	}

	/** Writes the coding as lines starting with strKey. */
	public void write(PrintWriter out, String strKey) {
		for (int i = 0; i < m_lstNames.size(); i++) {
			if (m_lstValues.get(i) == null) {
				out.println(strKey + " " + m_lstNames.get(i) + " num " + m_lstScales.get(i)[0] + " "
						+ m_lstScales.get(i)[1]);
			} else {
				out.println(strKey + " " + m_lstNames.get(i) + " nom " + String.join(" ", m_lstValues.get(i)));
			}
		}
	}

	/** Returns the length of the code vector. */
	public int width() {
		int n = 0;
		for (List<String> lstVals : m_lstValues) {
			n += lstVals == null ? 1 : lstVals.size();
		}
		return n;
	}

	/** Binds the coding to the columns of a table; fails if one is missing. */
	public void bind(TextTable tab) {
		m_arrCols = new int[m_lstNames.size()];
		for (int i = 0; i < m_arrCols.length; i++) {
			m_arrCols[i] = tab.indexOf(m_lstNames.get(i));
			if (m_arrCols[i] < 0) {
				Tool.fail("column " + m_lstNames.get(i) + " is not in the table");
			}
		}
	}

	/** Returns the code vector of a row of the bound table. */
	public double[] encode(TextTable tab, int nRow) {
		return encode(tab, nRow, 0);
	}

	/** Returns the code vector of a row of the bound table, dMissing for a missing number. */
	public double[] encode(TextTable tab, int nRow, double dMissing) {
		double[] arr = new double[width()];
		int k = 0;
		for (int i = 0; i < m_arrCols.length; i++) {
			List<String> lstVals = m_lstValues.get(i);
			if (lstVals == null) {
				double d = tab.num(nRow, m_arrCols[i]);
				arr[k++] = Double.isNaN(d) ? dMissing : (d - m_lstScales.get(i)[0]) / m_lstScales.get(i)[1];
			} else {
				int nVal = lstVals.indexOf(tab.m_lstRows.get(nRow)[m_arrCols[i]]);
				if (nVal >= 0) {
					arr[k + nVal] = 1;
				}
				k += lstVals.size();
			}
		}
		return arr;
	}

	/** Tells whether the row has a known value in every bound column. */
	public boolean known(TextTable tab, int nRow) {
		for (int i = 0; i < m_arrCols.length; i++) {
			String str = tab.m_lstRows.get(nRow)[m_arrCols[i]];
			if (m_lstValues.get(i) == null ? Double.isNaN(tab.num(nRow, m_arrCols[i]))
					: !m_lstValues.get(i).contains(str)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Decodes an output vector of a one-column coding: the value in the column's units, or the
	 * nominal value with the highest output.
	 */
	public String decode(double[] arr) {
		if (m_lstValues.get(0) == null) {
			return fmt(arr[0] * m_lstScales.get(0)[1] + m_lstScales.get(0)[0]);
		}
		int nBest = 0;
		for (int i = 1; i < arr.length; i++) {
			if (arr[i] > arr[nBest]) {
				nBest = i;
			}
		}
		return m_lstValues.get(0).get(nBest);
	}

	/** Reads a model file as tokenised lines, without empty lines and '#' comments. */
	public static List<String[]> readLines(String strFile) {
		List<String[]> lst = new ArrayList<String[]>();
		try {
			BufferedReader in = new BufferedReader(new FileReader(strFile));
			String strLine;
			while ((strLine = in.readLine()) != null) {
				strLine = strLine.trim();
				if (strLine.length() > 0 && !strLine.startsWith("#")) {
					lst.add(strLine.split("\\s+"));
				}
			}
			in.close();
		} catch (IOException ex) {
			Tool.fail("cannot read " + strFile + ": " + ex.getMessage());
		}
		return lst;
	}

	/** Returns the first model line starting with strKey; fails if there is none. */
	public static String[] line(List<String[]> lstLines, String strKey) {
		for (String[] arr : lstLines) {
			if (arr[0].equals(strKey)) {
				return arr;
			}
		}
		Tool.fail("model file has no line '" + strKey + "'");
		return null;
	}

	/** Returns token i of a model line as number; fails if it is none. */
	public static double num(String[] arr, int i) {
		try {
			return Double.parseDouble(arr[i]);
		} catch (RuntimeException ex) {
			Tool.fail("model file: bad number in line '" + String.join(" ", arr) + "'");
			return 0;
		}
	}

	/** Returns tokens from i on of a model line as numbers. */
	public static double[] nums(String[] arr, int i) {
		double[] arrNums = new double[arr.length - i];
		for (int k = 0; k < arrNums.length; k++) {
			arrNums[k] = num(arr, i + k);
		}
		return arrNums;
	}

	/** Returns a number option -c&lt;value&gt;, dDefault if absent; fails if it is no number. */
	public static double opt(String[] args, char c, double dDefault) {
		String str = Tool.opt(args, c);
		if (str == null) {
			return dDefault;
		}
		try {
			return Double.parseDouble(str);
		} catch (NumberFormatException ex) {
			Tool.fail("option -" + c + " needs a number");
			return 0;
		}
	}

	/** Formats a number for an output table or model file. */
	public static String fmt(double d) {
		if (Double.isNaN(d)) {
			return "?";
		}
		return String.valueOf((float) d);
	}

	/** Reads the table, with the header file if given; fails on an error. */
	public static TextTable table(String strFile, String strHdr) {
		try {
			return TextTable.read(strFile, strHdr);
		} catch (IOException ex) {
			Tool.fail("cannot read table: " + ex.getMessage());
			return null;
		}
	}

	/** Reads the domain file; fails on an error. */
	public static Domains domains(String strFile) {
		try {
			return Domains.read(strFile);
		} catch (IOException ex) {
			Tool.fail("cannot read domains: " + ex.getMessage());
			return null;
		}
	}

	/** Writes the table; fails on an error. */
	public static void write(TextTable tab, String strFile) {
		try {
			tab.write(strFile);
		} catch (IOException ex) {
			Tool.fail("cannot write " + strFile + ": " + ex.getMessage());
		}
	}

	/** Opens a model file for writing; fails on an error. */
	public static PrintWriter open(String strFile) {
		try {
			return new PrintWriter(strFile);
		} catch (IOException ex) {
			Tool.fail("cannot write " + strFile + ": " + ex.getMessage());
			return null;
		}
	}

	/** Returns the files of the command line; fails unless there are n. */
	public static List<String> files(String[] args, int n) {
		List<String> lst = Tool.files(args);
		if (lst.size() != n) {
			Tool.fail("expected " + n + " file arguments, got " + lst.size() + " (run without arguments for usage)");
		}
		return lst;
	}
}
