package edu.dorleno.cs.fuzzy.evsazo.tasks.ines.potview.cptanalyzer.data;

import de.noon.table.common.intf.IAttributeValue;

import java.awt.Color;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jfree.data.DomainOrder;
import org.jfree.data.general.AbstractSeriesDataset;
import org.jfree.data.xy.XYZDataset;

/**
 * Data set for the data points of the CPT analyzer view
 */
public class XyzDataset extends AbstractSeriesDataset implements XYZDataset, Serializable
{
	/**
	 * Mapping of the class attribute values to data series.
	 */
	private Map<IAttributeValue,XyzDataSerie> m_mapSeries = new HashMap<IAttributeValue,XyzDataSerie>();
	/**
	 * List of class attribute values. Necessary for accessing series over index.
	 */
	private List<IAttributeValue> m_vecSeriesOrder = new Vector<IAttributeValue>();

	/**
	 * Adds a data series to the data set. 
	 * @param serie_label A label for the series (not used)
	 * @param input_series The data of the series.
	 * @param cRect Color of the series.
	 * @param v The class value of the series.
	 */
	public void addSerie( String serie_label, List<XyzDataPoint> input_series, Color cRect, IAttributeValue v )
	{
		// Each class value must be added only once. A repeated value replaces the map entry but is
		// appended to the order list again. Then getSeriesCount, which counts the map, no longer
		// matches the indexable range.
		m_mapSeries.put(v,new XyzDataSerie(v,input_series,cRect));
		m_vecSeriesOrder.add(v);
	}

	/**
	 * Returns an iterator for the data series.
	 * @return Iterator for the data series of the data set.
	 */
	public Iterator<XyzDataSerie> seriesIterator()
	{
		// HashMap order is unspecified and need not match the index order of getSerie(int).
		return m_mapSeries.values().iterator();
	}

	/**
	 * Returns series number.
	 */
	public int getSeriesCount()
	{
		return m_mapSeries.size();
	}

	/**
	 * Returns a series by compatible class value.
	 * @param v A class attribute value to compare with the data series' class value.
	 * @return The data series with the given class value.
	 */
	public XyzDataSerie getSerie(IAttributeValue v)
	{
		// Lookup depends on IAttributeValue equals and hashCode.
		return m_mapSeries.get(v);
	}
	
	/**
	 * Return a series by index.
	 * @param seriesIndex Index of the data series to return.
	 * @return The data series with the given index.
	 */
	public XyzDataSerie getSerie( int seriesIndex )
	{
		// Index → class value → series. Index order is the order of addSerie calls.
		IAttributeValue v = m_vecSeriesOrder.get(seriesIndex);
		return m_mapSeries.get(v);
	}

	/**
	 * Returns a data point by its x and y values.
	 * @param x x value of the data point.
	 * @param y y value of the data point.
	 * @return The data point with the given values, or null if there is none.
	 */
	public XyzDataPoint getDataPointFromXY(double x, double y){
		Iterator<XyzDataSerie> i = seriesIterator();
		while(i.hasNext()){
			XyzDataSerie s = i.next();
			for(int j = 0; j < s.size(); j++){
				XyzDataPoint p = s.getDataPoint(j);
				// Exact double comparison, so only the stored coordinates match. The first hit in
				// map iteration order wins.
				if(p.x == x && p.y == y){
					return p;
				}
			}
		}

		return null;
	}

	/**
	 * Returns a generic name for the series with the given index.
	 */
	public String getSeriesName(int series)
	{
		// This generic name differs from getSeriesKey, which returns the class value's nominal.
		return "Series #" + series;
	}
	
	/**
	 * @see org.jfree.data.xy.XYDataset#getItemCount(int)
	 */
	public int getItemCount(int series)
	{
		// Series indexes outside the order list throw. Item indexes are checked by the series.
		IAttributeValue v = m_vecSeriesOrder.get(series);
        XyzDataSerie serie = m_mapSeries.get(v);
        return serie.size();
	}

	/**
	 * @see org.jfree.data.xy.XYDataset#getX(int, int)
	 */
	public Number getX(int series, int item)
	{
		IAttributeValue v = m_vecSeriesOrder.get(series);
		XyzDataSerie serie = m_mapSeries.get(v);
		return new Double(serie.getXValue(item));
	}

	/**
	 * @see org.jfree.data.xy.XYDataset#getY(int, int)
	 */
	public Number getY(int series, int item)
	{
		IAttributeValue v = m_vecSeriesOrder.get(series);
		XyzDataSerie serie = m_mapSeries.get(v);
		return new Double(serie.getYValue(item));
	}

	/**
	 * @see org.jfree.data.xy.XYZDataset#getZ(int, int)
	 */
	public Number getZ(int series, int item)
	{
		IAttributeValue v = m_vecSeriesOrder.get(series);
		XyzDataSerie serie = m_mapSeries.get(v);
		return new Double(serie.getZValue(item));
	}

	/**
	 * @see org.jfree.data.general.SeriesDataset#getSeriesKey(int)
	 */
	public Comparable<String> getSeriesKey(int series)
	{
		IAttributeValue v = m_vecSeriesOrder.get(series);
		XyzDataSerie serie = m_mapSeries.get(v);
        // JFreeChart identifies series by key, so class values with the same nominal text yield
        // duplicate keys.
        return serie.getName();
	}

	/**
	 * @see org.jfree.data.xy.XYZDataset#getZValue(int, int)
	 */
	public double getZValue( int series, int item )
	{
		IAttributeValue v = m_vecSeriesOrder.get(series);
		XyzDataSerie serie = m_mapSeries.get(v);
        return serie.getZValue(item);
	}

	/**
	 * @see org.jfree.data.xy.XYDataset#getDomainOrder()
	 */
	public DomainOrder getDomainOrder(){
		// NONE tells JFreeChart that x values are not sorted, so it must not assume an order.
		return DomainOrder.NONE;
	}

	/**
	 * @see org.jfree.data.xy.XYDataset#getXValue(int, int)
	 */
	public double getXValue(int series, int item) {
		IAttributeValue v = m_vecSeriesOrder.get(series);
		XyzDataSerie serie = m_mapSeries.get(v);
        return serie.getXValue(item);
	}

	/**
	 * @see org.jfree.data.xy.XYDataset#getYValue(int, int)
	 */
	public double getYValue(int series, int item) {
		IAttributeValue v = m_vecSeriesOrder.get(series);
		XyzDataSerie serie = m_mapSeries.get(v);
        return serie.getYValue(item);
	}
}
