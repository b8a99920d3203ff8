// Stand-in (replacement) for the outside native tool "clc" (cluster comparison), which can't be
// had; written from the program's calls of it (evsazo.clustering.fuzzyprob.ClcTask).
package tools;

import java.util.List;

/**
 * clc cls1 cls2 [-h hdr] tab: compares the crisp assignments of two cluster models on a table
 * and prints the contingency table, the Rand index and the agreement to stdout.
 */
public class Clc {

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("clc - cluster model comparison (stand-in)\n"
					+ "usage: clc clsfile1 clsfile2 [-h hdrfile] tabfile\n"
					+ "Assigns each row to the cluster of highest membership in both models and prints\n"
					+ "to stdout the contingency table, the Rand index, the adjusted Rand index and the\n"
					+ "agreement (share of rows in matched clusters, clusters matched greedily).");
		}
		List<String> lstFiles = Coding.files(args, 3);
		Cli cli1 = Cli.read(lstFiles.get(0));
		Cli cli2 = Cli.read(lstFiles.get(1));
		TextTable tab = Coding.table(lstFiles.get(2), Tool.hdr(args));
		cli1.m_cod.bind(tab);
		cli2.m_cod.bind(tab);
		int nRows = tab.m_lstRows.size();
		int n1 = cli1.m_arrCenters.length, n2 = cli2.m_arrCenters.length;
		long[][] arrCont = new long[n1][n2];
		for (int i = 0; i < nRows; i++) {
			int a = cli1.winner(cli1.m_cod.encode(tab, i, Double.NaN));
			arrCont[a][cli2.winner(cli2.m_cod.encode(tab, i, Double.NaN))]++;
		}
		// pair counts: both together, together in 1, together in 2
		double dBoth = 0, dIn1 = 0, dIn2 = 0;
		long[] arrCol = new long[n2];
		for (int a = 0; a < n1; a++) {
			long nRow = 0;
			for (int b = 0; b < n2; b++) {
				dBoth += pairs(arrCont[a][b]);
				nRow += arrCont[a][b];
				arrCol[b] += arrCont[a][b];
			}
			dIn1 += pairs(nRow);
		}
		for (int b = 0; b < n2; b++) {
			dIn2 += pairs(arrCol[b]);
		}
		double dAll = pairs(nRows);
		double dRand = dAll > 0 ? (dAll + 2 * dBoth - dIn1 - dIn2) / dAll : 1;
		double dExp = dAll > 0 ? dIn1 * dIn2 / dAll : 0;
		double dMax = (dIn1 + dIn2) / 2;
		double dAdj = dMax - dExp != 0 ? (dBoth - dExp) / (dMax - dExp) : 1;
		// greedy matching of clusters by the largest remaining contingency count
		long[][] arrRest = new long[n1][];
		for (int a = 0; a < n1; a++) {
			arrRest[a] = arrCont[a].clone();
		}
		long nMatched = 0;
		for (int nStep = 0; nStep < Math.min(n1, n2); nStep++) {
			int nA = 0, nB = 0;
			for (int a = 0; a < n1; a++) {
				for (int b = 0; b < n2; b++) {
					if (arrRest[a][b] > arrRest[nA][nB]) {
						nA = a;
						nB = b;
					}
				}
			}
			nMatched += Math.max(0, arrRest[nA][nB]);
			for (int b = 0; b < n2; b++) {
				arrRest[nA][b] = -1;
			}
			for (int a = 0; a < n1; a++) {
				arrRest[a][nB] = -1;
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append("comparison of " + lstFiles.get(0) + " (rows) and " + lstFiles.get(1) + " (columns) on "
				+ lstFiles.get(2) + "\n");
		sb.append("contingency table:\n");
		for (int a = 0; a < n1; a++) {
			sb.append(a + 1).append(" |");
			for (int b = 0; b < n2; b++) {
				sb.append(' ').append(arrCont[a][b]);
			}
			sb.append('\n');
		}
		sb.append("Rand index: " + Coding.fmt(dRand) + "\n");
		sb.append("adjusted Rand index: " + Coding.fmt(dAdj) + "\n");
		sb.append("agreement: " + Coding.fmt(nRows > 0 ? (double) nMatched / nRows : 1) + " (" + nMatched + " of "
				+ nRows + " rows)\n");
		System.out.print(sb);
	}

	/** Returns the number of pairs of n things. */
	private static double pairs(long n) {
		return n * (n - 1) / 2.0;
	}
}
