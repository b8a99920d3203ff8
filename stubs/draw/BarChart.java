// Stand-in (replacement) for the outside chart window draw.BarChart, which can't be had; written
// from its callers only. It draws with JFreeChart.
package draw;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

import table.Column;
import table.IntegerType;
import table.Table;

/**
 * A window with a bar chart of the value counts of one column of a table.
 */
public class BarChart extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the (still empty) window. The argument's meaning in the original is unknown; it is
	 * not used.
	 */
	public BarChart(int nMode) {
		super("Bar Chart");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(640, 480);
	}

	/**
	 * Shows how often each value (in the order of first appearance, "?" = missing) occurs in the
	 * target column of the table (direction 2), or in its first column when there is none.
	 */
	public void setTable(Table tbl) {
		// the rightmost column with direction 2, else column 0
		int nCol = tbl.getColumnCount();
		while (--nCol > 0 && tbl.getColumn(nCol).getDir() != 2)
			;
		Column col = tbl.getColumn(nCol);
		Map<String, Integer> mapCounts = new LinkedHashMap<String, Integer>();
		for (int nRow = 0; nRow < tbl.getRowCount(); nRow++) {
			Object value = tbl.getValueAt(nRow, nCol);
			// integer values are held as Doubles: show 3 rather than 3.0
			String strValue = (value instanceof Double && col.getType() instanceof IntegerType)
					? String.valueOf(((Double) value).longValue()) : value.toString();
			Integer nCount = mapCounts.get(strValue);
			mapCounts.put(strValue, nCount == null ? 1 : nCount + 1);
		}
		DefaultCategoryDataset data = new DefaultCategoryDataset();
		for (Map.Entry<String, Integer> e : mapCounts.entrySet())
			data.addValue(e.getValue(), "count", e.getKey());
		JFreeChart chart = ChartFactory.createBarChart(tbl.getName(), col.getName(), "count", data,
				PlotOrientation.VERTICAL, false, true, false);
		setTitle("Bar Chart - " + tbl.getName());
		setContentPane(new ChartPanel(chart));
		validate();
	}
}
