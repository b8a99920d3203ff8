package evsazo.neuralnets.som.legacy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Base panel for the map views. Subclasses set rect while painting, so the hit tests here match
 * what was drawn.
 */
public  abstract class Visualisation extends JPanel implements MouseListener
{
	public SOMView                     somview;
	public int                        xSize;
	public int                        ySize;
	public double[][]                 weights;
	public int[]                      distribute_data;
	public java.lang.String[]         label_unit;
	public int                        color_scheme = 1;
	public Vector                     label;
	public int                        max_label;
	public int                        zoom;
	public boolean                    isLabeling;
	public boolean                    is_hex_grid;
	/**
	 * Set by the subclass's paint and read afterwards by layout and legend code.
	 */
	public int                        start_x, start_y;
	public double                     min_val, max_val;
	public int                        unit_gap;
	public int                        unit_length;
	public int                        border_width, border_height;
	public int                        unit;
	public int[]                      winner;
	public double[]                   scaled_distribute_data;
	public boolean                    show_class_label=false;
	public boolean                    show_class=false;
	public boolean                    show_winner=false;
	public boolean                    paint_color_scheme=false;
	/**
	 * One rectangle per unit. UMatrix fills them row by row, index y*xSize+x.
	 */
	public Rectangle[]                rect;
	public JPopupMenu                 unit_popup;
	public JDialog                    dialog;
	
	
	public void setColorScheme(int colorScheme)
	{
		// UMatrix has colours for schemes 1 and 2 only.
		this.color_scheme = colorScheme;
		revalidate();
		repaint();
	}
	
	/**
	 * Sets the zoom factor
	 * @param zoom the zoom factor
	 */
	public void setZoom(int zoom)
	{
		this.zoom = zoom;
		// doLayout runs before repaint so the preferred size follows the new zoom. UMatrix draws
		// nothing for the grid when zoom is below 1.
		doLayout();
		revalidate();
		repaint();
	}
	
    /**
     * Shows a class label
     * @param value	determines wether label are shown or not
     */
	public void showClassLabel(boolean value)
	{
		show_class_label = value;
		revalidate();
		repaint();
	}
	
	/**
	 * Shows the class
	 * @param value	 determines wether class color is shown or not
	 */	
	public void showClass(boolean value)
	{
		show_class = value;
		revalidate();
		repaint();
    }
	
	/**
	 * Shows the winner
	 * @param value	determines wether the winner is shown or not 
	 */
	public void showWinner(boolean value)
	{
		show_winner = value;
		revalidate();
		repaint();
	}
	
	/**
	 * Sets the winner
	 * @param winner the winner
	 */
	public void setWinner(int[] winner)
	{
		this.winner = winner;
		revalidate();
		repaint();
	}


	/**
	 * Shows the color scheme
	 * @param value	determines whether the color scheme is shown or not
	 */
	public void showColorScheme(boolean value)
	{
		paint_color_scheme = value;
		revalidate();
		repaint();
	}
	
	/**
	 * Sets up different unit parameters
	 * @param length
	 * @param gap
	 * @param border_width
	 * @param border_height
	 */
	public void setParams(int length, int gap,
		  int border_width,int border_height)
	{
		this.unit_length = length;
	    this.unit_gap = gap;
	    this.border_width = border_width;
	    this.border_height = border_height;
	}
	

	/**
	 * Determines the size of the label
	 *
	 */
	public void label_width()
	{
	   max_label = 0;
	   FontMetrics fm = getFontMetrics(getFont());
	   int counter = 0;
	   if(label!=null)
	   for(int i=0;i<label.size();i++)
       {
		   counter = fm.stringWidth(label.elementAt(i).toString());
		   if(max_label<counter)
			   max_label = counter;
	   }
	 	   
	}
	
	/**
	 * Scales the inserted values to the interval
	 * [0,1]
	 */
	public void scale()
	{
		double epsilon = 0.001;
		Point2D.Double pd = new Point2D.Double();
		pd = getMinMax();
			// Min-max scaling of the assigned data counts. For example, counts 2, 4 and 6 become
			// 0, 0.5 and 1.
			min_val = pd.x;
			max_val = pd.y;
			double norm = Math.max(max_val-min_val, epsilon);
			scaled_distribute_data = new double[distribute_data.length];
			for(int i=0;i<distribute_data.length;i++)
				scaled_distribute_data[i] = (distribute_data[i]-min_val)
				/norm;
	}
	
    /**
     * Determines the class color 
     * of an unit
     * @param i	the specific unit
     * @return a class color
     */
	public Color getUnitClass(int i)
	{
		Color c = null;
		if(isLabeling)
		{
			// The colour row is the label's position in label, the same row the legend uses. The
			// result is null when labeling is off or the unit's label is not in the list.
			Enumeration elements = label.elements();
			while(elements.hasMoreElements())
			{
			    if(elements.nextElement().equals(label_unit[i]))
			    	c = new Color(
				    ColorScales.classes[
				    label.indexOf(label_unit[i])][0],
				    ColorScales.classes[
				    label.indexOf(label_unit[i])][1],
				    ColorScales.classes[
				    label.indexOf(label_unit[i])][2]);
			}
		}
		else System.out.println("No Labels given!");
		return c;
	}	
	
	/**
	 * Determines min and max of input data
	 * @return a Point2D Object
	 */
	public Point2D.Double getMinMax()   
	{
		double min = Double.MAX_VALUE, max = Double.MIN_VALUE;
		// The returned point carries min in x and max in y.
		for(int i=distribute_data.length;--i>=0;)
			{
				if(distribute_data[i]<min)
					min = distribute_data[i];
				if(distribute_data[i]>max)
					max= distribute_data[i];
			}
			return new Point2D.Double(min,max);
	}

	public BufferedImage makeImage()
	{
		Dimension realsize = getPreferredSize();
		// Paints straight into an image of the preferred size, and anything drawn outside that
		// size is cut off.
		BufferedImage image = new BufferedImage(realsize.width,realsize.height,
					BufferedImage.TYPE_3BYTE_BGR);
		Graphics image_g = image.getGraphics();
		paint(image_g);
		return image;
	}
	
	/**
	 * Sets up tool tip text
	 */
	public String getToolTipText(MouseEvent e)
	{
		int[] unit = new int[2];
	    String s = null;
		// Returning null when the pointer is over no unit means no tool tip is shown.
		for(int i=0;i<xSize*ySize;i++)
			if(rect[i].contains(e.getX(),e.getY()))
			{	
				unit = Index.getCoordinates(i+1,xSize,ySize);
				return "Unit "+(unit[0]+1)+"_"+(unit[1]+1);
			}
		return s;
	}
	
	/**
	 * Only mousePressed, in the subclasses, reacts. The others are empty to satisfy MouseListener.
	 */
	public void mouseReleased(MouseEvent e){}
	public void mouseClicked(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}	
}
