// Stand-in (replacement) for the outside native tool "tsplit", which can't be had;
// written from the program's calls of it (TSplitTask, ValidationTask).
package tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits a table into parts, dealing the rows out in turn; reports each written file on stderr
 * as "writing &lt;path&gt; ...".
 */
public class Tsplit {

	private static final String USAGE =
		"usage: tsplit [options] [-h hdrfile] tabfile\n"
		+ "split a table into parts (rows are dealt out to the parts in turn)\n"
		+ "-t<n>        number of parts (default: 2)\n"
		+ "-x           shuffle the rows first\n"
		+ "-c<name>     stratify: deal out the rows of each value of this column in turn\n"
		+ "-o<pattern>  names of the parts, %i = part number 0..n-1\n"
		+ "             (default: tabfile without extension + _%i.tab)\n"
		+ "-h hdrfile   file with the header line (then tabfile has no header)\n"
		+ "tabfile      table to read\n"
		+ "Other options are ignored.\n";

	/** Runs the tool. */
	public static void main(String[] args) {
		if (args.length == 0) {
			Tool.usage(USAGE);
		}
		List<String> lstFiles = Tool.files(args);
		if (lstFiles.size() != 1) {
			Tool.fail("tsplit: need one table file");
		}
		try {
			String strTab = lstFiles.get(0);
			TextTable tab = TextTable.read(strTab, Tool.hdr(args));
			String strParts = Tool.opt(args, 't');
			int nParts = (strParts == null) ? 2 : Integer.parseInt(strParts);
			if (nParts < 1) {
				Tool.fail("tsplit: bad number of parts " + nParts);
			}
			String strPattern = Tool.opt(args, 'o');
			if (strPattern == null || strPattern.length() == 0) {
				strPattern = strTab.replaceFirst("\\.[^./\\\\]*$", "") + "_%i.tab";
			} else if (!strPattern.contains("%i")) {
				strPattern += "%i";
			}
			List<String[]> lstRows = new ArrayList<String[]>(tab.m_lstRows);
			if (Tool.opt(args, 'x') != null) {
				Collections.shuffle(lstRows);
			}
			// groups of rows dealt out in turn: one group, or one per class value
			Map<String, List<String[]>> mapGroups = new LinkedHashMap<String, List<String[]>>();
			String strClass = Tool.opt(args, 'c');
			int nClass = -1;
			if (strClass != null) {
				nClass = tab.indexOf(strClass);
				if (nClass < 0) {
					Tool.fail("tsplit: no column " + strClass);
				}
			}
			for (String[] arrRow : lstRows) {
				mapGroups.computeIfAbsent(nClass < 0 ? "" : arrRow[nClass], k -> new ArrayList<String[]>())
						.add(arrRow);
			}
			List<TextTable> lstParts = new ArrayList<TextTable>();
			for (int i = 0; i < nParts; i++) {
				TextTable part = new TextTable();
				part.m_arrNames = tab.m_arrNames;
				lstParts.add(part);
			}
			int nNext = 0;
			for (List<String[]> lstGroup : mapGroups.values()) {
				for (String[] arrRow : lstGroup) {
					lstParts.get(nNext).m_lstRows.add(arrRow);
					nNext = (nNext + 1) % nParts;
				}
			}
			for (int i = 0; i < nParts; i++) {
				String strOut = new File(strPattern.replace("%i", Integer.toString(i))).getPath();
				lstParts.get(i).write(strOut);
				Tool.msg("writing " + strOut + " ... [" + lstParts.get(i).m_lstRows.size() + " tuple(s)] done.");
			}
		} catch (NumberFormatException ex) {
			Tool.fail("tsplit: bad number " + ex.getMessage());
		} catch (IOException ex) {
			Tool.fail("tsplit: " + ex.getMessage());
		}
	}
}
