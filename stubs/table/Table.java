// Stand-in (replacement) for outside code that can't be had: the legacy table.Table, written from its callers.
package table;

import java.io.IOException;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import util.Scanner;
import util.TableReader;
import util.TableWriter;

/**
 * A named table of columns, all with the same number of rows. As a table model it shows a
 * missing value as "?".
 */
public class Table extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/** The name. */
	private String m_strName;

	/** The columns. */
	private Vector<Column> m_vecColumns = new Vector<Column>();

	/** The number of rows. */
	private int m_nRows = 0;

	/**
	 * Creates an empty table.
	 */
	public Table(String strName) {
		m_strName = strName;
	}

	/**
	 * Reads a domain description: statements <code>dom(name) = IR;</code> (real),
	 * <code>dom(name) = ZZ;</code> (integer) or <code>dom(name) = { a, b, c };</code> (nominal,
	 * "BL" may come before the brace), each optionally with IN or OUT before the ';'.
	 * 
	 * @return a table with one column (no rows) per statement
	 */
	public static Table parseTable(String strName, Scanner s) throws IOException {
		Table tbl = new Table(strName);
		while (s.nextToken() != 256) {
			s.pushBack();
			s.getID("dom");
			s.getChar('(');
			s.getID();
			Column col = new Column(s.value, null, 0);
			s.getChar(')');
			s.getChar('=');
			if (s.nextToken() == 258 && s.value.equals("BL")) {
				s.nextToken();
			}
			if (s.ttype == '{') {
				NominalType type = new NominalType();
				if (s.nextToken() != '}') {
					s.pushBack();
					do {
						s.getID();
						type.addValue(s.value);
					} while (s.nextToken() == ',');
					if (s.ttype != '}') {
						throw new IOException("'}' expected instead of '" + s.value + "' " + s.lno());
					}
				}
				col.m_type = type;
			} else if (s.ttype == 258 && s.value.equals("IR")) {
				col.m_type = new RealType();
			} else if (s.ttype == 258 && s.value.equals("ZZ")) {
				col.m_type = new IntegerType();
			} else {
				throw new IOException("domain type expected instead of '" + s.value + "' " + s.lno());
			}
			if (s.nextToken() == 258) {
				col.setDir(s.value.equals("IN") ? 1 : s.value.equals("OUT") ? 2 : 0);
			} else {
				s.pushBack();
			}
			s.getChar(';');
			tbl.addColumn(col);
		}
		return tbl;
	}

	/**
	 * @return the domain description of the columns, one <code>dom(...)</code> line each
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Column col : m_vecColumns) {
			sb.append("dom(").append(quote(col.getName())).append(") = ");
			sb.append(col.getType() == null ? "{ }" : col.getType().toString());
			sb.append(col.getDir() == 1 ? " IN" : col.getDir() == 2 ? " OUT" : "").append(";\n");
		}
		return sb.toString();
	}

	/**
	 * Reads the table: the first record holds the column names, every further record a row. The
	 * values are strings (<code>null</code> = missing) until <code>autoType()</code>.
	 */
	public void read(TableReader r) throws IOException {
		String[] arrRec = r.readRecord();
		if (arrRec == null) {
			return;
		}
		for (String strName : arrRec) {
			addColumn(new Column(strName == null ? "" : strName, null, m_nRows));
		}
		int nRows = m_nRows;
		while ((arrRec = r.readRecord()) != null) {
			for (int i = 0; i < m_vecColumns.size(); i++) {
				m_vecColumns.get(i).add(i < arrRec.length ? arrRec[i] : null);
			}
			nRows++;
		}
		m_nRows = nRows;
		fireTableDataChanged();
	}

	/**
	 * Writes a header record with the column names and then the rows.
	 */
	public void write(TableWriter w) throws IOException {
		int nCols = m_vecColumns.size();
		String[] arrRec = new String[nCols];
		for (int i = 0; i < nCols; i++) {
			arrRec[i] = getColumnName(i);
		}
		w.writeRecord(arrRec);
		for (int nRow = 0; nRow < m_nRows; nRow++) {
			for (int i = 0; i < nCols; i++) {
				Column col = m_vecColumns.get(i);
				Object value = col.getValueAt(nRow);
				if (value instanceof Double && col.getType() instanceof IntegerType) {
					arrRec[i] = String.valueOf(((Double) value).longValue());
				} else {
					arrRec[i] = (value == null) ? null : value.toString();
				}
			}
			w.writeRecord(arrRec);
		}
	}

	/**
	 * Sets the type of every column from its values (integer, real or nominal); numbers become
	 * <code>Double</code>s.
	 */
	public void autoType() {
		for (Column col : m_vecColumns) {
			col.autoType();
		}
		fireTableDataChanged();
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return m_strName;
	}

	/**
	 * @return the column with the given index
	 */
	public Column getColumn(int nCol) {
		return m_vecColumns.get(nCol);
	}

	/**
	 * @return the column with the given name, <code>null</code> if there is none
	 */
	public Column getColumn(String strName) {
		for (Column col : m_vecColumns) {
			if (col.getName().equals(strName)) {
				return col;
			}
		}
		return null;
	}

	/**
	 * Appends a column. The first column sets the number of rows; later ones are resized to it.
	 */
	public void addColumn(Column col) {
		if (m_vecColumns.isEmpty()) {
			m_nRows = col.getRowCount();
		} else {
			col.resize(m_nRows);
		}
		m_vecColumns.add(col);
		fireTableStructureChanged();
	}

	/**
	 * Removes the column with the given name.
	 * 
	 * @return the removed column, <code>null</code> if there is none
	 */
	public Column removeColumn(String strName) {
		Column col = getColumn(strName);
		if (col != null) {
			m_vecColumns.remove(col);
			fireTableStructureChanged();
		}
		return col;
	}

	/**
	 * Sets the number of rows of all columns; new rows are missing.
	 */
	public void resize(int nRows) {
		m_nRows = nRows;
		for (Column col : m_vecColumns) {
			col.resize(nRows);
		}
		fireTableDataChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	public int getRowCount() {
		return m_nRows;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getColumnCount() {
		return m_vecColumns.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getColumnName(int nCol) {
		return m_vecColumns.get(nCol).getName();
	}

	/**
	 * @return the value, "?" if it is missing
	 */
	public Object getValueAt(int nRow, int nCol) {
		Object value = m_vecColumns.get(nCol).getValueAt(nRow);
		return (value == null) ? "?" : value;
	}

	/** Quotes a name or value for a domain description unless the scanner reads it as one word. */
	static String quote(String str) {
		if (Scanner.isWord(str)) {
			return str;
		}
		return "\"" + str.replace("\\", "\\\\").replace("\"", "\\\"").replace("\t", "\\t").replace("\r", "\\r")
				.replace("\n", "\\n") + "\"";
	}
}
