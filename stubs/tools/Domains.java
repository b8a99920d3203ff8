// Stand-in (replacement) for part of the outside native table tools, which can't be had;
// written from the program's calls of those tools. Shared by the tool stand-ins in package tools.
package tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A domain description: lines "dom(name) = IR;", "dom(name) = ZZ;" or "dom(name) = { a, b, c };",
 * optionally with "BL" before the set and a direction IN/OUT before the ";".
 */
public class Domains {

	/** Column name to its values; value null = numeric (IR or ZZ). */
	public LinkedHashMap<String, List<String>> m_mapDomains = new LinkedHashMap<String, List<String>>();
	/** The numeric columns of type ZZ (integer); write writes the others as IR. */
	public Set<String> m_setInts = new HashSet<String>();

	/** Reads a domain description file. */
	public static Domains read(String strFile) throws IOException {
		Domains doms = new Domains();
		StringBuilder sb = new StringBuilder();
		BufferedReader in = new BufferedReader(new FileReader(strFile));
		try {
			String strLine;
			while ((strLine = in.readLine()) != null) {
				int nCmt = strLine.indexOf("//");
				if (nCmt >= 0) {
					strLine = strLine.substring(0, nCmt);
				}
				sb.append(strLine).append(' ');
			}
		} finally {
			in.close();
		}
		String strText = sb.toString().replaceAll("(?s)/\\*.*?\\*/", " ");
		for (String strDef : strText.split(";")) {
			strDef = strDef.trim();
			if (strDef.length() == 0) {
				continue;
			}
			int nOpen = strDef.indexOf('(');
			int nClose = strDef.indexOf(')', nOpen + 1);
			int nEq = strDef.indexOf('=', nClose + 1);
			if (!strDef.startsWith("dom") || nOpen < 0 || nClose < 0 || nEq < 0) {
				throw new IOException(strFile + ": malformed domain definition: " + strDef);
			}
			String strName = unquote(strDef.substring(nOpen + 1, nClose).trim());
			String strType = strDef.substring(nEq + 1).trim();
			int nSet = strType.indexOf('{');
			if (nSet >= 0) {
				int nEnd = strType.indexOf('}', nSet);
				if (nEnd < 0) {
					throw new IOException(strFile + ": missing '}' in domain of " + strName);
				}
				List<String> lstVals = new ArrayList<String>();
				for (String strVal : strType.substring(nSet + 1, nEnd).split(",")) {
					if (strVal.trim().length() > 0) {
						lstVals.add(unquote(strVal.trim()));
					}
				}
				doms.m_mapDomains.put(strName, lstVals);
			} else {
				doms.m_mapDomains.put(strName, null);
				if (strType.startsWith("ZZ")) {
					doms.m_setInts.add(strName);
				}
			}
		}
		return doms;
	}

	/** Removes surrounding quotes. */
	private static String unquote(String str) {
		if (str.length() >= 2 && (str.charAt(0) == '"' || str.charAt(0) == '\'')
				&& str.charAt(str.length() - 1) == str.charAt(0)) {
			return str.substring(1, str.length() - 1).replaceAll("\\\\(.)", "$1");
		}
		return str;
	}

	/** Puts a name or value in double quotes unless it is a plain word or number. */
	private static String quote(String str) {
		if (str.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?|[\\p{L}\\p{Nd}_.][\\p{L}\\p{Nd}_.=+-]*")) {
			return str;
		}
		return "\"" + str.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** Writes the domain description, one "dom(...)" line per column. */
	public void write(String strFile) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(strFile));
		for (Map.Entry<String, List<String>> ent : m_mapDomains.entrySet()) {
			List<String> lstVals = ent.getValue();
			if (lstVals == null) {
				out.println("dom(" + quote(ent.getKey()) + ") = "
						+ (m_setInts.contains(ent.getKey()) ? "ZZ" : "IR") + ";");
			} else {
				List<String> lstQuoted = new ArrayList<String>();
				for (String strVal : lstVals) {
					lstQuoted.add(quote(strVal));
				}
				out.println("dom(" + quote(ent.getKey()) + ") = { " + String.join(", ", lstQuoted) + " };");
			}
		}
		out.close();
		if (out.checkError()) {
			throw new IOException("cannot write " + strFile);
		}
	}
}
