// Stand-in (replacement) for the outside native tool "mlps" (multilayer perceptron sensitivity
// analysis), which can't be had; written from the program's calls of it (evsazo.neuralnets.mlp.MlpsTask).
package tools;

import java.util.Arrays;
import java.util.List;

/**
 * mlps mlp [-h hdr] tab out: writes a table "input,sensitivity" with one row per input column.
 */
public class Mlps {

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("mlps - multilayer perceptron sensitivity analysis (stand-in)\n"
					+ "usage: mlps mlpfile [-h hdrfile] tabfile outfile\n"
					+ "Writes a table with the columns 'input' and 'sensitivity', one row per input:\n"
					+ "the mean over the table's rows of the absolute change of the outputs (summed,\n"
					+ "in z-scored target units or output activations) per standard deviation of a\n"
					+ "numeric input, or the largest output change between the values of a nominal one.");
		}
		List<String> lstFiles = Coding.files(args, 3);
		Mlpt mlp = Mlpt.read(lstFiles.get(0));
		TextTable tab = Coding.table(lstFiles.get(1), Tool.hdr(args));
		mlp.m_codIn.bind(tab);
		int nInputs = mlp.m_codIn.m_lstNames.size();
		int nRows = tab.m_lstRows.size();
		double[] arrSens = new double[nInputs];
		for (int i = 0; i < nRows; i++) {
			double[] arrX = mlp.m_codIn.encode(tab, i);
			int k = 0;
			for (int a = 0; a < nInputs; a++) {
				List<String> lstVals = mlp.m_codIn.m_lstValues.get(a);
				int nWidth = lstVals == null ? 1 : lstVals.size();
				double[][] arrY;
				if (lstVals == null) {
					// central difference
					double dX = arrX[k];
					arrX[k] = dX + 1e-4;
					double[] arrUp = mlp.run(arrX);
					arrX[k] = dX - 1e-4;
					arrY = new double[][] { arrUp, mlp.run(arrX) };
					arrX[k] = dX;
				} else {
					double[] arrOld = Arrays.copyOfRange(arrX, k, k + nWidth);
					arrY = new double[nWidth][];
					for (int v = 0; v < nWidth; v++) {
						Arrays.fill(arrX, k, k + nWidth, 0);
						arrX[k + v] = 1;
						arrY[v] = mlp.run(arrX);
					}
					System.arraycopy(arrOld, 0, arrX, k, nWidth);
				}
				double dMax = 0;
				for (double[] arrY1 : arrY) {
					for (double[] arrY2 : arrY) {
						double d = 0;
						for (int o = 0; o < arrY1.length; o++) {
							d += Math.abs(arrY1[o] - arrY2[o]);
						}
						dMax = Math.max(dMax, d);
					}
				}
				arrSens[a] += lstVals == null ? dMax / 2e-4 : dMax;
				k += nWidth;
			}
		}
		TextTable tabOut = new TextTable();
		tabOut.m_arrNames = new String[] { "input", "sensitivity" };
		for (int a = 0; a < nInputs; a++) {
			tabOut.m_lstRows.add(new String[] { mlp.m_codIn.m_lstNames.get(a),
					Coding.fmt(nRows > 0 ? arrSens[a] / nRows : Double.NaN) });
		}
		Coding.write(tabOut, lstFiles.get(2));
	}
}
