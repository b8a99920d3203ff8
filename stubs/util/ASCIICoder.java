// Stand-in (replacement) for outside code that can't be had: the legacy util.ASCIICoder, written from its callers.
package util;

/**
 * Turns C-style escape text into the characters it stands for.
 */
public class ASCIICoder {

	/**
	 * Decodes the escapes <code>\n \t \r \f \b \a \v \\ \" \'</code>, <code>\xHH</code> (hex) and
	 * <code>\ooo</code> (octal); a backslash before any other character stands for that character.
	 * 
	 * @param str
	 *            escape text, e.g. " ,\t"
	 * @return the decoded text
	 */
	public static String decode(String str) {
		StringBuilder sb = new StringBuilder();
		int n = str.length();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			if (c != '\\' || i + 1 >= n) {
				sb.append(c);
				continue;
			}
			c = str.charAt(++i);
			switch (c) {
			case 'n': sb.append('\n'); break;
			case 't': sb.append('\t'); break;
			case 'r': sb.append('\r'); break;
			case 'f': sb.append('\f'); break;
			case 'b': sb.append('\b'); break;
			case 'a': sb.append('\007'); break;
			case 'v': sb.append('\013'); break;
			case 'x': {
				int nEnd = i + 1;
				while (nEnd < n && nEnd < i + 3 && Character.digit(str.charAt(nEnd), 16) >= 0) {
					nEnd++;
				}
				if (nEnd == i + 1) {
					sb.append(c);
				} else {
					sb.append((char) Integer.parseInt(str.substring(i + 1, nEnd), 16));
					i = nEnd - 1;
				}
				break;
			}
			default:
				if (c >= '0' && c <= '7') {
					int nEnd = i;
					while (nEnd < n && nEnd < i + 3 && str.charAt(nEnd) >= '0' && str.charAt(nEnd) <= '7') {
						nEnd++;
					}
					sb.append((char) Integer.parseInt(str.substring(i, nEnd), 8));
					i = nEnd - 1;
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
