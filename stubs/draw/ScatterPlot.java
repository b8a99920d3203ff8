// Stand-in (replacement) for the outside chart window draw.ScatterPlot, which can't be had; written
// from its callers only. It draws with JFreeChart.
package draw;

import java.util.Vector;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import table.Column;
import table.IntegerType;
import table.RealType;
import table.Table;

/**
 * A window with a scatter plot of the first two numeric columns of a table.
 */
public class ScatterPlot extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the (still empty) window. The argument's meaning in the original is unknown; it is
	 * not used.
	 */
	public ScatterPlot(int nMode) {
		super("Scatter Plot");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(640, 480);
	}

	/**
	 * Plots the rows of the table by its first two numeric columns; rows with a missing value in
	 * either are left out. With fewer than two numeric columns the plot stays empty.
	 */
	public void setTable(Table tbl) {
		Vector<Column> vecCols = new Vector<Column>();
		for (int i = 0; i < tbl.getColumnCount(); i++) {
			Column col = tbl.getColumn(i);
			if (col.getType() instanceof RealType || col.getType() instanceof IntegerType)
				vecCols.add(col);
		}
		XYSeriesCollection data = new XYSeriesCollection();
		String strX = "";
		String strY = "";
		if (vecCols.size() >= 2) {
			Column colX = vecCols.get(0);
			Column colY = vecCols.get(1);
			strX = colX.getName();
			strY = colY.getName();
			XYSeries series = new XYSeries(tbl.getName(), false);
			for (int nRow = 0; nRow < tbl.getRowCount(); nRow++) {
				Object x = colX.getValueAt(nRow);
				Object y = colY.getValueAt(nRow);
				if (x != null && y != null)
					series.add(((Number) x).doubleValue(), ((Number) y).doubleValue());
			}
			data.addSeries(series);
		}
		JFreeChart chart = ChartFactory.createScatterPlot(tbl.getName(), strX, strY, data,
				PlotOrientation.VERTICAL, false, true, false);
		setTitle("Scatter Plot - " + tbl.getName());
		setContentPane(new ChartPanel(chart));
		validate();
	}
}
