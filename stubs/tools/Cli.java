// Stand-in (replacement) for the outside native tool "cli" (cluster induction), which can't be
// had; written from the program's calls of it (evsazo.clustering.fuzzyprob.CliTask).
package tools;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

/**
 * cli [-n#] [-m#] [-i#] dom [-h hdr] tab cls: induces a fuzzy c-means cluster model from the
 * numeric columns of the domain file. The model object is shared with clx, cle and clc.
 */
public class Cli {

	/** The coding of the clustered columns. */
	public Coding m_cod;
	/** The fuzzifier. */
	public double m_dFuzzifier;
	/** The cluster centres, in coded (z-scored) units. */
	public double[][] m_arrCenters;

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("cli - fuzzy c-means cluster induction (stand-in)\n"
					+ "usage: cli [options] domfile [-h hdrfile] tabfile clsfile\n"
					+ "  -n#  number of clusters (default 2)\n"
					+ "  -m#  fuzzifier, > 1 (default 2)\n"
					+ "  -i#  maximal number of iterations (default 100)\n"
					+ "Clusters the numeric columns of the domain file (z-scored; missing values left out).\n"
					+ "Memberships sum to 1 per row (probabilistic fuzzy c-means).");
		}
		List<String> lstFiles = Coding.files(args, 3);
		int nClusters = (int) Coding.opt(args, 'n', 2);
		Cli cli = new Cli();
		cli.m_dFuzzifier = Coding.opt(args, 'm', 2);
		int nIter = (int) Coding.opt(args, 'i', 100);
		if (nClusters < 1 || cli.m_dFuzzifier <= 1) {
			Tool.fail("need -n >= 1 and -m > 1");
		}
		Domains doms = Coding.domains(lstFiles.get(0));
		TextTable tab = Coding.table(lstFiles.get(1), Tool.hdr(args));
		cli.m_cod = Coding.create(doms, tab, null, true);
		if (cli.m_cod.width() == 0) {
			Tool.fail("the domain file names no numeric column");
		}
		int nRows = tab.m_lstRows.size();
		if (nRows < nClusters) {
			Tool.fail("fewer rows than clusters");
		}
		cli.m_cod.bind(tab);
		double[][] arrData = new double[nRows][];
		for (int i = 0; i < nRows; i++) {
			arrData[i] = cli.m_cod.encode(tab, i, Double.NaN);
		}
		// start: the row farthest from the mean, then each time the row farthest from the centres
		cli.m_arrCenters = new double[nClusters][];
		double[] arrMin = new double[nRows];
		Arrays.fill(arrMin, Double.MAX_VALUE);
		double[] arrLast = new double[arrData[0].length];
		for (int k = 0; k < nClusters; k++) {
			int nBest = 0;
			for (int i = 0; i < nRows; i++) {
				arrMin[i] = Math.min(arrMin[i], dist(arrData[i], arrLast));
				if (arrMin[i] > arrMin[nBest]) {
					nBest = i;
				}
			}
			arrLast = arrData[nBest].clone();
			for (int j = 0; j < arrLast.length; j++) {
				arrLast[j] = Double.isNaN(arrLast[j]) ? 0 : arrLast[j];
			}
			cli.m_arrCenters[k] = arrLast.clone();
		}
		for (int nIt = 0; nIt < nIter; nIt++) {
			double[][] arrSum = new double[nClusters][arrLast.length];
			double[][] arrWeight = new double[nClusters][arrLast.length];
			for (double[] arrRow : arrData) {
				double[] arrMem = cli.memberships(arrRow);
				for (int k = 0; k < nClusters; k++) {
					double dW = Math.pow(arrMem[k], cli.m_dFuzzifier);
					for (int j = 0; j < arrRow.length; j++) {
						if (!Double.isNaN(arrRow[j])) {
							arrWeight[k][j] += dW;
							arrSum[k][j] += dW * arrRow[j];
						}
					}
				}
			}
			double dShift = 0;
			for (int k = 0; k < nClusters; k++) {
				for (int j = 0; j < arrLast.length; j++) {
					if (arrWeight[k][j] <= 0) {
						continue;
					}
					double d = arrSum[k][j] / arrWeight[k][j];
					dShift = Math.max(dShift, Math.abs(d - cli.m_arrCenters[k][j]));
					cli.m_arrCenters[k][j] = d;
				}
			}
			if (dShift < 1e-9) {
				break;
			}
		}
		PrintWriter out = Coding.open(lstFiles.get(2));
		out.println("# fuzzy c-means cluster model (stand-in cli)");
		out.println("clusters " + nClusters);
		out.println("fuzzifier " + cli.m_dFuzzifier);
		cli.m_cod.write(out, "input");
		for (double[] arrCenter : cli.m_arrCenters) {
			StringBuilder sb = new StringBuilder("center");
			for (double d : arrCenter) {
				sb.append(' ').append(d);
			}
			out.println(sb);
		}
		out.close();
	}

	/** Reads a cluster model file. */
	public static Cli read(String strFile) {
		List<String[]> lstLines = Coding.readLines(strFile);
		Cli cli = new Cli();
		cli.m_cod = Coding.read(lstLines, "input");
		cli.m_dFuzzifier = Coding.num(Coding.line(lstLines, "fuzzifier"), 1);
		int nClusters = (int) Coding.num(Coding.line(lstLines, "clusters"), 1);
		cli.m_arrCenters = new double[nClusters][];
		int k = 0;
		for (String[] arr : lstLines) {
			if (arr[0].equals("center") && k < nClusters) {
				cli.m_arrCenters[k++] = Coding.nums(arr, 1);
			}
		}
		if (k < nClusters || cli.m_cod.width() != cli.m_arrCenters[0].length) {
			Tool.fail(strFile + ": malformed cluster model");
		}
		return cli;
	}

	/** Returns the memberships of a coded row to the clusters (summing to 1). */
	public double[] memberships(double[] arrRow) {
		int nClusters = m_arrCenters.length;
		double[] arrMem = new double[nClusters];
		double[] arrDist = new double[nClusters];
		int nZero = 0;
		for (int k = 0; k < nClusters; k++) {
			arrDist[k] = dist(arrRow, m_arrCenters[k]);
			if (arrDist[k] < 1e-300) {
				nZero++;
			}
		}
		double dSum = 0;
		for (int k = 0; k < nClusters; k++) {
			if (nZero > 0) {
				arrMem[k] = arrDist[k] < 1e-300 ? 1.0 / nZero : 0;
			} else {
				arrMem[k] = Math.pow(arrDist[k], -1 / (m_dFuzzifier - 1));
				dSum += arrMem[k];
			}
		}
		for (int k = 0; k < nClusters && nZero == 0; k++) {
			arrMem[k] /= dSum;
		}
		return arrMem;
	}

	/** Returns the index of the cluster with the highest membership of a coded row. */
	public int winner(double[] arrRow) {
		double[] arrMem = memberships(arrRow);
		int nBest = 0;
		for (int k = 1; k < arrMem.length; k++) {
			if (arrMem[k] > arrMem[nBest]) {
				nBest = k;
			}
		}
		return nBest;
	}

	/**
	 * Returns the squared euclidean distance of two vectors; missing (NaN) values of the first
	 * are left out and the sum is scaled up to all dimensions.
	 */
	public static double dist(double[] arr1, double[] arr2) {
		double d = 0;
		int n = 0;
		for (int j = 0; j < arr1.length; j++) {
			if (!Double.isNaN(arr1[j])) {
				d += (arr1[j] - arr2[j]) * (arr1[j] - arr2[j]);
				n++;
			}
		}
		return n > 0 ? d * arr1.length / n : 0;
	}
}
