// Stand-in (replacement) for the outside native tool "mlpx" (multilayer perceptron execution),
// which can't be had; written from the program's calls of it (evsazo.neuralnets.mlp.MlpxTask).
package tools;

import java.util.List;

/**
 * mlpx mlp [-h hdr] tab out: appends the network's output (column "mlp").
 */
public class Mlpx {

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("mlpx - multilayer perceptron execution (stand-in)\n"
					+ "usage: mlpx mlpfile [-h hdrfile] tabfile outfile\n"
					+ "Appends the column 'mlp': the predicted value, or for a nominal target the value\n"
					+ "with the highest output.");
		}
		List<String> lstFiles = Coding.files(args, 3);
		Mlpt mlp = Mlpt.read(lstFiles.get(0));
		TextTable tab = Coding.table(lstFiles.get(1), Tool.hdr(args));
		mlp.m_codIn.bind(tab);
		String[] arrPred = new String[tab.m_lstRows.size()];
		for (int i = 0; i < arrPred.length; i++) {
			arrPred[i] = mlp.m_codOut.decode(mlp.run(mlp.m_codIn.encode(tab, i)));
		}
		tab.addColumn("mlp", arrPred);
		Coding.write(tab, lstFiles.get(2));
	}
}
