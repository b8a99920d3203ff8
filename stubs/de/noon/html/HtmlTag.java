// Stand-in (replacement) for outside code that can't be had: de.noon.html.HtmlTag, written from its callers.
package de.noon.html;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * An HTML element with attributes, a style, raw HTML content and child elements.
 */
public class HtmlTag {

	/** The element name. */
	private String m_strName;

	/** Raw HTML written before the children, may be <code>null</code>. */
	private String m_strContent;

	/** The attributes, in the order they were first set. */
	private Map<String, String> m_mapAttributes = new LinkedHashMap<String, String>();

	/** The style. */
	private CssStyles m_style = new CssStyles();

	/** The children. */
	private Vector<HtmlTag> m_vecChildren = new Vector<HtmlTag>();

	/**
	 * Creates an element without content.
	 */
	public HtmlTag(String strName) {
		m_strName = strName;
	}

	/**
	 * Creates an element with content (raw HTML, not escaped).
	 */
	public HtmlTag(String strName, String strContent) {
		m_strName = strName;
		m_strContent = strContent;
	}

	/**
	 * Creates an element and appends it to a parent.
	 */
	public HtmlTag(String strName, HtmlTag parent) {
		m_strName = strName;
		parent.addChildTag(this);
	}

	/**
	 * @return the element's style, to set properties on
	 */
	public CssStyles getStyle() {
		return m_style;
	}

	/**
	 * Sets all properties of the given styles on this element's style.
	 */
	public void addStyle(CssStyles styles) {
		m_style.setAll(styles);
	}

	/**
	 * Sets an attribute.
	 */
	public void setAttribute(String strName, String strValue) {
		m_mapAttributes.put(strName, strValue);
	}

	/**
	 * Appends a child element.
	 * 
	 * @return the child
	 */
	public HtmlTag addChildTag(HtmlTag child) {
		m_vecChildren.add(child);
		return child;
	}

	/**
	 * @return the child element with the given index
	 */
	public HtmlTag getChildTag(int i) {
		return m_vecChildren.get(i);
	}

	/**
	 * Writes the element with its content and children as HTML.
	 */
	public void toBuffer(StringBuffer sb) {
		sb.append('<').append(m_strName);
		for (Map.Entry<String, String> e : m_mapAttributes.entrySet()) {
			sb.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
		}
		if (!m_style.isEmpty()) {
			sb.append(" style=\"").append(escape(m_style.toString())).append('"');
		}
		sb.append('>');
		// img has no end tag
		if (m_strName.equalsIgnoreCase("img")) {
			return;
		}
		if (m_strContent != null) {
			sb.append(m_strContent);
		}
		for (HtmlTag child : m_vecChildren) {
			child.toBuffer(sb);
		}
		sb.append("</").append(m_strName).append(">\n");
	}

	private static String escape(String str) {
		return str.replace("&", "&amp;").replace("\"", "&quot;");
	}
}
