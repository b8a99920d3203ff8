/*
 * Reads every tuple of an InFile once, in the constructor, into memory. It then serves them as a
 * Swing table whose first column is a 1-based row number. An IOException stops reading and keeps
 * the rows read so far; if getAttributes itself fails, attr stays null and the table has no
 * columns.
 */
package evsazo.common;

import evsazo.common.preproc.InFile;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class InFileTableModel extends AbstractTableModel {

	private List<List<String>> data = new Vector<List<String>>();
	private List<String> attr = null;
	
	public InFileTableModel(InFile inFile) {
		
		// read data
		List<String> tuple = null;
		
		try {
			attr = inFile.getAttributes();
			while (null != (tuple = inFile.nextValueList())) {
				// Empty tuples (no value, or one empty value) are skipped and do not become rows.
				if (tuple.size() <= 0 || (tuple.size() == 1 && tuple.get(0).equals(""))) continue;
				data.add(tuple);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getColumnCount() {
		if (attr == null) return 0;
		// One extra column for the "#" row number: 3 attributes give 4 columns.
		return attr.size() + 1;
	}

	@Override
	public int getRowCount() {
		if (data == null) return 0;
		return data.size();
	}

	@Override
	public Object getValueAt(int row, int col) {
		
		try {
			if (col == 0) {
				return row + 1;
			} else {
				// col - 1 maps a view column to the tuple index; a tuple shorter than the header
				// yields the text "null".
				return data.get(row).get(col - 1);
			}
		} catch (Exception e) {
			return "null";
		}
	}

	@Override
	public String getColumnName(int c) {
		if (attr == null) return "null";
		try {
			if (c == 0) {
				return "#";
			} else {
				return attr.get(c - 1);
			}
		} catch (Exception e) {
			return "null";
		}
	}
}
