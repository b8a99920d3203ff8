// Stand-in (replacement) for the outside native tool "rbft" (radial basis function network
// training), which can't be had; written from the program's calls of it (evsazo.neuralnets.rbf.RbftTask).
package tools;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * rbft [-c#] [-n#] dom [-h hdr] tab rbf: trains a radial basis function network: k-means centres
 * and least-squares output weights. The network object is shared with rbfx.
 */
public class Rbft {

	/** The codings of the inputs and of the target, as in mlpt. */
	public Mlpt m_codes = new Mlpt();
	/** Per centre: the radius, then the coordinates. */
	public double[][] m_arrCenters;
	/** Per output unit: bias, then the centre weights. */
	public double[][] m_arrOut;

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("rbft - radial basis function network training (stand-in)\n"
					+ "usage: rbft [options] domfile [-h hdrfile] tabfile rbffile\n"
					+ "  -c#  target column (default: the last column of the domain file)\n"
					+ "  -n#  number of centres (default 10, at most the number of rows)\n"
					+ "Gaussian units at k-means centres, radius = 1.5 x the distance to the nearest\n"
					+ "other centre; output weights by least squares. Inputs: the other columns of the\n"
					+ "domain file (numbers z-scored, missing = mean; nominal 1-in-n). A nominal target\n"
					+ "gets one output per value; the value with the highest output is predicted.");
		}
		List<String> lstFiles = Coding.files(args, 3);
		Domains doms = Coding.domains(lstFiles.get(0));
		TextTable tab = Coding.table(lstFiles.get(1), Tool.hdr(args));
		Rbft rbf = new Rbft();
		rbf.m_codes.code(doms, tab, Tool.opt(args, 'c'));
		List<double[]> lstIn = new ArrayList<double[]>();
		List<double[]> lstOut = new ArrayList<double[]>();
		rbf.m_codes.patterns(tab, lstIn, lstOut);
		int nRows = lstIn.size();
		int nCenters = Math.max(1, Math.min(nRows, (int) Coding.opt(args, 'n', 10)));
		int nIn = lstIn.get(0).length;
		// k-means: start with the row farthest from the mean, then each time the farthest from the centres
		double[][] arrC = new double[nCenters][];
		double[] arrMin = new double[nRows];
		Arrays.fill(arrMin, Double.MAX_VALUE);
		double[] arrLast = new double[nIn];
		for (int k = 0; k < nCenters; k++) {
			int nBest = 0;
			for (int i = 0; i < nRows; i++) {
				arrMin[i] = Math.min(arrMin[i], Cli.dist(lstIn.get(i), arrLast));
				if (arrMin[i] > arrMin[nBest]) {
					nBest = i;
				}
			}
			arrC[k] = lstIn.get(nBest).clone();
			arrLast = arrC[k];
		}
		int[] arrAssign = new int[nRows];
		for (int nIt = 0; nIt < 100; nIt++) {
			boolean bChanged = false;
			for (int i = 0; i < nRows; i++) {
				int nBest = 0;
				for (int k = 1; k < nCenters; k++) {
					if (Cli.dist(lstIn.get(i), arrC[k]) < Cli.dist(lstIn.get(i), arrC[nBest])) {
						nBest = k;
					}
				}
				bChanged |= nBest != arrAssign[i];
				arrAssign[i] = nBest;
			}
			if (!bChanged && nIt > 0) {
				break;
			}
			double[][] arrSum = new double[nCenters][nIn];
			int[] arrCount = new int[nCenters];
			for (int i = 0; i < nRows; i++) {
				arrCount[arrAssign[i]]++;
				for (int j = 0; j < nIn; j++) {
					arrSum[arrAssign[i]][j] += lstIn.get(i)[j];
				}
			}
			for (int k = 0; k < nCenters; k++) {
				for (int j = 0; j < nIn && arrCount[k] > 0; j++) {
					arrC[k][j] = arrSum[k][j] / arrCount[k];
				}
			}
		}
		rbf.m_arrCenters = new double[nCenters][nIn + 1];
		for (int k = 0; k < nCenters; k++) {
			double dMin = Double.MAX_VALUE;
			for (int k2 = 0; k2 < nCenters; k2++) {
				if (k2 != k) {
					dMin = Math.min(dMin, Cli.dist(arrC[k], arrC[k2]));
				}
			}
			rbf.m_arrCenters[k][0] = dMin < Double.MAX_VALUE && dMin > 1e-12 ? 1.5 * Math.sqrt(dMin) : 1;
			System.arraycopy(arrC[k], 0, rbf.m_arrCenters[k], 1, nIn);
		}
		double[][] arrA = new double[nRows][];
		for (int i = 0; i < nRows; i++) {
			arrA[i] = rbf.basis(lstIn.get(i));
		}
		int nOut = lstOut.get(0).length;
		rbf.m_arrOut = new double[nOut][];
		for (int o = 0; o < nOut; o++) {
			double[] arrB = new double[nRows];
			for (int i = 0; i < nRows; i++) {
				arrB[i] = lstOut.get(i)[o];
			}
			rbf.m_arrOut[o] = Mpr.solve(arrA, arrB);
		}
		PrintWriter out = Coding.open(lstFiles.get(2));
		out.println("# radial basis function network (stand-in rbft)");
		rbf.m_codes.write(out);
		for (double[] arrW : rbf.m_arrCenters) {
			out.println("center" + Mlpt.join(arrW));
		}
		for (double[] arrW : rbf.m_arrOut) {
			out.println("wout" + Mlpt.join(arrW));
		}
		out.close();
	}

	/** Reads a network file. */
	public static Rbft read(String strFile) {
		List<String[]> lstLines = Coding.readLines(strFile);
		Rbft rbf = new Rbft();
		rbf.m_codes.m_codIn = Coding.read(lstLines, "input");
		rbf.m_codes.m_codOut = Coding.read(lstLines, "target");
		rbf.m_arrCenters = Mlpt.weights(lstLines, "center", rbf.m_codes.m_codIn.width() + 1, strFile);
		rbf.m_arrOut = Mlpt.weights(lstLines, "wout", rbf.m_arrCenters.length + 1, strFile);
		if (rbf.m_codes.m_codOut.m_lstNames.size() != 1 || rbf.m_arrCenters.length == 0
				|| rbf.m_arrOut.length != rbf.m_codes.m_codOut.width()) {
			Tool.fail(strFile + ": malformed network");
		}
		return rbf;
	}

	/** Returns 1, then the activations of the centres, for a coded input. */
	public double[] basis(double[] arrX) {
		double[] arr = new double[m_arrCenters.length + 1];
		arr[0] = 1;
		for (int k = 0; k < m_arrCenters.length; k++) {
			double d = 0;
			for (int j = 0; j < arrX.length; j++) {
				d += (arrX[j] - m_arrCenters[k][j + 1]) * (arrX[j] - m_arrCenters[k][j + 1]);
			}
			arr[k + 1] = Math.exp(-d / (2 * m_arrCenters[k][0] * m_arrCenters[k][0]));
		}
		return arr;
	}

	/** Returns the outputs for a coded input. */
	public double[] run(double[] arrX) {
		double[] arrB = basis(arrX);
		double[] arrY = new double[m_arrOut.length];
		for (int o = 0; o < arrY.length; o++) {
			for (int k = 0; k < arrB.length; k++) {
				arrY[o] += m_arrOut[o][k] * arrB[k];
			}
		}
		return arrY;
	}
}
