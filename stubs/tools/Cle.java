// Stand-in (replacement) for the outside native tool "cle" (cluster evaluation), which can't be
// had; written from the program's calls of it (evsazo.clustering.fuzzyprob.CleTask).
package tools;

import java.util.List;

/**
 * cle clsfile [-h hdr] tab: prints evaluation measures of a cluster model on a table to stdout
 * (the program logs stdout).
 */
public class Cle {

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("cle - cluster model evaluation (stand-in)\n"
					+ "usage: cle clsfile [-h hdrfile] tabfile\n"
					+ "Prints to stdout: objective function, partition coefficient, partition entropy,\n"
					+ "and per cluster the crisp size, the fuzzy size and the centre.");
		}
		List<String> lstFiles = Coding.files(args, 2);
		Cli cli = Cli.read(lstFiles.get(0));
		TextTable tab = Coding.table(lstFiles.get(1), Tool.hdr(args));
		cli.m_cod.bind(tab);
		int nRows = tab.m_lstRows.size();
		int nClusters = cli.m_arrCenters.length;
		int[] arrCrisp = new int[nClusters];
		double[] arrFuzzy = new double[nClusters];
		double dObj = 0, dCoeff = 0, dEntropy = 0;
		for (int i = 0; i < nRows; i++) {
			double[] arrRow = cli.m_cod.encode(tab, i, Double.NaN);
			double[] arrMem = cli.memberships(arrRow);
			arrCrisp[cli.winner(arrRow)]++;
			for (int k = 0; k < nClusters; k++) {
				arrFuzzy[k] += arrMem[k];
				dObj += Math.pow(arrMem[k], cli.m_dFuzzifier) * Cli.dist(arrRow, cli.m_arrCenters[k]);
				dCoeff += arrMem[k] * arrMem[k];
				dEntropy -= arrMem[k] > 0 ? arrMem[k] * Math.log(arrMem[k]) : 0;
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append("cluster evaluation of " + lstFiles.get(0) + " on " + lstFiles.get(1) + "\n");
		sb.append("rows: " + nRows + ", clusters: " + nClusters + "\n");
		sb.append("objective function (z-scored units): " + Coding.fmt(dObj) + "\n");
		sb.append("partition coefficient: " + Coding.fmt(nRows > 0 ? dCoeff / nRows : Double.NaN) + "\n");
		sb.append("partition entropy: " + Coding.fmt(nRows > 0 ? dEntropy / nRows : Double.NaN) + "\n");
		sb.append("cluster | crisp size | fuzzy size | centre (" + String.join(", ", cli.m_cod.m_lstNames) + ")\n");
		for (int k = 0; k < nClusters; k++) {
			sb.append((k + 1) + " | " + arrCrisp[k] + " | " + Coding.fmt(arrFuzzy[k]) + " |");
			for (int j = 0; j < cli.m_arrCenters[k].length; j++) {
				double[] arrScale = cli.m_cod.m_lstScales.get(j);
				sb.append(' ').append(Coding.fmt(cli.m_arrCenters[k][j] * arrScale[1] + arrScale[0]));
			}
			sb.append('\n');
		}
		System.out.print(sb);
	}
}
