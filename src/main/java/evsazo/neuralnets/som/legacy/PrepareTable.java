/*
 * Presents another TableModel's rows in sorted order without copying data: sort reorders an array
 * of row indices, and each cell read is mapped through that array.
 */
package evsazo.neuralnets.som.legacy;

import java.util.Arrays;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

// TableModel wrapper for sorting rows in a table model

class PrepareTable extends AbstractTableModel
{

	public PrepareTable(TableModel m)
	{
	
		model = m;
		rows = new Row[model.getRowCount()];
		for (int i = 0; i < rows.length; i++)
		{
	
			rows[i] = new Row();
			rows[i].index = i;
		}
	}


	public void sort(int c)
	{
		sortColumn = c;
		// sortColumn must be set first because each Row comparison reads it.
		Arrays.sort(rows);
		fireTableDataChanged();
	}


	public Object getValueAt(int r, int c)
	{
		// Example: column values 3, 1, 2 sort to indices 1, 2, 0, so display row 0 reads model row
		// 1.
		return model.getValueAt(rows[r].index, c);
	}


	public int getRowCount()
	{
		return model.getRowCount();
	}


	public int getColumnCount()
	{
		return model.getColumnCount();
	}


	public String getColumnName(int c)
	{
		return model.getColumnName(c);
	}


	public Class getColumnClass(int c)
	{
		return model.getColumnClass(c);
	}

	private class Row implements Comparable
	{
		public int index;

		public int compareTo(Object b)
		{
			Row rowB = (Row) b;
			Object a = model.getValueAt(index, sortColumn);
			Object bb = model.getValueAt(rowB.index, sortColumn);
			// Values that are not Comparable are compared by their string forms.
			if (a instanceof Comparable) return ((Comparable) a).compareTo(bb);
			else return a.toString().compareTo(bb.toString());
		}
	}

	private TableModel model;
	private int sortColumn;
	private Row[] rows;
}
