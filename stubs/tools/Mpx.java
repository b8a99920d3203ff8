// Stand-in (replacement) for the outside native tool "mpx" (multipolynomial regression
// execution), which can't be had; written from the program's calls of it (evsazo.regression.MpxTask).
package tools;

import java.util.List;

/**
 * mpx reg [-h hdr] tab out: appends the predicted value (column "mpr"; "?" if an input is
 * missing).
 */
public class Mpx {

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("mpx - multipolynomial regression execution (stand-in)\n"
					+ "usage: mpx regfile [-h hdrfile] tabfile outfile\n"
					+ "Appends the column 'mpr': the predicted value ('?' if an input is missing).");
		}
		List<String> lstFiles = Coding.files(args, 3);
		Mpr reg = Mpr.read(lstFiles.get(0));
		TextTable tab = Coding.table(lstFiles.get(1), Tool.hdr(args));
		reg.bind(tab);
		String[] arrPred = new String[tab.m_lstRows.size()];
		for (int i = 0; i < arrPred.length; i++) {
			double[] arrTerms = reg.terms(tab, i);
			double d = arrTerms == null ? Double.NaN : 0;
			for (int k = 0; arrTerms != null && k < arrTerms.length; k++) {
				d += reg.m_arrCoeffs[k] * arrTerms[k];
			}
			arrPred[i] = Coding.fmt(d);
		}
		tab.addColumn("mpr", arrPred);
		Coding.write(tab, lstFiles.get(2));
	}
}
