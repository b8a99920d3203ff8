// Stand-in (replacement) for the outside native tool "tmerge", which can't be had;
// written from the program's calls of it (TMergeTask, ValidationTask).
package tools;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Concatenates tables with the same columns; the last file argument is the output.
 */
public class Tmerge {

	private static final String USAGE =
		"usage: tmerge [options] [-h hdrfile] tabfile1 tabfile2 ... outfile\n"
		+ "concatenate tables with the same columns (in any order)\n"
		+ "-h hdrfile  file with the header line (then the tables have no header)\n"
		+ "tabfile...  tables to read\n"
		+ "outfile     table to write (columns in the order of the first table)\n"
		+ "Other options are ignored.\n";

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage(USAGE);
		}
		List<String> lstFiles = Tool.files(args);
		if (lstFiles.size() < 2) {
			Tool.fail("tmerge: need at least one table file and an output file");
		}
		try {
			String strHdr = Tool.hdr(args);
			TextTable out = TextTable.read(lstFiles.get(0), strHdr);
			for (int i = 1; i < lstFiles.size() - 1; i++) {
				TextTable tab = TextTable.read(lstFiles.get(i), strHdr);
				int[] arrMap = new int[out.m_arrNames.length];
				for (int nCol = 0; nCol < arrMap.length; nCol++) {
					arrMap[nCol] = tab.indexOf(out.m_arrNames[nCol]);
				}
				if (tab.m_arrNames.length != arrMap.length || Arrays.stream(arrMap).anyMatch(n -> n < 0)) {
					Tool.fail("tmerge: " + lstFiles.get(i) + " has other columns than " + lstFiles.get(0));
				}
				for (String[] arrRow : tab.m_lstRows) {
					String[] arrOut = new String[arrMap.length];
					for (int nCol = 0; nCol < arrMap.length; nCol++) {
						arrOut[nCol] = arrRow[arrMap[nCol]];
					}
					out.m_lstRows.add(arrOut);
				}
			}
			String strOut = lstFiles.get(lstFiles.size() - 1);
			out.write(strOut);
			Tool.msg("writing " + strOut + " ... [" + out.m_lstRows.size() + " tuple(s)] done.");
		} catch (IOException ex) {
			Tool.fail("tmerge: " + ex.getMessage());
		}
	}
}
