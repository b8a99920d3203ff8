// Stand-in (replacement) for outside code that can't be had: the legacy table.Column, written from its callers.
package table;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import util.Scanner;

/**
 * A column of a table: a name, a type, a direction and one value per row (<code>null</code> =
 * missing). Values of integer and real columns are <code>Double</code>s, other values
 * <code>String</code>s.
 */
public class Column implements Cloneable {

	/** The name. */
	private String m_strName;

	/** The type, <code>null</code> while not known. */
	Type m_type;

	/** The direction: 0 none, 1 input, 2 target. */
	private int m_nDir = 0;

	/** The values. */
	private Vector<Object> m_vecValues = new Vector<Object>();

	/**
	 * Creates a column with the given number of rows, all values missing.
	 */
	public Column(String strName, Type type, int nRows) {
		m_strName = strName;
		m_type = type;
		m_vecValues.setSize(nRows);
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return m_strName;
	}

	/**
	 * @return the type (<code>null</code> while not known)
	 */
	public Type getType() {
		return m_type;
	}

	/**
	 * @return the direction: 0 none, 1 input, 2 target
	 */
	public int getDir() {
		return m_nDir;
	}

	/**
	 * Sets the direction: 0 none, 1 input, 2 target.
	 */
	public void setDir(int nDir) {
		m_nDir = nDir;
	}

	/**
	 * @return the number of rows
	 */
	public int getRowCount() {
		return m_vecValues.size();
	}

	/**
	 * @return the value in a row, <code>null</code> if missing
	 */
	public Object getValueAt(int nRow) {
		return m_vecValues.get(nRow);
	}

	/**
	 * Sets the value in a row (<code>null</code> = missing).
	 */
	public void setValueAt(Object value, int nRow) {
		m_vecValues.set(nRow, value);
	}

	/**
	 * Sets a number in a row (kept as a <code>Double</code>).
	 */
	public void setValueAt(double d, int nRow) {
		m_vecValues.set(nRow, Double.valueOf(d));
	}

	/**
	 * @return a copy of this column (values copied, type shared)
	 */
	@SuppressWarnings("unchecked")
	public Object clone() {
		try {
			Column col = (Column) super.clone();
			col.m_vecValues = (Vector<Object>) m_vecValues.clone();
			return col;
		} catch (CloneNotSupportedException ex) {
			throw new InternalError(ex);
		}
	}

	/** Sets the number of rows; new rows are missing. */
	void resize(int nRows) {
		m_vecValues.setSize(nRows);
	}

	/** Appends a value. */
	void add(Object value) {
		m_vecValues.add(value);
	}

	/**
	 * Decides the type from the values: integer if all present values are integers, real if all
	 * are numbers, nominal otherwise (also if all are missing). Numbers become <code>Double</code>s.
	 */
	void autoType() {
		boolean bInt = true;
		boolean bNum = true;
		boolean bAny = false;
		for (Object value : m_vecValues) {
			if (value != null) {
				bAny = true;
				String str = value.toString();
				bNum &= Scanner.isNumber(str);
				bInt &= str.matches("[-+]?\\d+");
			}
		}
		if (bNum && bAny) {
			m_type = bInt ? new IntegerType() : new RealType();
			for (int i = 0; i < m_vecValues.size(); i++) {
				Object value = m_vecValues.get(i);
				if (value != null) {
					m_vecValues.set(i, Double.valueOf(value.toString()));
				}
			}
		} else {
			NominalType type = new NominalType();
			Set<String> setValues = new LinkedHashSet<String>();
			for (int i = 0; i < m_vecValues.size(); i++) {
				Object value = m_vecValues.get(i);
				if (value != null) {
					m_vecValues.set(i, value.toString());
					setValues.add(value.toString());
				}
			}
			for (String str : setValues) {
				type.addValue(str);
			}
			m_type = type;
		}
	}
}
