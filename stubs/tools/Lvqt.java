// Stand-in (replacement) for the outside native tool "lvqt" (LVQ training), which can't be had;
// written from the program's calls of it (evsazo.clustering.Module, task LvqtTask).
package tools;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * lvqt [-c#] [-k#] [-e#] [-l#] dom [-h hdr] tab lvq: trains a learning vector quantization
 * network (LVQ1). The network object is shared with lvqx.
 */
public class Lvqt {

	/** The class column name. */
	public String m_strClass;
	/** The coding of the input columns. */
	public Coding m_cod;
	/** Per prototype its class. */
	public List<String> m_lstProtoClasses = new ArrayList<String>();
	/** Per prototype its vector, in coded units. */
	public List<double[]> m_lstProtos = new ArrayList<double[]>();

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("lvqt - learning vector quantization training (stand-in)\n"
					+ "usage: lvqt [options] domfile [-h hdrfile] tabfile lvqfile\n"
					+ "  -c#  class column (default: the last nominal column of the domain file)\n"
					+ "  -k#  prototypes per class (default 1)\n"
					+ "  -e#  training epochs (default 100)\n"
					+ "  -l#  initial learning rate, falling linearly to 0 (default 0.1)\n"
					+ "Inputs: the other columns of the domain file (numbers z-scored, nominal 1-in-n);\n"
					+ "missing values are left out.");
		}
		List<String> lstFiles = Coding.files(args, 3);
		int nPerClass = (int) Coding.opt(args, 'k', 1);
		int nEpochs = (int) Coding.opt(args, 'e', 100);
		double dRate = Coding.opt(args, 'l', 0.1);
		Domains doms = Coding.domains(lstFiles.get(0));
		TextTable tab = Coding.table(lstFiles.get(1), Tool.hdr(args));
		Lvqt lvq = new Lvqt();
		lvq.m_strClass = classColumn(doms, Tool.opt(args, 'c'));
		List<String> lstClasses = doms.m_mapDomains.get(lvq.m_strClass);
		int nClass = tab.indexOf(lvq.m_strClass);
		if (nClass < 0) {
			Tool.fail("class column " + lvq.m_strClass + " is not in the table");
		}
		lvq.m_cod = Coding.create(doms, tab, lvq.m_strClass, false);
		lvq.m_cod.bind(tab);
		List<double[]> lstData = new ArrayList<double[]>();
		List<String> lstLabels = new ArrayList<String>();
		for (int i = 0; i < tab.m_lstRows.size(); i++) {
			String strClass = tab.m_lstRows.get(i)[nClass];
			if (lstClasses.contains(strClass)) {
				lstData.add(lvq.m_cod.encode(tab, i, Double.NaN));
				lstLabels.add(strClass);
			}
		}
		// start: the class mean, then each time the class row farthest from the class's prototypes
		int nWidth = lvq.m_cod.width();
		for (String strClass : lstClasses) {
			double[] arrMean = new double[nWidth];
			int[] arrCount = new int[nWidth];
			for (int i = 0; i < lstData.size(); i++) {
				for (int j = 0; j < nWidth && lstLabels.get(i).equals(strClass); j++) {
					if (!Double.isNaN(lstData.get(i)[j])) {
						arrMean[j] += lstData.get(i)[j];
						arrCount[j]++;
					}
				}
			}
			if (!lstLabels.contains(strClass)) {
				continue;
			}
			for (int j = 0; j < nWidth; j++) {
				arrMean[j] = arrCount[j] > 0 ? arrMean[j] / arrCount[j] : 0;
			}
			int nFirst = lvq.m_lstProtos.size();
			lvq.m_lstProtos.add(arrMean);
			lvq.m_lstProtoClasses.add(strClass);
			for (int k = 1; k < nPerClass; k++) {
				int nBest = -1;
				double dBest = -1;
				for (int i = 0; i < lstData.size(); i++) {
					if (!lstLabels.get(i).equals(strClass)) {
						continue;
					}
					double dMin = Double.MAX_VALUE;
					for (int p = nFirst; p < lvq.m_lstProtos.size(); p++) {
						dMin = Math.min(dMin, Cli.dist(lstData.get(i), lvq.m_lstProtos.get(p)));
					}
					if (dMin > dBest) {
						dBest = dMin;
						nBest = i;
					}
				}
				double[] arrProto = lstData.get(nBest).clone();
				for (int j = 0; j < nWidth; j++) {
					arrProto[j] = Double.isNaN(arrProto[j]) ? arrMean[j] : arrProto[j];
				}
				lvq.m_lstProtos.add(arrProto);
				lvq.m_lstProtoClasses.add(strClass);
			}
		}
		if (lvq.m_lstProtos.isEmpty()) {
			Tool.fail("no row with a known class");
		}
		Random rnd = new Random(1);
		int[] arrOrder = new int[lstData.size()];
		for (int i = 0; i < arrOrder.length; i++) {
			arrOrder[i] = i;
		}
		for (int nEp = 0; nEp < nEpochs; nEp++) {
			double dAlpha = dRate * (1 - (double) nEp / nEpochs);
			for (int i = arrOrder.length - 1; i > 0; i--) {
				int r = rnd.nextInt(i + 1);
				int t = arrOrder[i];
				arrOrder[i] = arrOrder[r];
				arrOrder[r] = t;
			}
			for (int i : arrOrder) {
				double[] arrRow = lstData.get(i);
				int p = lvq.nearest(arrRow);
				double dSign = lvq.m_lstProtoClasses.get(p).equals(lstLabels.get(i)) ? 1 : -1;
				double[] arrProto = lvq.m_lstProtos.get(p);
				for (int j = 0; j < nWidth; j++) {
					if (!Double.isNaN(arrRow[j])) {
						arrProto[j] += dSign * dAlpha * (arrRow[j] - arrProto[j]);
					}
				}
			}
		}
		PrintWriter out = Coding.open(lstFiles.get(2));
		out.println("# LVQ network (stand-in lvqt)");
		out.println("class " + lvq.m_strClass);
		lvq.m_cod.write(out, "input");
		for (int p = 0; p < lvq.m_lstProtos.size(); p++) {
			StringBuilder sb = new StringBuilder("proto " + lvq.m_lstProtoClasses.get(p));
			for (double d : lvq.m_lstProtos.get(p)) {
				sb.append(' ').append(d);
			}
			out.println(sb);
		}
		out.close();
	}

	/** Returns the class column: the named one, else the last nominal column of the domains. */
	public static String classColumn(Domains doms, String strName) {
		if (strName != null && strName.length() > 0) {
			if (!doms.m_mapDomains.containsKey(strName) || doms.m_mapDomains.get(strName) == null) {
				Tool.fail("class column " + strName + " is no nominal column of the domain file");
			}
			return strName;
		}
		String strClass = null;
		for (String str : doms.m_mapDomains.keySet()) {
			if (doms.m_mapDomains.get(str) != null) {
				strClass = str;
			}
		}
		if (strClass == null) {
			Tool.fail("the domain file has no nominal (class) column");
		}
		return strClass;
	}

	/** Reads a network file. */
	public static Lvqt read(String strFile) {
		List<String[]> lstLines = Coding.readLines(strFile);
		Lvqt lvq = new Lvqt();
		lvq.m_strClass = Coding.line(lstLines, "class")[1];
		lvq.m_cod = Coding.read(lstLines, "input");
		for (String[] arr : lstLines) {
			if (arr[0].equals("proto") && arr.length > 1) {
				lvq.m_lstProtoClasses.add(arr[1]);
				lvq.m_lstProtos.add(Coding.nums(arr, 2));
				if (arr.length - 2 != lvq.m_cod.width()) {
					Tool.fail(strFile + ": malformed LVQ network");
				}
			}
		}
		if (lvq.m_lstProtos.isEmpty()) {
			Tool.fail(strFile + ": LVQ network without prototypes");
		}
		return lvq;
	}

	/** Returns the index of the prototype nearest to a coded row. */
	public int nearest(double[] arrRow) {
		int nBest = 0;
		for (int p = 1; p < m_lstProtos.size(); p++) {
			if (Cli.dist(arrRow, m_lstProtos.get(p)) < Cli.dist(arrRow, m_lstProtos.get(nBest))) {
				nBest = p;
			}
		}
		return nBest;
	}
}
