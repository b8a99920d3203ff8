// Stand-in (replacement) for the outside native tool "gendb", which can't be had;
// written from the program's calls of it (GendbTask).
package tools;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Generates a table of tuples sampled from a probabilistic description: a table whose last
 * column holds the probability (or weight) of the tuple formed by the other columns.
 */
public class Gendb {

	private static final String USAGE =
		"usage: gendb [options] pdfile tabfile\n"
		+ "generate a table of tuples sampled from a probabilistic description\n"
		+ "-n<number>  number of tuples to generate (default: 1000)\n"
		+ "-s<seed>    seed of the random numbers (default: the time)\n"
		+ "pdfile      the description: a header line with the column names and a last\n"
		+ "            column for the probabilities, then one line per tuple with its\n"
		+ "            probability or weight (weights are normalised)\n"
		+ "tabfile     table to write\n";

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage(USAGE);
		}
		List<String> lstFiles = Tool.files(args);
		if (lstFiles.size() != 2) {
			Tool.fail("gendb: need a description file and a table file");
		}
		try {
			String strNum = Tool.opt(args, 'n');
			String strSeed = Tool.opt(args, 's');
			int nTuples = (strNum == null) ? 1000 : Integer.parseInt(strNum);
			Random rnd = (strSeed == null) ? new Random() : new Random(Long.parseLong(strSeed));
			TextTable pd = TextTable.read(lstFiles.get(0), null);
			int nCols = pd.m_arrNames.length - 1;
			if (nCols < 1 || pd.m_lstRows.isEmpty()) {
				Tool.fail("gendb: the description needs columns and a probability column, and tuples");
			}
			double[] arrCum = new double[pd.m_lstRows.size()];
			double dSum = 0;
			for (int i = 0; i < arrCum.length; i++) {
				double d = pd.num(i, nCols);
				if (!(d >= 0)) {
					Tool.fail("gendb: bad probability in tuple " + (i + 1) + " of the description");
				}
				arrCum[i] = dSum += d;
			}
			if (dSum <= 0) {
				Tool.fail("gendb: the probabilities sum to 0");
			}
			TextTable tab = new TextTable();
			tab.m_arrNames = Arrays.copyOf(pd.m_arrNames, nCols);
			for (int n = 0; n < nTuples; n++) {
				double d = rnd.nextDouble() * dSum;
				int i = 0;
				while (i < arrCum.length - 1 && arrCum[i] <= d) {
					i++;
				}
				tab.m_lstRows.add(Arrays.copyOf(pd.m_lstRows.get(i), nCols));
			}
			tab.write(lstFiles.get(1));
			Tool.msg("writing " + lstFiles.get(1) + " ... [" + nTuples + " tuple(s)] done.");
		} catch (NumberFormatException ex) {
			Tool.fail("gendb: bad number " + ex.getMessage());
		} catch (IOException ex) {
			Tool.fail("gendb: " + ex.getMessage());
		}
	}
}
