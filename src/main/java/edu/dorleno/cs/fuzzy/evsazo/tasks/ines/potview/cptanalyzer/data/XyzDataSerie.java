package edu.dorleno.cs.fuzzy.evsazo.tasks.ines.potview.cptanalyzer.data;

import de.noon.table.common.intf.IAttributeValue;

import java.awt.Color;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * Data series for a single class value of a data set (classes)
 */
public class XyzDataSerie implements Serializable
{
	/**
	 * Data points of this series.
	 */
	private List<XyzDataPoint> m_vecSerie = new Vector<XyzDataPoint>();
	/**
	 * Color of this series.
	 */
	private Color m_color;
	/**
	 * Class attribute value of this series.
	 */
	private IAttributeValue m_value;
	
	/**
	 * Constructor. Initializes member variables.
	 * @param class_value The attribute value of this series.
	 * @param input_series List with corresponding data points.
	 * @param cRect Color of this series.
	 */
	public XyzDataSerie(IAttributeValue class_value, List<XyzDataPoint> input_series, Color cRect )
	{
		// The points are copied into this series' own list. Later changes to input_series don't
		// affect it, but the point objects are shared. A null list throws here.
		m_vecSerie.addAll(input_series);
		m_color = cRect;
		m_value = class_value;
	}
	
	/**
	 * Returns the number of data points.
	 * @return Number of data points of this series.
	 */
	public int size()
	{
		return m_vecSerie.size();
	}
	
	/**
	 * Returns a specific data point.
	 * @param i Number of the data point.
	 * @return The data point.
	 */
	public XyzDataPoint getDataPoint(int i)
	{
		// An index outside 0..size()-1 throws.
		return m_vecSerie.get(i);
	}

	/**
	 * The x value of a specific data point.
	 * @param i The number of the data point.
	 * @return x value of this point.
	 */
	public double getXValue(int i)
	{
		// The x/y/z accessors go through getDataPoint and share its index range.
		return getDataPoint(i).x;
	}
	
	/**
	 * The y value of a specific data point.
	 * @param i The number of the data point.
	 * @return y value of this point.
	 */
	public double getYValue(int i)
	{
		return getDataPoint(i).y;
	}

	/**
	 * The z value of a specific data point.
	 * @param i The number of the data point.
	 * @return z value of this point.
	 */
	public double getZValue(int i)
	{
		return getDataPoint(i).z;
	}

	/**
	 * Returns name (class) of the series.
	 * @return Name of the series.
	 */
	public String getName()
	{
		// The series name is the class value's nominal text, which XyzDataset also uses as the
		// series key.
		return m_value.getNominal();
	}
	
	/**
	 * Returns color of the series.
	 * @return The color of the series.
	 */
	public Color getColor()
	{
		return m_color;
	}
	
}
