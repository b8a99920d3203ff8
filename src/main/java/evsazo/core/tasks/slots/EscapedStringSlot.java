package evsazo.core.tasks.slots;

import evsazo.core.tasks.AbstractTask;
import evsazo.utils.I18n;

import org.apache.log4j.Logger;

/**
 * a string that may hold control characters; its expression (gui and xml) shows them as the
 * escapes \n, \r, \t and \\, its value holds the real characters
 */
public class EscapedStringSlot extends StringSlot {

	/**
	 * constructor for loading the name and description from a resource bundle
	 * 
	 * @param task
	 * @param name
	 * @param i18n
	 * @param expression	escaped or with real control characters
	 * @param log
	 */
	public EscapedStringSlot(AbstractTask task, String name, I18n i18n, String expression, Logger log) {
		super(task, name, i18n, expression, log);
	}

	public void setExpression(String strExpression, Logger log)
			throws InvalidExpressionException {
		checkExpression(strExpression, log);
		super.setExpression(unescape(strExpression), log);
	}

	public String getExpression() {
		return escape(this.m_strValue);
	}

	/** turns control characters and backslashes into escapes */
	private static String escape(String str) {
		StringBuffer sb = new StringBuffer();
		for (char c : str.toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** turns the escapes back into characters; unknown escapes stay as they are */
	private static String unescape(String str) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '\\' && i + 1 < str.length()) {
				char cNext = str.charAt(i + 1);
				switch (cNext) {
				case '\\': sb.append('\\'); i++; continue;
				case 'n': sb.append('\n'); i++; continue;
				case 'r': sb.append('\r'); i++; continue;
				case 't': sb.append('\t'); i++; continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
