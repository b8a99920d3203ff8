// Stand-in (replacement) for the outside native tool "dom", which can't be had;
// written from the program's calls of it (DomTask, Utils.writeDomains).
package tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Determines the domain of each column of a table and writes the domain description:
 * numeric columns get IR (ZZ if all values are integers), the others the set of their values.
 */
public class Dom {

	private static final String USAGE =
		"usage: dom [options] [-h hdrfile] tabfile domfile\n"
		+ "determine the domains of the columns of a table\n"
		+ "-a          accepted, no effect\n"
		+ "-f<chars>   accepted, no effect (fields are separated by blanks, tabs or commas)\n"
		+ "-h hdrfile  file with the header line (then tabfile has no header)\n"
		+ "tabfile     table to read\n"
		+ "domfile     file to write the domain description to\n";

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage(USAGE);
		}
		List<String> lstFiles = Tool.files(joinQuoted(args));
		if (lstFiles.size() != 2) {
			Tool.fail("dom: need a table file and a domain file");
		}
		try {
			TextTable tab = TextTable.read(lstFiles.get(0), Tool.hdr(args));
			Domains doms = new Domains();
			for (int nCol = 0; nCol < tab.m_arrNames.length; nCol++) {
				String strName = tab.m_arrNames[nCol];
				if (tab.isNumeric(nCol)) {
					doms.m_mapDomains.put(strName, null);
					boolean bInt = true;
					for (String[] arrRow : tab.m_lstRows) {
						if (!arrRow[nCol].equals("?") && !arrRow[nCol].matches("[-+]?[0-9]+")) {
							bInt = false;
						}
					}
					if (bInt) {
						doms.m_setInts.add(strName);
					}
				} else {
					Set<String> setVals = new LinkedHashSet<String>();
					for (String[] arrRow : tab.m_lstRows) {
						if (!arrRow[nCol].equals("?")) {
							setVals.add(arrRow[nCol]);
						}
					}
					doms.m_mapDomains.put(strName, new ArrayList<String>(setVals));
				}
			}
			doms.write(lstFiles.get(1));
			Tool.msg("writing " + lstFiles.get(1) + " ... [" + tab.m_arrNames.length + " domain(s)] done.");
		} catch (IOException ex) {
			Tool.fail("dom: " + ex.getMessage());
		}
	}

	/**
	 * Joins the tokens of an option split inside quotes (e.g. -f" " arrives as -f" and "),
	 * so that the closing quote is not taken for a file.
	 */
	private static String[] joinQuoted(String[] args) {
		List<String> lst = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			String str = args[i];
			while (str.startsWith("-") && (str.length() - str.replace("\"", "").length()) % 2 == 1
					&& i + 1 < args.length) {
				str += " " + args[++i];
			}
			lst.add(str);
		}
		return lst.toArray(new String[0]);
	}
}
