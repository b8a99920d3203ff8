// Stand-in (replacement) for the outside native tool "t1inn", which can't be had;
// written from the program's calls of it (T1inNTask).
package tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Codes the nominal columns of a table 1-in-n: a column with a value set in the domain file
 * becomes one 0/1 column per value, named column_value.
 */
public class T1inn {

	private static final String USAGE =
		"usage: t1inn [options] domfile [-h hdrfile] tabfile outfile\n"
		+ "code the nominal columns of a table 1-in-n\n"
		+ "-c<name>    column to leave uncoded (e.g. the class column)\n"
		+ "domfile     domain description; columns with a value set are coded\n"
		+ "-h hdrfile  file with the header line (then tabfile has no header)\n"
		+ "tabfile     table to read\n"
		+ "outfile     table to write; a missing value gives ? in all its columns,\n"
		+ "            a value outside the domain 0 in all its columns\n";

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage(USAGE);
		}
		List<String> lstFiles = Tool.files(args);
		if (lstFiles.size() != 3) {
			Tool.fail("t1inn: need a domain file, a table file and an output file");
		}
		try {
			Domains doms = Domains.read(lstFiles.get(0));
			TextTable tab = TextTable.read(lstFiles.get(1), Tool.hdr(args));
			String strKeep = Tool.opt(args, 'c');
			List<String> lstNames = new ArrayList<String>();
			for (int nCol = 0; nCol < tab.m_arrNames.length; nCol++) {
				List<String> lstVals = values(doms, tab.m_arrNames[nCol], strKeep);
				if (lstVals == null) {
					lstNames.add(tab.m_arrNames[nCol]);
				} else {
					for (String strVal : lstVals) {
						lstNames.add(tab.m_arrNames[nCol] + "_" + strVal);
					}
				}
			}
			TextTable out = new TextTable();
			out.m_arrNames = lstNames.toArray(new String[0]);
			int nOutside = 0;
			for (String[] arrRow : tab.m_lstRows) {
				List<String> lstRow = new ArrayList<String>();
				for (int nCol = 0; nCol < tab.m_arrNames.length; nCol++) {
					List<String> lstVals = values(doms, tab.m_arrNames[nCol], strKeep);
					if (lstVals == null) {
						lstRow.add(arrRow[nCol]);
						continue;
					}
					if (!arrRow[nCol].equals("?") && !lstVals.contains(arrRow[nCol])) {
						nOutside++;
					}
					for (String strVal : lstVals) {
						lstRow.add(arrRow[nCol].equals("?") ? "?" : strVal.equals(arrRow[nCol]) ? "1" : "0");
					}
				}
				out.m_lstRows.add(lstRow.toArray(new String[0]));
			}
			if (nOutside > 0) {
				Tool.msg("t1inn: " + nOutside + " value(s) outside their domain coded as all 0");
			}
			out.write(lstFiles.get(2));
			Tool.msg("writing " + lstFiles.get(2) + " ... [" + out.m_lstRows.size() + " tuple(s)] done.");
		} catch (IOException ex) {
			Tool.fail("t1inn: " + ex.getMessage());
		}
	}

	/** Returns the value set of a column to code, null if it stays as it is. */
	private static List<String> values(Domains doms, String strName, String strKeep) {
		return strName.equals(strKeep) ? null : doms.m_mapDomains.get(strName);
	}
}
