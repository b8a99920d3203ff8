// Stand-in (replacement) for outside code that can't be had: de.noon.html.CssStyles, written from its callers.
package de.noon.html;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CSS properties of an HTML tag, written as "p1: v1; p2: v2".
 */
public class CssStyles {

	/** The properties, in the order they were first set. */
	private Map<String, String> m_mapProps = new LinkedHashMap<String, String>();

	/**
	 * Sets a property.
	 */
	public void set(String strProperty, String strValue) {
		m_mapProps.put(strProperty, strValue);
	}

	/**
	 * @return font-family, font-size, font-weight and color
	 */
	public static CssStyles createBasicFontStyle(String strFamily, String strSize, String strWeight, String strColor) {
		CssStyles styles = new CssStyles();
		styles.set("font-family", strFamily);
		styles.set("font-size", strSize);
		styles.set("font-weight", strWeight);
		styles.set("color", strColor);
		return styles;
	}

	/**
	 * @return border: width style color
	 */
	public static CssStyles createBorderStyle(String strWidth, String strStyle, String strColor) {
		CssStyles styles = new CssStyles();
		styles.set("border", strWidth + " " + strStyle + " " + strColor);
		return styles;
	}

	/** Sets all properties of the given styles. */
	void setAll(CssStyles styles) {
		m_mapProps.putAll(styles.m_mapProps);
	}

	/** @return whether no property is set */
	boolean isEmpty() {
		return m_mapProps.isEmpty();
	}

	/**
	 * @return the properties as "p1: v1; p2: v2"
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : m_mapProps.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "; ").append(e.getKey()).append(": ").append(e.getValue());
		}
		return sb.toString();
	}
}
