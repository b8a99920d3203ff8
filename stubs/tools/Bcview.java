// Stand-in (replacement) for the outside native viewer "bcview" (Bayes classifier viewer), which
// can't be had; written from the program's calls of it (evsazo.bayes.BcviewTask).
package tools;

import java.awt.Font;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * bcview bc: shows a naive Bayes classifier in a window: class priors, the value probabilities
 * of nominal attributes and the normal distributions of numeric attributes per class.
 */
public class Bcview {

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage("bcview - naive Bayes classifier viewer (stand-in)\n"
					+ "usage: bcview bcfile\n"
					+ "Shows the classifier's probabilities in a window.");
		}
		List<String> lstFiles = Coding.files(args, 1);
		final String strFile = lstFiles.get(0);
		final String strText = text(Bci.read(strFile));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("Bayes classifier - " + strFile);
				JTextArea area = new JTextArea(strText);
				area.setEditable(false);
				area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
				frame.getContentPane().add(new JScrollPane(area));
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setSize(640, 480);
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}

	/** Returns the classifier in readable form. */
	static String text(Bci bc) {
		StringBuilder sb = new StringBuilder();
		int nClasses = bc.m_lstClasses.size();
		sb.append("Naive Bayes classifier for class '" + bc.m_strClass + "' (Laplace correction "
				+ Coding.fmt(bc.m_dLaplace) + ")\n\n");
		sb.append(row(bc.m_strClass, bc.m_lstClasses.toArray(new String[0])));
		String[] arrCells = new String[nClasses];
		for (int c = 0; c < nClasses; c++) {
			arrCells[c] = Coding.fmt(bc.m_arrCounts[c]);
		}
		sb.append(row("rows", arrCells));
		for (int c = 0; c < nClasses; c++) {
			arrCells[c] = Coding.fmt(bc.prior(c));
		}
		sb.append(row("P(class)", arrCells));
		for (int a = 0; a < bc.m_lstAttrs.size(); a++) {
			List<String> lstVals = bc.m_lstValues.get(a);
			sb.append('\n');
			if (lstVals != null) {
				sb.append(row(bc.m_lstAttrs.get(a) + ":P(v|c)", bc.m_lstClasses.toArray(new String[0])));
				for (int v = 0; v < lstVals.size(); v++) {
					for (int c = 0; c < nClasses; c++) {
						arrCells[c] = Coding.fmt(bc.prob(a, c, v));
					}
					sb.append(row(lstVals.get(v), arrCells));
				}
			} else {
				sb.append(row(bc.m_lstAttrs.get(a) + ":normal", bc.m_lstClasses.toArray(new String[0])));
				String[] arrNames = { "mean", "std. dev." };
				for (int k = 0; k < 2; k++) {
					for (int c = 0; c < nClasses; c++) {
						double[] arrStat = bc.m_lstStats.get(a)[c];
						arrCells[c] = Coding.fmt(k == 0 ? arrStat[1] : Math.sqrt(arrStat[2]));
					}
					sb.append(row(arrNames[k], arrCells));
				}
			}
		}
		return sb.toString();
	}

	/** Returns a text row: the head, then the cells, in columns. */
	private static String row(String strHead, String[] arrCells) {
		StringBuilder sb = new StringBuilder(String.format("%-20s", strHead));
		for (String str : arrCells) {
			sb.append(String.format(" %12s", str));
		}
		return sb.append('\n').toString();
	}
}
