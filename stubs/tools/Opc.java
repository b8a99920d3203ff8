// Stand-in (replacement) for the outside native tool "opc", which can't be had;
// written from the program's calls of it (OpcTask).
package tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes one-point coverages: every row of a table is a set of complete tuples (a missing value
 * "?" stands for every value seen in its column); the one-point coverage of a complete tuple is
 * the share of rows whose set contains it.
 */
public class Opc {

	/** At most this many covered tuples are expanded. */
	private static final int MAX_POINTS = 1000000;

	private static final String USAGE =
		"usage: opc [-h hdrfile] tabfile opcfile\n"
		+ "compute the one-point coverages of the tuples of a table\n"
		+ "(a missing value ? covers every value seen in its column)\n"
		+ "-h hdrfile  file with the header line (then tabfile has no header)\n"
		+ "tabfile     table to read\n"
		+ "opcfile     table to write: the covered tuples and their coverage (column opc)\n";

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage(USAGE);
		}
		List<String> lstFiles = Tool.files(args);
		if (lstFiles.size() != 2) {
			Tool.fail("opc: need a table file and an output file");
		}
		try {
			TextTable tab = TextTable.read(lstFiles.get(0), Tool.hdr(args));
			int nCols = tab.m_arrNames.length;
			List<List<String>> lstDoms = new ArrayList<List<String>>();
			for (int nCol = 0; nCol < nCols; nCol++) {
				List<String> lstVals = new ArrayList<String>();
				for (String[] arrRow : tab.m_lstRows) {
					if (!arrRow[nCol].equals("?") && !lstVals.contains(arrRow[nCol])) {
						lstVals.add(arrRow[nCol]);
					}
				}
				lstDoms.add(lstVals);
			}
			// covered tuple (fields joined by ',') -> number of rows covering it
			Map<String, Integer> mapCounts = new LinkedHashMap<String, Integer>();
			for (String[] arrRow : tab.m_lstRows) {
				List<String> lstPoints = new ArrayList<String>();
				lstPoints.add("");
				for (int nCol = 0; nCol < nCols; nCol++) {
					List<String> lstVals = arrRow[nCol].equals("?") ? lstDoms.get(nCol)
							: List.of(arrRow[nCol]);
					List<String> lstNext = new ArrayList<String>();
					for (String strPoint : lstPoints) {
						for (String strVal : lstVals) {
							lstNext.add(nCol == 0 ? strVal : strPoint + "," + strVal);
						}
					}
					lstPoints = lstNext;
					if (lstPoints.size() > MAX_POINTS) {
						Tool.fail("opc: too many tuples covered by a row with missing values");
					}
				}
				for (String strPoint : lstPoints) {
					mapCounts.merge(strPoint, 1, Integer::sum);
				}
				if (mapCounts.size() > MAX_POINTS) {
					Tool.fail("opc: too many covered tuples");
				}
			}
			TextTable out = new TextTable();
			out.m_arrNames = new String[nCols + 1];
			System.arraycopy(tab.m_arrNames, 0, out.m_arrNames, 0, nCols);
			out.m_arrNames[nCols] = "opc";
			for (Map.Entry<String, Integer> ent : mapCounts.entrySet()) {
				String[] arrRow = (ent.getKey() + "," + Tool.fmt((double) ent.getValue() / tab.m_lstRows.size()))
						.split(",", -1);
				out.m_lstRows.add(arrRow);
			}
			out.write(lstFiles.get(1));
			Tool.msg("writing " + lstFiles.get(1) + " ... [" + out.m_lstRows.size() + " tuple(s)] done.");
		} catch (IOException ex) {
			Tool.fail("opc: " + ex.getMessage());
		}
	}
}
