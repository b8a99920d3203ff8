// Stand-in (replacement) for the outside native tool "xmat", which can't be had;
// written from the program's calls of it (XmatTask) and from the reader of its output
// (evsazo.common.ConfusionMatrix.count).
package tools;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the confusion matrix of a class column against a predicted column of a table.
 */
public class Xmat {

	private static final String USAGE =
		"usage: xmat [options] [-h hdrfile] tabfile matfile\n"
		+ "compute the confusion matrix of a class column against a predicted column\n"
		+ "-c<name>    class column (default: the last but one column)\n"
		+ "-p<name>    predicted column (default: the last column)\n"
		+ "-h hdrfile  file with the header line (then tabfile has no header)\n"
		+ "tabfile     table to read\n"
		+ "matfile     file to write the confusion matrix to\n"
		+ "Rows with a missing class or prediction (?) are not counted.\n";

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage(USAGE);
		}
		List<String> lstFiles = Tool.files(args);
		if (lstFiles.size() != 2) {
			Tool.fail("xmat: need a table file and a matrix file");
		}
		try {
			TextTable tab = TextTable.read(lstFiles.get(0), Tool.hdr(args));
			int nPred = column(tab, Tool.opt(args, 'p'), tab.m_arrNames.length - 1);
			int nReal = column(tab, Tool.opt(args, 'c'), tab.m_arrNames.length - 2);
			// the values of both columns, in order of first appearance
			List<String> lstVals = new ArrayList<String>();
			int nSkipped = 0;
			for (String[] arrRow : tab.m_lstRows) {
				if (arrRow[nReal].equals("?") || arrRow[nPred].equals("?")) {
					nSkipped++;
					continue;
				}
				if (!lstVals.contains(arrRow[nReal])) {
					lstVals.add(arrRow[nReal]);
				}
				if (!lstVals.contains(arrRow[nPred])) {
					lstVals.add(arrRow[nPred]);
				}
			}
			int n = lstVals.size();
			int[][] arrCounts = new int[n][n];
			for (String[] arrRow : tab.m_lstRows) {
				if (!arrRow[nReal].equals("?") && !arrRow[nPred].equals("?")) {
					arrCounts[lstVals.indexOf(arrRow[nReal])][lstVals.indexOf(arrRow[nPred])]++;
				}
			}
			if (nSkipped > 0) {
				Tool.msg("xmat: " + nSkipped + " row(s) with a missing value not counted");
			}
			write(lstFiles.get(1), tab.m_arrNames[nReal], tab.m_arrNames[nPred], lstVals, arrCounts);
			Tool.msg("writing " + lstFiles.get(1) + " ... done.");
		} catch (IOException ex) {
			Tool.fail("xmat: " + ex.getMessage());
		}
	}

	/** Returns the index of the named column, or nDefault for a null name; fails if absent. */
	private static int column(TextTable tab, String strName, int nDefault) {
		int nCol = (strName == null) ? nDefault : tab.indexOf(strName);
		if (nCol < 0) {
			Tool.fail("xmat: no column " + (strName == null ? "to use" : strName));
		}
		return nCol;
	}

	/** Writes the matrix: rows = class values, columns = predicted values, plus the errors. */
	private static void write(String strFile, String strReal, String strPred, List<String> lstVals,
			int[][] arrCounts) throws IOException {
		int n = lstVals.size();
		int nWidth = 6;
		for (String strVal : lstVals) {
			nWidth = Math.max(nWidth, strVal.length());
		}
		PrintWriter out = new PrintWriter(new FileWriter(strFile));
		out.println("confusion matrix for " + strReal + " vs. " + strPred + " :");
		StringBuilder sb = new StringBuilder(" no | " + pad("value", nWidth) + " |");
		for (int j = 1; j <= n; j++) {
			sb.append(String.format(" %5d", j));
		}
		out.println(sb.append(" | errors"));
		// the separator line must be two tokens, the second an identifier
		// (ConfusionMatrix.count skips two tokens there): two runs of '_'
		String strSep = "___ " + "_".repeat(nWidth + 6 * n + 12);
		out.println(strSep);
		int[] arrColErrs = new int[n];
		int nTotal = 0;
		for (int i = 0; i < n; i++) {
			sb = new StringBuilder(String.format("%3d | ", i + 1) + pad(lstVals.get(i), nWidth) + " |");
			int nErrs = 0;
			for (int j = 0; j < n; j++) {
				sb.append(String.format(" %5d", arrCounts[i][j]));
				if (i != j) {
					nErrs += arrCounts[i][j];
					arrColErrs[j] += arrCounts[i][j];
				}
			}
			nTotal += nErrs;
			out.println(sb.append(String.format(" | %6d", nErrs)));
		}
		out.println(strSep);
		sb = new StringBuilder("    | " + pad("errors", nWidth) + " |");
		for (int j = 0; j < n; j++) {
			sb.append(String.format(" %5d", arrColErrs[j]));
		}
		out.println(sb.append(String.format(" | %6d", nTotal)));
		out.close();
		if (out.checkError()) {
			throw new IOException("cannot write " + strFile);
		}
	}

	/** Pads a text with blanks to the given width. */
	private static String pad(String str, int nWidth) {
		return String.format("%-" + nWidth + "s", str);
	}
}
