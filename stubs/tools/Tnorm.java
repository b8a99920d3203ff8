// Stand-in (replacement) for the outside native tool "tnorm", which can't be had;
// written from the program's calls of it (TNormTask).
package tools;

import java.io.IOException;
import java.util.List;

/**
 * Normalises the numeric columns of a table: to mean 0 and standard deviation 1, or with -r to
 * the range [0,1].
 */
public class Tnorm {

	private static final String USAGE =
		"usage: tnorm [options] [-h hdrfile] tabfile outfile\n"
		+ "normalise the numeric columns of a table (to mean 0, standard deviation 1)\n"
		+ "-r          normalise to the range [0,1] instead\n"
		+ "-c<name>    column to leave as it is (e.g. the target column)\n"
		+ "-h hdrfile  file with the header line (then tabfile has no header)\n"
		+ "tabfile     table to read\n"
		+ "outfile     table to write (missing values ? stay missing)\n";

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage(USAGE);
		}
		List<String> lstFiles = Tool.files(args);
		if (lstFiles.size() != 2) {
			Tool.fail("tnorm: need a table file and an output file");
		}
		try {
			TextTable tab = TextTable.read(lstFiles.get(0), Tool.hdr(args));
			boolean bRange = Tool.opt(args, 'r') != null;
			String strKeep = Tool.opt(args, 'c');
			for (int nCol = 0; nCol < tab.m_arrNames.length; nCol++) {
				if (!tab.isNumeric(nCol) || tab.m_arrNames[nCol].equals(strKeep)) {
					continue;
				}
				int n = 0;
				double dSum = 0, dSqr = 0;
				double dMin = Double.POSITIVE_INFINITY, dMax = Double.NEGATIVE_INFINITY;
				for (int nRow = 0; nRow < tab.m_lstRows.size(); nRow++) {
					double d = tab.num(nRow, nCol);
					if (!Double.isNaN(d)) {
						n++;
						dSum += d;
						dSqr += d * d;
						dMin = Math.min(dMin, d);
						dMax = Math.max(dMax, d);
					}
				}
				if (n == 0) {
					continue;
				}
				double dOff = bRange ? dMin : dSum / n;
				double dScale = bRange ? dMax - dMin : Math.sqrt(Math.max(0, dSqr / n - dOff * dOff));
				if (dScale <= 0) {
					dScale = 1;
				}
				for (int nRow = 0; nRow < tab.m_lstRows.size(); nRow++) {
					double d = tab.num(nRow, nCol);
					tab.m_lstRows.get(nRow)[nCol] = Tool.fmt((d - dOff) / dScale);
				}
			}
			tab.write(lstFiles.get(1));
			Tool.msg("writing " + lstFiles.get(1) + " ... [" + tab.m_lstRows.size() + " tuple(s)] done.");
		} catch (IOException ex) {
			Tool.fail("tnorm: " + ex.getMessage());
		}
	}
}
