// Stand-in (replacement) for the outside native tool "lvqx" (LVQ execution), which can't be had;
// written from the program's calls of it (evsazo.clustering.Module, task LvqxTask).
package tools;

import java.util.List;

/**
 * lvqx lvq [-h hdr] tab out: appends the class of the nearest prototype (column "lvq").
 */
public class Lvqx {

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("lvqx - learning vector quantization execution (stand-in)\n"
					+ "usage: lvqx lvqfile [-h hdrfile] tabfile outfile\n"
					+ "Appends the column 'lvq': the class of the nearest prototype.");
		}
		List<String> lstFiles = Coding.files(args, 3);
		Lvqt lvq = Lvqt.read(lstFiles.get(0));
		TextTable tab = Coding.table(lstFiles.get(1), Tool.hdr(args));
		lvq.m_cod.bind(tab);
		String[] arrPred = new String[tab.m_lstRows.size()];
		for (int i = 0; i < arrPred.length; i++) {
			arrPred[i] = lvq.m_lstProtoClasses.get(lvq.nearest(lvq.m_cod.encode(tab, i, Double.NaN)));
		}
		tab.addColumn("lvq", arrPred);
		Coding.write(tab, lstFiles.get(2));
	}
}
