// Stand-in (replacement) for outside code that can't be had: the legacy table.NominalType, written from its callers.
package table;

import java.util.Vector;

/**
 * A finite set of values (domain "{ a, b, c }"); values are <code>String</code>s.
 */
public class NominalType extends Type {

	/** The values, in order. */
	private Vector<String> m_vecValues = new Vector<String>();

	/**
	 * @return the number of values
	 */
	public int getValueCount() {
		return m_vecValues.size();
	}

	/**
	 * @return the value with the given index
	 */
	public Object getValue(int i) {
		return m_vecValues.get(i);
	}

	/** Adds a value unless it is there already. */
	void addValue(String str) {
		if (!m_vecValues.contains(str)) {
			m_vecValues.add(str);
		}
	}

	/**
	 * @return the values as "{ a, b, c }"
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < m_vecValues.size(); i++) {
			sb.append(i == 0 ? " " : ", ").append(Table.quote(m_vecValues.get(i)));
		}
		return sb.append(" }").toString();
	}
}
