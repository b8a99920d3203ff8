// Stand-in (replacement) for the outside native tool "mlpt" (multilayer perceptron training),
// which can't be had; written from the program's calls of it (evsazo.neuralnets.mlp.MlptTask).
package tools;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * mlpt [-c#] [-n#] [-e#] [-l#] dom [-h hdr] tab mlp: trains a multilayer perceptron with one
 * hidden layer by backpropagation. The network object is shared with mlpx and mlps.
 */
public class Mlpt {

	/** The coding of the inputs. */
	public Coding m_codIn;
	/** The coding of the target (one column). */
	public Coding m_codOut;
	/** Per hidden unit: bias, then the input weights. */
	public double[][] m_arrHid;
	/** Per output unit: bias, then the hidden weights. */
	public double[][] m_arrOut;

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("mlpt - multilayer perceptron training (stand-in)\n"
					+ "usage: mlpt [options] domfile [-h hdrfile] tabfile mlpfile\n"
					+ "  -c#  target column (default: the last column of the domain file)\n"
					+ "  -n#  hidden units (default 5)\n"
					+ "  -e#  training epochs (default 1000)\n"
					+ "  -l#  learning rate (default 0.05)\n"
					+ "One tanh hidden layer, online backpropagation. Inputs: the other columns of the\n"
					+ "domain file (numbers z-scored, missing = mean; nominal 1-in-n). A numeric target\n"
					+ "gets a linear output unit, a nominal one a logistic unit per value.");
		}
		List<String> lstFiles = Coding.files(args, 3);
		int nHidden = (int) Coding.opt(args, 'n', 5);
		int nEpochs = (int) Coding.opt(args, 'e', 1000);
		double dRate = Coding.opt(args, 'l', 0.05);
		Domains doms = Coding.domains(lstFiles.get(0));
		TextTable tab = Coding.table(lstFiles.get(1), Tool.hdr(args));
		Mlpt mlp = new Mlpt();
		mlp.code(doms, tab, Tool.opt(args, 'c'));
		List<double[]> lstIn = new ArrayList<double[]>();
		List<double[]> lstOut = new ArrayList<double[]>();
		mlp.patterns(tab, lstIn, lstOut);
		int nIn = mlp.m_codIn.width(), nOut = mlp.m_codOut.width();
		Random rnd = new Random(1);
		mlp.m_arrHid = new double[Math.max(1, nHidden)][nIn + 1];
		mlp.m_arrOut = new double[nOut][mlp.m_arrHid.length + 1];
		for (double[] arrW : mlp.m_arrHid) {
			for (int j = 0; j < arrW.length; j++) {
				arrW[j] = (rnd.nextDouble() - 0.5) * 2 / Math.sqrt(nIn + 1);
			}
		}
		for (double[] arrW : mlp.m_arrOut) {
			for (int j = 0; j < arrW.length; j++) {
				arrW[j] = (rnd.nextDouble() - 0.5) * 2 / Math.sqrt(arrW.length);
			}
		}
		int[] arrOrder = new int[lstIn.size()];
		for (int i = 0; i < arrOrder.length; i++) {
			arrOrder[i] = i;
		}
		double[] arrHidden = new double[mlp.m_arrHid.length];
		for (int nEp = 0; nEp < nEpochs; nEp++) {
			for (int i = arrOrder.length - 1; i > 0; i--) {
				int r = rnd.nextInt(i + 1);
				int t = arrOrder[i];
				arrOrder[i] = arrOrder[r];
				arrOrder[r] = t;
			}
			for (int i : arrOrder) {
				double[] arrX = lstIn.get(i);
				double[] arrY = mlp.run(arrX, arrHidden);
				// output delta y - t: squared error for a linear unit, cross entropy for a logistic one
				double[] arrDelta = new double[nOut];
				for (int o = 0; o < nOut; o++) {
					arrDelta[o] = arrY[o] - lstOut.get(i)[o];
				}
				for (int h = 0; h < arrHidden.length; h++) {
					double dBack = 0;
					for (int o = 0; o < nOut; o++) {
						dBack += arrDelta[o] * mlp.m_arrOut[o][h + 1];
					}
					dBack *= 1 - arrHidden[h] * arrHidden[h];
					mlp.m_arrHid[h][0] -= dRate * dBack;
					for (int j = 0; j < nIn; j++) {
						mlp.m_arrHid[h][j + 1] -= dRate * dBack * arrX[j];
					}
				}
				for (int o = 0; o < nOut; o++) {
					mlp.m_arrOut[o][0] -= dRate * arrDelta[o];
					for (int h = 0; h < arrHidden.length; h++) {
						mlp.m_arrOut[o][h + 1] -= dRate * arrDelta[o] * arrHidden[h];
					}
				}
			}
		}
		PrintWriter out = Coding.open(lstFiles.get(2));
		out.println("# multilayer perceptron (stand-in mlpt)");
		mlp.write(out);
		out.println("hidden " + mlp.m_arrHid.length);
		for (double[] arrW : mlp.m_arrHid) {
			out.println("whid" + join(arrW));
		}
		for (double[] arrW : mlp.m_arrOut) {
			out.println("wout" + join(arrW));
		}
		out.close();
	}

	/**
	 * Makes the codings: the target (named, else the last column of the domains) and the other
	 * columns of the domains as inputs.
	 */
	public void code(Domains doms, TextTable tab, String strTarget) {
		if (strTarget == null || strTarget.length() == 0) {
			for (String str : doms.m_mapDomains.keySet()) {
				strTarget = str;
			}
		}
		if (strTarget == null || !doms.m_mapDomains.containsKey(strTarget)) {
			Tool.fail("target column " + strTarget + " is not in the domain file");
		}
		Domains domsOut = new Domains();
		domsOut.m_mapDomains.put(strTarget, doms.m_mapDomains.get(strTarget));
		m_codOut = Coding.create(domsOut, tab, null, false);
		m_codIn = Coding.create(doms, tab, strTarget, false);
		m_codIn.bind(tab);
		m_codOut.bind(tab);
	}

	/** Collects the coded inputs and targets of the rows with a known target. */
	public void patterns(TextTable tab, List<double[]> lstIn, List<double[]> lstOut) {
		for (int i = 0; i < tab.m_lstRows.size(); i++) {
			if (m_codOut.known(tab, i)) {
				lstIn.add(m_codIn.encode(tab, i));
				lstOut.add(m_codOut.encode(tab, i));
			}
		}
		if (lstIn.isEmpty()) {
			Tool.fail("no row with a known target");
		}
	}

	/** Writes the codings of target and inputs. */
	public void write(PrintWriter out) {
		m_codOut.write(out, "target");
		m_codIn.write(out, "input");
	}

	/** Returns the numbers, each after a blank. */
	public static String join(double[] arr) {
		StringBuilder sb = new StringBuilder();
		for (double d : arr) {
			sb.append(' ').append(d);
		}
		return sb.toString();
	}

	/** Returns the weight lines starting with strKey, each nLen long. */
	public static double[][] weights(List<String[]> lstLines, String strKey, int nLen, String strFile) {
		List<double[]> lst = new ArrayList<double[]>();
		for (String[] arr : lstLines) {
			if (arr[0].equals(strKey)) {
				lst.add(Coding.nums(arr, 1));
				if (arr.length - 1 != nLen) {
					Tool.fail(strFile + ": malformed line '" + strKey + " ...'");
				}
			}
		}
		return lst.toArray(new double[0][]);
	}

	/** Reads a network file. */
	public static Mlpt read(String strFile) {
		List<String[]> lstLines = Coding.readLines(strFile);
		Mlpt mlp = new Mlpt();
		mlp.m_codIn = Coding.read(lstLines, "input");
		mlp.m_codOut = Coding.read(lstLines, "target");
		int nHidden = (int) Coding.num(Coding.line(lstLines, "hidden"), 1);
		mlp.m_arrHid = weights(lstLines, "whid", mlp.m_codIn.width() + 1, strFile);
		mlp.m_arrOut = weights(lstLines, "wout", nHidden + 1, strFile);
		if (mlp.m_codOut.m_lstNames.size() != 1 || mlp.m_arrHid.length != nHidden
				|| mlp.m_arrOut.length != mlp.m_codOut.width()) {
			Tool.fail(strFile + ": malformed network");
		}
		return mlp;
	}

	/** Returns the outputs for a coded input; the hidden activations go to arrHidden. */
	public double[] run(double[] arrX, double[] arrHidden) {
		for (int h = 0; h < m_arrHid.length; h++) {
			double d = m_arrHid[h][0];
			for (int j = 0; j < arrX.length; j++) {
				d += m_arrHid[h][j + 1] * arrX[j];
			}
			arrHidden[h] = Math.tanh(d);
		}
		boolean bLogistic = m_codOut.m_lstValues.get(0) != null;
		double[] arrY = new double[m_arrOut.length];
		for (int o = 0; o < arrY.length; o++) {
			double d = m_arrOut[o][0];
			for (int h = 0; h < arrHidden.length; h++) {
				d += m_arrOut[o][h + 1] * arrHidden[h];
			}
			arrY[o] = bLogistic ? 1 / (1 + Math.exp(-d)) : d;
		}
		return arrY;
	}

	/** Returns the outputs for a coded input. */
	public double[] run(double[] arrX) {
		return run(arrX, new double[m_arrHid.length]);
	}
}
