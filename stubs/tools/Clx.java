// Stand-in (replacement) for the outside native tool "clx" (cluster execution), which can't be
// had; written from the program's calls of it (evsazo.clustering.fuzzyprob.ClxTask).
package tools;

import java.util.List;

/**
 * clx clsfile [-h hdr] tab out: appends the cluster with the highest membership ("cluster",
 * 1-based) and that membership ("membership") to the table.
 */
public class Clx {

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("clx - cluster model execution (stand-in)\n"
					+ "usage: clx clsfile [-h hdrfile] tabfile outfile\n"
					+ "Appends the columns 'cluster' (1-based number of the cluster with the highest\n"
					+ "membership) and 'membership' (that membership degree).");
		}
		List<String> lstFiles = Coding.files(args, 3);
		Cli cli = Cli.read(lstFiles.get(0));
		TextTable tab = Coding.table(lstFiles.get(1), Tool.hdr(args));
		cli.m_cod.bind(tab);
		int nRows = tab.m_lstRows.size();
		String[] arrCluster = new String[nRows];
		String[] arrMem = new String[nRows];
		for (int i = 0; i < nRows; i++) {
			double[] arrRow = cli.m_cod.encode(tab, i, Double.NaN);
			int k = cli.winner(arrRow);
			arrCluster[i] = String.valueOf(k + 1);
			arrMem[i] = Coding.fmt(cli.memberships(arrRow)[k]);
		}
		tab.addColumn("cluster", arrCluster);
		tab.addColumn("membership", arrMem);
		Coding.write(tab, lstFiles.get(2));
	}
}
