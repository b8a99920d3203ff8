// Stand-in (replacement) for the outside native tool "bcx" (Bayes classifier execution), which
// can't be had; written from the program's calls of it (evsazo.bayes.BcxTask).
package tools;

import java.util.List;

/**
 * bcx bc [-h hdr] tab out: appends the most probable class (column "bc") as the last column.
 */
public class Bcx {

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("bcx - naive Bayes classifier execution (stand-in)\n"
					+ "usage: bcx bcfile [-h hdrfile] tabfile outfile\n"
					+ "Appends the column 'bc': the most probable class.");
		}
		List<String> lstFiles = Coding.files(args, 3);
		Bci bc = Bci.read(lstFiles.get(0));
		TextTable tab = Coding.table(lstFiles.get(1), Tool.hdr(args));
		bc.bind(tab);
		String[] arrPred = new String[tab.m_lstRows.size()];
		for (int i = 0; i < arrPred.length; i++) {
			arrPred[i] = bc.classify(tab, i);
		}
		tab.addColumn("bc", arrPred);
		Coding.write(tab, lstFiles.get(2));
	}
}
