// Stand-in (replacement) for the outside native tool "rbfx" (radial basis function network
// execution), which can't be had; written from the program's calls of it (evsazo.neuralnets.rbf.RbfxTask).
package tools;

import java.util.List;

/**
 * rbfx rbf [-h hdr] tab out: appends the network's output (column "rbf").
 */
public class Rbfx {

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("rbfx - radial basis function network execution (stand-in)\n"
					+ "usage: rbfx rbffile [-h hdrfile] tabfile outfile\n"
					+ "Appends the column 'rbf': the predicted value, or for a nominal target the value\n"
					+ "with the highest output.");
		}
		List<String> lstFiles = Coding.files(args, 3);
		Rbft rbf = Rbft.read(lstFiles.get(0));
		TextTable tab = Coding.table(lstFiles.get(1), Tool.hdr(args));
		Coding cod = rbf.m_codes.m_codIn;
		cod.bind(tab);
		String[] arrPred = new String[tab.m_lstRows.size()];
		for (int i = 0; i < arrPred.length; i++) {
			arrPred[i] = rbf.m_codes.m_codOut.decode(rbf.run(cod.encode(tab, i)));
		}
		tab.addColumn("rbf", arrPred);
		Coding.write(tab, lstFiles.get(2));
	}
}
