/*
 * Draws a grid of xSize by ySize units, as six-sided cells or slanted parallelograms, and puts a
 * vertical bar on each unit whose height follows that unit's distribute_data value. It also
 * provides tooltips and a right-click menu for units. The constructor stores the inputs and calls
 * scale to map the data into 0..1. Each paint then draws the grid, which sets start_x, start_y,
 * border_right and poly; then the bars, which fill rect; then optional winner outlines and a class
 * legend. Units are indexed row by row as y*xSize+x, and Index converts between that index and (x,
 * y).
 */
package evsazo.neuralnets.som.legacy;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class Histogram extends Visualisation  {

 /**
  * Right edge of the drawn grid in pixels. It is set while the grid is drawn and is used to place
  * the legend and to size the component.
  */
 private int border_right;
 /**
  * Bounds of each unit's bar, indexed y*xSize+x and set in drawBars; they are used for hit testing
  * and for winner outlines. The array is pre-filled with empty rectangles, so lookups before the
  * first paint match nothing.
  */
 private Rectangle[] rect;
 /**
  * Outline of each unit's grid cell, with the same indexing as rect. The entries are created by
  * drawRectGrid or drawHexGrid during painting and stay null until the first paint.
  */
 private Polygon[] poly;
 /**
  * Scratch vertex buffers reused for every cell; six slots fit the hex cell, and the parallelogram
  * grid uses only the first four.
  */
 private int[] x_coord;
 private int[] y_coord;
 /**
  * Unit coordinates captured by createPopups, so that the menu listeners act on the unit that was
  * clicked.
  */
 private int[] position;
 
    /**
     * Expects distribute_data to hold one value per unit, that is xSize*ySize entries, because
     * drawBars reads indexes 0 to xSize*ySize-1.
     */
    public Histogram(SOMView somview, 
                     int xSize,
                     int ySize,
                     boolean isLabeling,
                     boolean is_hex_grid, 
                     Vector label, 
                     String[] label_unit,
                     int[] distribute_data)
    {
	this.somview = somview;
        this.xSize = xSize;
        this.ySize = ySize;
	this.isLabeling = isLabeling;
	this.is_hex_grid = is_hex_grid;
	this.label = label; 
	this.label_unit = label_unit;
	this.distribute_data = distribute_data;
        
	// default settings
        unit_length = 14;

        //Set up the initial border width and height.
        border_width = 40;
        border_height = 40;  
	
	zoom = 1;
	x_coord = new int[6];
	y_coord = new int[6];
	rect = new Rectangle[ySize*xSize];
	for (int w=0; w<(ySize*xSize); w++)
	  rect[w] = new Rectangle();
	poly = new Polygon[ySize*xSize];

        // Setting any tooltip text registers the component with Swing's tooltip manager, so that
        // getToolTipText(MouseEvent) below is consulted on hover.
        setToolTipText("");
        
        label_width();
	
        // Must run before the first paint, because drawBars reads scaled_distribute_data and only
        // scale fills it.
        scale();
	
    }

    /**
     * Drawing order matters. The grid call sets start_x, start_y and poly, which the bars are
     * positioned from. drawBars then fills rect, which drawWinner outlines, so the winner frames
     * sit on top of the bars.
     */
    public void paintComponent(Graphics g)
    {
	Graphics2D g2 = (Graphics2D)g;
	g2.setBackground(Color.lightGray);
	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	g2.clearRect(0, 0, getSize().width-1, getSize().height-1);

	// draw the background
	if (is_hex_grid)
	  drawHexGrid(g2);
        else
	  drawRectGrid(g2);
	
	// draw the bars
	drawBars(g2);

	// draw the winner
	if ( show_winner == true && winner!=null) {
	  drawWinner(g2);
	}

        // draw the class_label
        if (show_class_label == true && label!=null) {
          drawClassLabel(g2);
	}
	  
      }
    
    /**
     * Draws each unit as a parallelogram and shifts each row half a unit further right than the
     * one below.
     */
    public void drawRectGrid(Graphics2D g)
    {
      g.setColor(Color.WHITE);
      
      start_x = border_width;
      // start_y is the bottom edge of row 0, and rows grow upward. The extra 40*zoom leaves
      // headroom above the top row for the tallest bar, which drawBars caps at 40*zoom. With
      // unit_length 14, zoom 1 and ySize 3, start_y is 40+42+40=122.
      start_y = border_height + ySize * unit_length * zoom + 40 *zoom;
     
      // draw the colored units
      unit = 0;
      // unit counts cells in the same row-by-row order as y*xSize+x, so poly[unit] matches rect
      // and the data index.
      for (int i=0; i<(ySize); i++)
	for (int j=0; j<xSize; j++)
	{
	  // fill the rectangles
	  x_coord[0] = start_x + j * unit_length * zoom +  i * unit_length/2 * zoom;
	  // Vertices run bottom-left, top-left, top-right, bottom-right, and the top edge sits half a
	  // unit to the right of the bottom edge.
	  y_coord[0] = start_y - i * unit_length * zoom;                                  
	  x_coord[1] = start_x + j * unit_length * zoom + (i+1) * unit_length/2 * zoom;      
	  y_coord[1] = start_y - i * unit_length * zoom - unit_length * zoom;                          
	  x_coord[2] = start_x + j * unit_length * zoom + (i+1) * unit_length/2 * zoom + unit_length * zoom;  
	  y_coord[2] = start_y - i * unit_length * zoom - unit_length * zoom;        	  	              
	  x_coord[3] = start_x + j * unit_length * zoom +  i * unit_length/2 * zoom + unit_length * zoom;  
	  y_coord[3] = start_y - i * unit_length * zoom;  
	  g.fillPolygon( new Polygon( x_coord, y_coord, 4 ) );
	  poly[unit++] = new Polygon( x_coord, y_coord, 4 );
	}

      // draw the border lines
      g.setColor(Color.BLACK);
      // ySize+1 horizontal lines bound the rows, each shifted half a unit further right than the
      // one below.
      for (int i=0; i<(ySize+1); i++)
        g.drawLine(start_x + i * unit_length/2 * zoom, 
		   start_y - i * unit_length * zoom,
		   start_x + i * unit_length/2 * zoom + xSize * unit_length * zoom, 
		   start_y - i * unit_length * zoom);
	  
      // xSize+1 slanted lines bound the columns. The top end of the last one is the grid's right
      // edge: start_x + xSize*unit_length*zoom + ySize*unit_length/2*zoom.
      for (int i=0; i<(xSize+1); i++)  {
        if (i==xSize) border_right = start_x + i * unit_length * zoom + (ySize * unit_length/2) * zoom;
        g.drawLine(start_x + i * unit_length * zoom,
		   start_y,
		   start_x + i * unit_length * zoom + ( ySize * unit_length/2) * zoom,
		   start_y - (ySize * unit_length) * zoom);
      }
 
    }

    /**
     * Draws each unit as a six-sided cell with a white fill and a black outline. Each row shifts
     * half a unit further right, and odd columns are raised by 12*zoom so that neighbouring
     * columns interlock.
     */
    public void drawHexGrid(Graphics2D g)
    {
      int number_of_polygon = 0;
      int unit_x=0;
      int unit_y=0;
      // get size of grid and start point in px
      start_x = border_width + (unit_length/2)*zoom;
      // Row pitch is 12*zoom+(unit_length-2)*zoom, which is 24 px at zoom 1. start_y is the bottom
      // of row 0 plus 40*zoom of headroom for bars; for example, ySize 3 gives 40+72+12+40=164.
      start_y = border_height + (12*zoom + (unit_length-2)*zoom)*ySize + 12 * zoom  + 40 * zoom;      
      g.setColor(Color.WHITE);
      for (int i=0; i<ySize; i++)
	for (int j=0; j<xSize; j++){
	  g.setColor(Color.WHITE);
	  
	  if ((j % 2) != 0) {
	    unit_y=12*zoom;
	    unit_x=0;
	  } else {
	    unit_y=0;
	    unit_x=0;
	  }
	  
	  // Columns advance by 7*zoom+unit_length*zoom, but each completed pair of columns pulls back
	  // 7*zoom. At zoom 1, column j therefore starts at 21j-7*(j/2) px, so column 3 starts at
	  // 63-7=56.
	  if (j > 1) {
	    unit_x = -(7*zoom)*(j/2);
	  }      
  
	  // These formulas give a cell 21*zoom wide and 2*(unit_length-2)*zoom tall. At zoom 1 the
	  // bottom edge runs from x0 to x0+14, the sides meet at mid-height, and the top edge runs
	  // from x0+7 to x0+21.
	  x_coord[0] = start_x + (7*zoom + unit_length*zoom)*j + i * unit_length/2 * zoom + unit_x;
	  y_coord[0] = start_y - (12*zoom + (unit_length-2)*zoom) * i  - unit_y;
	  x_coord[1] =  start_x -(unit_length/2) * zoom + (7*zoom + unit_length*zoom)*j + (i+1) * unit_length/2 * zoom + unit_x;      
	  y_coord[1] = start_y  - (unit_length-2)*zoom  - (12*zoom + (unit_length-2)*zoom)  * i - unit_y;                          
	  x_coord[2] = start_x + (7*zoom + unit_length*zoom)*j + (i+1) * unit_length/2 * zoom + unit_x;  
	  y_coord[2] = start_y - 2 * (unit_length-2)*zoom - (12*zoom + (unit_length-2)*zoom)  * i - unit_y;        	  	              
	  x_coord[3] = start_x + unit_length*zoom + (7*zoom + unit_length*zoom)*j + (i+1) * unit_length/2 * zoom + unit_x;       
	  y_coord[3] = start_y - 2 * (unit_length-2)*zoom - (12*zoom + (unit_length-2)*zoom) * i - unit_y; 
	  x_coord[4] = x_coord[1] + (7*zoom + unit_length*zoom) ;  
	  y_coord[4] = start_y - (unit_length-2)*zoom - (12*zoom + (unit_length-2)*zoom)  * i - unit_y;
	  x_coord[5] = start_x + unit_length*zoom + (7*zoom + unit_length*zoom)*j + i * unit_length/2 * zoom + unit_x;
	  y_coord[5] = start_y -  (12*zoom + (unit_length-2)*zoom) * i - unit_y;
	  
	  g.fillPolygon( new Polygon( x_coord, y_coord, 6 ) );

	  // Uses the same y*xSize+x index as rect and the data arrays.
	  number_of_polygon = j+xSize*i;
	  poly[number_of_polygon] = new Polygon( x_coord, y_coord, 6 );
		  
	  g.setColor(Color.BLACK);
	  g.drawPolygon( poly[number_of_polygon] );
	  
	  // get the border
	  if (j == xSize-1) border_right = x_coord[4] ;
      }
      
    }

    /**
     * Draws one bar per unit, round(scaled value*40)*zoom pixels tall, so a value scaled to 0.5
     * gives a 20 px bar at zoom 1, and records its bounds in rect. It reads start_x and start_y
     * from the last grid drawing, so it must follow drawRectGrid or drawHexGrid.
     */
    public void drawBars(Graphics2D g)
    {
      int unit_x=0;
      int unit_y=0;
      Color z;
      // The loops run from the top-right unit downward, and i is decremented before use, so i
      // always equals i1*xSize+j1. The first pass gives (ySize-1)*xSize+xSize-1.
      int i = xSize*ySize;
      
      for (int i1 = ySize-1; i1>=0; i1--)
        for (int j1 = xSize-1; j1>=0; j1--) 
        {
          i--;
	  // With color_scheme 0, each bar takes its colour from getUnitClass for its unit; any other
	  // scheme draws black bars.
	  if ( color_scheme == 0 )
	    z = getUnitClass(i);
	  else
	    z = Color.BLACK;
	  
          g.setColor( z );
	  // Repeats the hex grid's column and row offsets, so the bar starts half a unit in from the
	  // cell's bottom-left corner and rises from mid-height.
	  if (is_hex_grid) {
	    if ((j1 % 2) != 0) {
	      unit_y=12*zoom;
	      unit_x=0;
	    } else {
	      unit_y=0;
	      unit_x=0;
	    }  
	    if (j1 > 1) {
	      unit_x = -(7*zoom)*(j1/2);
	    }    
	    g.fillRect( start_x + (7*zoom + unit_length*zoom)*j1 + i1 * unit_length/2 * zoom + unit_x + unit_length/2*zoom,
			start_y - (12*zoom + (unit_length-2)*zoom)*i1  - unit_y - (unit_length-2)*zoom - 
			(int) Math.round(scaled_distribute_data[i]*40)*zoom,
			(unit_length)*zoom/2, 
			(int) Math.round(scaled_distribute_data[i]*40)*zoom );
	    rect[i].setBounds(start_x + (7*zoom + unit_length*zoom)*j1 + i1 * unit_length/2 * zoom + unit_x + unit_length/2*zoom,
				       start_y - (12*zoom + (unit_length-2)*zoom)*i1  - unit_y - (unit_length-2)*zoom - 
				       (int) Math.round(scaled_distribute_data[i]*40)*zoom,
				       (unit_length)*zoom/2, 
				       (int) Math.round(scaled_distribute_data[i]*40)*zoom);
	  } else {
	    // In the parallelogram grid, the bar also starts half a unit in from the cell's
	    // bottom-left corner and rises from half a unit above the row's bottom edge.
	    g.fillRect(  start_x + j1 * unit_length * zoom +  (unit_length*zoom)/2 + i1 * (unit_length*zoom)/2, 
                      
		      start_y - (i1 * unit_length * zoom +  (unit_length*zoom)/2 + 
			     (int) Math.round(scaled_distribute_data[i]*40)*zoom ),
		      (unit_length)*zoom/2, 
		      (int) Math.round(scaled_distribute_data[i]*40)*zoom );
		 
	    rect[i].setBounds(  start_x + j1 * unit_length * zoom +  (unit_length*zoom)/2 + i1 * (unit_length*zoom)/2, 
                      
				start_y - (i1 * unit_length * zoom +  (unit_length*zoom)/2 + 
					   (int) Math.round(scaled_distribute_data[i]*40)*zoom ),
				(unit_length)*zoom/2, 
				(int) Math.round(scaled_distribute_data[i]*40)*zoom );
	  }	
	}
    }
    
    /**
     * Draws a double white frame, one pixel apart, around the bar of each unit index in winner. It
     * relies on rect having been set by drawBars in the same paint, and each winner entry must be
     * below xSize*ySize.
     */
    public void drawWinner(Graphics2D g) {
     
     for (int i=0; i<(winner.length); i++) {
      g.setColor(Color.WHITE);
      g.drawRect(rect[winner[i]].x, rect[winner[i]].y, rect[winner[i]].width, rect[winner[i]].height);
      g.drawRect(rect[winner[i]].x-1, rect[winner[i]].y-1, rect[winner[i]].width+2, rect[winner[i]].height+2);
     }
    }

    /**
     * Draws a legend to the right of the grid, top-aligned with the top row. Each entry of label
     * gets a small swatch, coloured by the same position in ColorScales.classes, followed by its
     * text, with rows height+5 px apart. ColorScales.classes needs at least as many rows as label
     * has entries.
     */
    public void drawClassLabel(Graphics2D g) {    
     int x=0;
     int y=0;
     if (is_hex_grid) {
      x = border_right+45;
      y = start_y - (2 * (unit_length-2)*zoom) - (12*zoom + (unit_length-2)*zoom) * (ySize-1);
     }
     else {
      // Here border_right is added to start_x, so the legend sits one start_x further right than
      // in the hex branch.
      x = start_x+border_right+45;
      y = start_y - ySize * unit_length*zoom;
     }
     
     int i=0;
     int height = g.getFontMetrics().getHeight();
     for (Enumeration e = label.elements() ; e.hasMoreElements() ;) {
      g.setColor( new Color (ColorScales.classes[i][0],ColorScales.classes[i][1],ColorScales.classes[i][2]) );
      g.fillRect(x-10,y+height/2+(height+5)*i,8,5); 
      g.setColor(Color.BLACK);
      g.drawString(e.nextElement().toString(),x,y+height+(height+5)*i);
      i++;
     }
     
    }

    /**
     * Estimates the space needed from the border_right and start_y left by the last paint, plus a
     * 60 px margin and the max_label legend width. It then raises each dimension to at least 600
     * by 400.
     */
    public void doLayout() {
        
        Dimension owndim;
	
	// estimate dimension 
	if (is_hex_grid)
	  owndim = new Dimension(border_right+60+max_label,border_height + start_y + unit_length*zoom);
        else
	  owndim = new Dimension((2*border_width)+(border_right-border_width)+60+max_label,border_height + start_y + unit_length*zoom);
		   
	// A width of exactly 600, or a height of exactly 400, fails all three strict tests, so owndim
	// is then used unchanged; for example, 600 by 300 stays 600 by 300.
	if (owndim.width < 600 && owndim.height < 400)  
	  setPreferredSize(new Dimension (600, 400));
	else {
	  if (owndim.width < 600 && owndim.height > 400)  
	    setPreferredSize(new Dimension (600, owndim.height));
	  else {
	    if (owndim.width > 600 && owndim.height < 400)  
	      setPreferredSize(new Dimension (owndim.width, 400));
	    else	
	      setPreferredSize(owndim);
	  }
	}
	
	// revalidate makes the parent re-read the preferred size, and repaint redraws with it.
	revalidate();
        repaint();    
    }
    
    /**
     * Maps a unit's scaled value to an entry of a colour table: scheme 1 uses earthcolorarray and
     * scheme 2 uses greylevel. The index is round(value*(length-1)), so 0.5 in an 11-entry table
     * picks entry 5. Any other scheme returns null.
     */
    public Color getUnitColor(int unit)
    {
        int color_index;
	Color color = null;
	
	if ( color_scheme == 1) {
	  color_index = (int) Math.round(scaled_distribute_data[unit]* (ColorScales.earthcolorarray.length-1));
	  color = new Color (ColorScales.earthcolorarray[color_index][0], ColorScales.earthcolorarray[color_index][1], ColorScales.earthcolorarray[color_index][2]);
	}  
	else {   
	  if (color_scheme == 2) {
	  color_index = (int) Math.round(scaled_distribute_data[unit]* (ColorScales.greylevel.length-1));
	  color = new Color (ColorScales.greylevel[color_index][0], ColorScales.greylevel[color_index][1], ColorScales.greylevel[color_index][2]);
	  }
	}

	return color;
    
    }
    
    /**
     * Normalises distribute_data into scaled_distribute_data by min and max. Values {2, 4, 6} give
     * min 2, range 4, and results 0, 0.5, 1. The range is floored at epsilon, so constant data is
     * divided by 0.001 instead of zero and scales to all zeros.
     */
    public void scale()
    {
      final double epsilon = 0.001;

      Point2D.Double min_max = new Point2D.Double();
      
      // scales distribute_data into the interval 0..1
      min_max = getMinMax();
      min_val = min_max.x;
      max_val = min_max.y;
      
      double scale = Math.max(max_val - min_val, epsilon);
            
      scaled_distribute_data = new double[distribute_data.length];
      for (int i=0; i<distribute_data.length; i++)
	scaled_distribute_data[i] =  (distribute_data[i]  - min_val) /  scale ;

    }
    
    /**
     * Returns the minimum as x and the maximum as y, found in one backward pass over
     * distribute_data.
     */
    public Point2D.Double getMinMax() 
    {
        // calculates the min/max value of data
        double min = Double.MAX_VALUE;
        double max = Double.MIN_VALUE;
	
        for (int i = distribute_data.length; --i >= 0;) 
        {
            if (distribute_data[i] < min) min = distribute_data[i];
            if (distribute_data[i] > max) max = distribute_data[i];
        }
        return new Point2D.Double (min,max);
    }
    
    /**
     * Hit-tests each unit's bar and cell in index order and shows the first match as 1-based
     * coordinates. For example, index 12 in a 10-wide grid gives getCoordinates(13) = (2, 1) and
     * the text Unit 3_2. Returning null shows no tooltip.
     */
    public String getToolTipText(MouseEvent e)
    {
        // returns the position of the unit
	for (int i=0; i<(xSize*ySize); i++ ) {
	  if (rect[i].contains(e.getX(),e.getY()) || poly[i].contains(e.getX(),e.getY())) {
	    int[] koord = Index.getCoordinates(i+1,xSize,ySize);
            return "Unit "+ (koord[0]+1) + "_" + (koord[1]+1);
	  }
        }	  
        
        return null;
    }
    
    /**
     * Rebuilds the right-click menu for the given 0-based unit coordinates each time. Both items
     * read position, so they act on the unit most recently passed here.
     */
    public void createPopups(int[] pos)
    {
      position = pos;
   
      unit_popup = new JPopupMenu();
        
      JMenuItem popupitem = new JMenuItem("Show assigned data");
        
      popupitem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
              // Hands the unit to somview, which shows the data assigned to it.
              somview.selectedUnit(position);
              unit_popup.setVisible(false);
            }
         }
      );
        
      unit_popup.add(popupitem);
      
      popupitem = new JMenuItem("Unit properties");
      
      popupitem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
              // The dialog is modal, so setVisible blocks until Ok closes it.
              JDialog dialog = infoDialog(position);
              dialog.setVisible(true);
              unit_popup.setVisible(false);
            }
         }
       );
          
      unit_popup.add(popupitem);   

      unit_popup.pack(); 
    }
    
     /**
      * Builds a modal, non-resizable dialog with the unit's 1-based name, its label and the row
      * count that somview reports for it.
      */
     public JDialog infoDialog(int[] pos)
    {
      dialog = new JDialog();
        
      Container container = dialog.getContentPane();
      JButton button = new JButton("Ok"); 
      String unitname = ((pos[0]+1)+"_"+(pos[1]+1));
	
      String labelname = "";
      // The label is looked up at the unit's row-major index y*xSize+x, so label_unit needs
      // xSize*ySize entries when labeling is on.
      if ( !this.isLabeling )
        labelname = "no label";
      else
        labelname = label_unit[Index.getIndex(pos[0],pos[1],xSize,ySize)];
       
      button.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  dialog.setVisible(false);
		  dialog.dispose();
               }
      } );
        
      container.setLayout(new GridLayout(4,1));
      container.add(new JLabel("  Unit: "+ unitname + "  "));
      container.add(new JLabel("  Label: "+ labelname +"  "));
      container.add(new JLabel("  Assigned datasets: "+ somview.countRows(pos) + "  "));
      container.add(button);
        
      dialog.setTitle("Properties");
      dialog.setModal(true);
      dialog.setLocationRelativeTo(this);
      dialog.pack();
      dialog.setResizable(false);
        
      return dialog;        
    }
  
    /**
     * Opens the unit menu on a right-click inside any unit's bar or cell. The modifier test is an
     * exact equality, so a right-click with Shift or Ctrl held does not match.
     */
    public void mousePressed(MouseEvent e)
    {
      int[] koord;
      for (int i=0; i<(xSize*ySize); i++ ) {
	if (rect[i].contains(e.getX(),e.getY()) || poly[i].contains(e.getX(),e.getY())) {
          if (e.getModifiers()==InputEvent.BUTTON3_MASK) {
            // getCoordinates takes a 1-based index, hence i+1.
            koord = Index.getCoordinates(i+1,xSize,ySize);
            createPopups(koord);
            unit_popup.show(this, e.getX(),e.getY());  
          }  
        }
      }	  
    }
}
