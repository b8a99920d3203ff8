package evsazo.neuralnets.som.legacy;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class UMatrix extends Visualisation
{
	//Fields
	private double[][] u_height;  //Height of unit
	private double min;           //Stores the resp. minimum 
	private double max;           //Stores the resp. maximum
	private int[] position;       //Stores the position of a selected unit

	private int zoom_pix;         //The zoom factor - 1
	private Image dbImage;        // needed for image double buffering
	private Graphics dbGraphics;  // needed for image double buffering
	
	/**
	 * Initializes the UMatrix
	 * 
	 * @param som			SOMView Object
	 * @param x_size		The width of the SOM layout map
	 * @param y_size		The height of the SOM layout map
	 * @param array_weights The weights
	 * @param is_labeling	Are labels available for data
	 * @param labels		Holds the possible labels
	 * @param label_unit	Holds resp. labels for the units
	 * @param distr_data	Holds the distributed data for each unit
	 */
	public UMatrix(SOMView som,int x_size,int y_size,double[][] array_weights,boolean is_labeling,Vector labels,
								  String[] label_unit,int[] distr_data)
	{
		
		somview           = som;  		    //Assign SOMView Object      
    	xSize              = x_size;        //Assign the passed values
    	ySize              = y_size;
    	weights           = array_weights;
    	isLabeling        = is_labeling;
    	label             = labels;
    	this.label_unit   = label_unit; 		    
    	distribute_data   = distr_data; 
    	
    	//Sets the default values
    	unit_length = 20;         
    	unit_gap    = 4;
    	border_width  = 40;
    	border_height = 40;
    	zoom        = 1;
    	
    	//Creates a Rectangle object for each map unit
		rect = new Rectangle[ySize*xSize];
		for (int j = 0; j < (ySize*xSize); j++) 
		{
			// The rectangles stay empty until the first paint, so hit tests before then find no
			// unit.
			rect[j] = new Rectangle();
		}

		//Here, the size of the labels is determined
		setToolTipText("");
		// The empty tool tip set above registers the panel, so Swing asks
		// getToolTipText(MouseEvent). label_width fills max_label, which doLayout adds to the
		// width. super.scale() is called explicitly because this class overrides scale() for the
		// u-heights.
		label_width();
		
		//Scales the distributed data into an interval [0,1]
		super.scale();
		
		//Determines the U-heights
		calculateUHeight();
	}
	
	/**
	 * Paints the UMatrix
	 */
	public void paint(Graphics g) 
	{
		int index = 0;
		Dimension dim = getSize();
		int tcount =0;
		// zoom_pix and start_y are kept in fields because doLayout reads the values set by the
		// last paint.
		zoom_pix = (zoom-1); //resp. zoom pixel
		start_x = border_width;                  
		// The screen y axis points down, so map row 0 is drawn at the bottom. For example,
		// border_height 40, ySize 10 and zoom 1 put row 0 at 49 and row 9 at 40.
		start_y = border_height+(ySize-1)*zoom;
		
		//Paint background
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0,0,dim.width,dim.height);
		
		//If the zoom factor is set to one
		if(zoom==1)
		{
			// At zoom 1 each unit is a single pixel coloured from its own u-height, without
			// interpolation.
			for (int y = 0; y < ySize; y++)
				for (int x = 0; x < xSize; x++) 
				{
					Color c;
					if(show_class) //and if labels are to be shown
						c = getUnitClass(index);           //get Color for unit
					else
						c = getUnitColor(x, y);         //else get Color orientated on the u-heights
					g.setColor(c);                             //set above determined Color
					if(y==0&&x==0)                              //and paint the unit
					{
						g.fillRect(start_x, start_y,1,1);
						rect[index].setBounds(start_x, start_y,1,1);
					} 
					else
					{
						g.fillRect(start_x+x, start_y-y,1,1);
						rect[index].setBounds(start_x+x, start_y-y,1,1);
					}
					index++;
				}
		}
		else if(zoom>1)
		{
			//For all u-heights
			for(int y=0; y<ySize-1; y++)	//To draw the inner pixels we don't need the last row and column,because
				for(int x=0; x<xSize-1; x++)	//the pixels will be completed by the last one
				{
					
					// Each cell spans the four u-heights (x,y), (x+1,y), (x,y+1) and (x+1,y+1). l1
					// is the step per pixel row along the diagonal, l2 along the left edge and l3
					// along the right edge.
					double l1 = (u_height[y+1][x+1]-u_height[y][x])
										  /(zoom_pix+1);
				    double l2 = (u_height[y+1][x]-u_height[y][x])
										   /(zoom_pix+1);
                                          
					double l3 = (u_height[y+1][x+1]-u_height[y][x+1])
					                        /(zoom_pix+1);  
                    
                                                
					// Only the last band of rows and columns draws one extra pixel row or column,
					// so the far edge of the map gets its own pixels. Inner cells leave that edge
					// to the next cell.
					int k = (y==ySize-2)? //to prevent that the colour isn't set twice for the last point									 
							zoom_pix + 2: //we set a boundary for the points to be drawn
							zoom_pix + 1;											 
					  //we need to prevent that the color for the last point
					  //at the end of each line isn't set twice 
					int n = (x==xSize-2)? //same as above
							zoom_pix+2:
							zoom_pix+1;  //same as above
					for(int j=0; j<k; j++) //for each row 
					{
						double m1 = (u_height[y][x+1]+l3*j-
								 (u_height[y][x]+l1*j))
								 /Math.max(zoom_pix+1-j, 1); 
						// At j = 0 this divides by zero, which for doubles gives Infinity or NaN
						// without an exception. m2 is only used when i < j, which cannot hold at j
						// = 0.
						double m2 = ((u_height[y][x]+l1*j)-
								 (u_height[y][x]+l2*j))
								 /(j); 
						//For all pixels in the according row
						for(int i=0; i<n; i++) 
						{
							// The cell is split along its diagonal into two triangles. Pixels with
							// i >= j interpolate from the diagonal towards the right edge using
							// m1, and the rest interpolate from the left edge using m2.
							if(i>=j)  //Pixels above the diagonal
								g.setColor(
									getUnitColor(u_height[y][x]+l1*j+(i-j)*m1));
							else // Pixels under the diagonal
								if(i<j)
								g.setColor(
									getUnitColor(u_height[y][x]+l2*j+i*m2));
							if(y==ySize-2&&x<xSize-2) // Handle of points in the last row
							{
								if(j==0&&i==0)  //To set the pixel a little bigger, in order to 
						        {				//fit it to the total picture
									if(show_class)
										g.setColor(getUnitClass(index));										
									// The clickable area of a unit is a 3x3 box centred on its
									// corner pixel, hence the offset of -1. show_class recolours
									// the next fillRect with the class colour.
									rect[index++].setBounds(start_x+x*n+i-1,start_y-y*(k-1)-j-1,3,3);
								}
							    else if( j==zoom_pix+1&&i==0)
							    {
								 	if(show_class)
									g.setColor(getUnitClass(index+xSize-1));    
							     	// The index counts units row by row and has already moved past
							     	// this unit, so index+xSize-1 reaches the unit one row up at
							     	// the same x without advancing the counter. For example, with
							     	// xSize 5, y 3 and x 1, index is 17 here and 17+4 = 21 is unit
							     	// (1,4).
							     	rect[index+xSize-1].setBounds(start_x+x*n+i-1,start_y-y*(k-1)-j-1,3,3);
							     	
							    }
						        //Paint the pixels of the last row
								g.fillRect(start_x+x*n+i,start_y-y*(k-1)-j,1,1);
							}
							else 
							//Same procedure as above for the last columns
							if(x==xSize-2&&y<ySize-2) 
							{
								if(j==0&&i==0)
								{
							     	if(show_class)
									g.setColor(getUnitClass(index));										
							     	// n is one larger in the last column, so x*(n-1) keeps the
							     	// cell origin at x*zoom, the same as x*n in the inner cells.
							     	// For example, with zoom 4 and x 2 both give 8.
							     	rect[index++].setBounds(start_x+x*(n-1)+i-1,start_y-y*k-j-1,3,3);
								}
							    else if( j==0&&i==zoom_pix+1)
							    {
									if(show_class)
									g.setColor(getUnitClass(index));
								    rect[index++].setBounds(start_x+x*(n-1)+i-1,start_y-y*k-j-1,3,3);
								}
								g.fillRect(start_x+x*(n-1)+i,start_y-y*k-j,1,1);
							}
							else if(x==xSize-2&&y==ySize-2) 
							{
								if(j==0&&i==0)
								{										
									if(show_class)
									g.setColor(getUnitClass(index));    										
									rect[index++].setBounds(start_x+x*(n-1)+i-1,start_y-y*(k-1)-j-1,3,3);
								}
								// The corner cell is the only one that sets all four of its corner
								// units. The two upper ones use index offsets, like the last-row
								// branch.
								if(j==zoom_pix+1&&i==zoom_pix+1)
								{
								 	if(show_class)
									g.setColor(getUnitClass(index+xSize-1));    
								     rect[index+xSize-1].setBounds(start_x+x*(n-1)+i-1,start_y-y*(k-1)-j-1,3,3);
								}
								else if(j==zoom_pix+1&&i==0)
								{
								 	if(show_class)
									g.setColor(getUnitClass(index+xSize-2));    
								     rect[index+xSize-2].setBounds(start_x+x*(n-1)+i-1,start_y-y*(k-1)-j-1,3,3);
								    									
								}
								else if(j==0&&i==zoom_pix+1)
								{
									if(show_class)
									g.setColor(getUnitClass(index));
								    rect[index++].setBounds(start_x+x*(n-1)+i-1,start_y-y*(k-1)-j-1,3,3);
								    								     	
								}
								g.fillRect(start_x+x*(n-1)+i,start_y-y*(k-1)-j,1,1);
							}
							else
							{
								if(j==0&&i==0&&y<ySize-2&&x<xSize-2)
								{
									if(show_class)
									g.setColor(getUnitClass(index));
								     rect[index++].setBounds(start_x+x*n+i-1,start_y-y*k-j-1,3,3);
								    									
								}
								g.fillRect(start_x+x*n+i,start_y-y*k-j,1,1);  							
							}							
							tcount ++;
						}
					}
				}
		} 	
		// winner holds unit indices into rect, so the outlines follow the rectangles set above.
		if(show_winner&&winner!=null)
		{
			for(int i=0;i<winner.length;i++)
			{
				g.setColor(Color.WHITE);
				g.drawRect(rect[winner[i]].x-1,rect[winner[i]].y-1,rect[winner[i]].width+1,rect[winner[i]].height+1);
			}
		}			
		// The class fill runs after the grid and over every unit rectangle, so it covers the
		// pixels painted there.
		if(show_class)
		for(int i=0;i<xSize*ySize;i++)
		{	
			g.setColor(getUnitClass(i));
			g.fillRect(rect[i].x,rect[i].y,rect[i].width,rect[i].height);
		}				
		//If the label are to be displayed
		if(show_class_label&&label!=null)
				{
		   			Enumeration elements = label.elements();//Determine label
		   			// The legend sits to the right of the map. start_y - zoom*(ySize-1) is its top
		   			// row.
		   			int x = start_x+zoom*xSize+45;  //The x position
		   			int y = start_y-zoom*(ySize-1);	//The y position
		   			FontMetrics fm = g.getFontMetrics(); //Determine font metrices
		   			int height = (fm.getHeight());
		   			int j = 0;            //to determine coordinates of the labels we us
		   			                      //another counter
				   	while (elements.hasMoreElements())        
		   {	
		   		    //Color is obtained by the "type"
		   			g.setColor(new Color(ColorScales.classes[j][0],ColorScales.classes[j][1],ColorScales.classes[j][2]));	
		   			// The legend colour row j is the label's position in label, the same row
		   			// getUnitClass picks through label.indexOf.
		   			g.fillRect(x-10,y+height/2+((height+5)*j),8,5);//Paint color sign
			        g.setColor(Color.BLACK);
		   			g.drawString(elements.nextElement().toString(),x,
		   				y+height+((height+5)*j++));
		   		}
			}	
	}
	
	/**
	 * Paints via an off-screen image (double buffering)
	 * for correct displaying of the grid map
	 */
	public void update(Graphics g) 
	{  		
		// Drawing into an off-screen image and copying it in one step avoids flicker. The image is
		// only created on the first update.
		if (dbImage == null) //Create the buffer image
		{
			dbImage = createImage(this.getSize().width,this.getSize().height);
			dbGraphics = dbImage.getGraphics();
		}
		//Set back ground
		dbGraphics.setColor(getBackground());
	    dbGraphics.fillRect(0, 0,this.getSize().width,this.getSize().height);
	    //Set foreground and paint
	    dbGraphics.setColor(getForeground());
	    paint(dbGraphics);
	    g.drawImage(dbImage, 0, 0,this);
	}
	
	/**
	 * Determines the resp. color for the u_height
	 * @param i	The resp. x position
	 * @param j	The resp. y position
	 * @return the color
	 */
	public Color getUnitColor(int i,int j)
	{
		Color c = null;
		if(color_scheme==1)                           //Set Color depending 
		{                                           //on the u-height
		   	                                        //determine the according color by
		   	int color = (int) (Math.round(u_height[j][i]*(ColorScales.earthcolorarray.length-1))); //the u_height
		   	c = new Color(ColorScales.earthcolorarray[color][0],ColorScales.earthcolorarray[color][1],ColorScales.earthcolorarray[color][2]);
		}
		else if(color_scheme==2)
		{
			int color = (int) (Math.round(u_height[j][i]*(ColorScales.greylevel.length-1)));
			c = new Color(ColorScales.greylevel[color][0],ColorScales.greylevel[color][1],ColorScales.greylevel[color][2]);
		}		
		return c;
	}	
	
	/**
	 * Determines the resp. color for the u_height
	 * @param u_height	The resp. scaled u-height
	 * @return the color
	 */
	public Color getUnitColor(double u_height)
	{
		Color c = null;
		if(color_scheme==1)                           //Set Color depending 
		{                                           //on the u-height
		   	                                        //determine the according color by
		   	int color = (int) (Math.round(u_height*(ColorScales.earthcolorarray.length-1))); //the u_height
		   	c = new Color(ColorScales.earthcolorarray[color][0],ColorScales.earthcolorarray[color][1],ColorScales.earthcolorarray[color][2]);
		}
		else if(color_scheme==2)
		{
			int color = (int) (Math.round(u_height*(ColorScales.greylevel.length-1)));
			c = new Color(ColorScales.greylevel[color][0],ColorScales.greylevel[color][1],ColorScales.greylevel[color][2]);
		}		
		return c;
	}	
	
	/**
	 * Calculates the u-height for a matrix
	 */
	public void calculateUHeight()
	{
		//Creates a double Array
		u_height = new double [ySize][xSize];
		//For each y position
		for(int y=0;y<ySize;y++)
		//For each x position
			for(int x=0;x<xSize;x++)
			{
				double u_heights = 0.0;
				int units_counted = 0;
				//Determines the index of the unit
				int unit_number = Index.getIndex(x,y,xSize,ySize);	
				//Determines an interval surrounding an unit
				int lower_i = Math.max(0,y-1);
				// Clamping the window to the map keeps border units from reading outside weights.
				int lower_j = Math.max(0,x-1);
				int upper_i = Math.min(ySize-1,y+1);
				int upper_j = Math.min(xSize-1,x+1);
				//Calculates the u-height
				for(int i=lower_i;i<=upper_i;i++)		
				for(int j=lower_j;j<=upper_j;j++)
				{
						int index = Index.getIndex(j,i,xSize,ySize);
						if(index!=unit_number)
						{
							u_heights 	+= DistFunc.sqEucDist(weights[index],
					  			    weights[unit_number]);//Calculates the distance between two units
							units_counted++;
						}
					 }
				// The mean squared distance to the up to 8 neighbours in the 3x3 window. Corners
				// average 3 of them, edges 5 and inner units 8.
				u_height[y][x] = (u_heights/units_counted);

		
			}
	    //Determines of the smallest and the biggest U_[i][j]
		setMinMax();
		//Scaling to [0,1]
		scale();
	
 	   }
	
	/**
	 * Determine the required size
	 */
	public void doLayout()
   	{
		//Determine required size		
		Dimension dim = new Dimension(2*border_width     
   	      + xSize*(zoom_pix+2)+max_label,
   		  border_height+ start_y+zoom_pix
   		   );
		//Set it
		if(dim.width<600&&dim.height<400) setPreferredSize(new Dimension(600,400));
		else if(dim.width<600&&dim.height>400) setPreferredSize(new 
				  Dimension(600,dim.height));
		else if(dim.width>600&&dim.height<400) setPreferredSize(new
				 Dimension(dim.width,400));
		else setPreferredSize(dim);
		// The preferred size is at least 600x400, leaving room for the legend beside a small map.
		revalidate();
		repaint();  //Repaint
   }
	
	/**
	 * Creates two pop ups
	 * @param unit_position The resp. position of a unit
	 */
	public void createPopups(int[] unit_position)
	{
		// Both listeners read the position field, so they act on the unit of the most recent
		// popup.
		position = unit_position;
		unit_popup = new JPopupMenu();
		JMenuItem item = new JMenuItem("Show assigned data");
		item.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
				    {					
				     	somview.selectedUnit(position);
				     	unit_popup.setVisible(false);
				    }			 
				 });
		unit_popup.add(item);
		//Second pop up
		item = new JMenuItem("Unit properties");
		item.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{					
				     infoDialog(position).setVisible(true);
				     unit_popup.setVisible(false);
				}			 
			 });
		unit_popup.add(item);
		unit_popup.pack();
	}
	
	/**
	 * Creates an info dialog
	 * @param unit_position	Resp. Unit position
	 * @return a JDialog object
	 */
	public JDialog infoDialog(int[] unit_position)
	{
	   dialog = new JDialog();
	   Container c = dialog.getContentPane();
	   JButton b = new JButton("Ok");
	   // Map coordinates are zero-based and are shown one-based.
	   String unit = (unit_position[0]+1)+"_"+(unit_position[1]+1);
	   String label = "";
	   if(!isLabeling) label="no label"; 
	   else label = label_unit[Index.getIndex(unit_position[0],unit_position[1],
			                                   xSize,ySize)];
	   b.addActionListener(
		   		new ActionListener()
		   		{
                     public void actionPerformed(ActionEvent e)
		             {					
		     	      dialog.setVisible(false);
		     	      dialog.dispose();
		             }			 
		        });
		c.setLayout(new GridLayout(4,1));
		c.add(new JLabel("  Unit: "+unit+"  "));
		c.add(new JLabel("  Label: "+label+"  ")); 
		c.add(new JLabel("  Assigned datasets: "+somview.countRows(unit_position)+"  "));
	    c.add(b);
		dialog.setTitle("Properties");
		// Modal, so setVisible(true) in the popup listener blocks until Ok closes the dialog.
		dialog.setModal(true);
		dialog.setLocationRelativeTo(this);
		dialog.pack();
		dialog.setResizable(false);
		return dialog;
	}
	
		/**
	 * Method of the MouseListener Interface
	 */
	public void mousePressed(MouseEvent e)
	{
		// A modifier mask of exactly 4 is BUTTON3_MASK, so only a plain right-button press opens
		// the popup.
		for(int i=0;i<xSize*ySize;i++)
			if(rect[i].contains(e.getX(),e.getY())&&e.getModifiers()==InputEvent.BUTTON3_MASK)
			{	
				// Index.getCoordinates is given i+1 here, the same as in getToolTipText.
				createPopups(Index.getCoordinates(i+1,xSize,ySize)); //Create Pop ups
				unit_popup.show(this,e.getX(),e.getY());             //display 
				
			}
	}

	/**
	 * Determines min and max of u_height
	 */
	public void setMinMax()
	{
		double min = Double.MAX_VALUE, max = Double.MIN_VALUE;
		//For each row and column
		for(int i=0;i<ySize;i++)
			for(int j=0;j<xSize;j++)
			{
				if(u_height[i][j]<min)
					min = u_height[i][j];	//determine min
				if(u_height[i][j]>max)
					max= u_height[i][j];	//determine max
			}
		// Must run before scale(), which reads min and max. The values are sums of squared
		// distances and so never negative.
		this.min = min;
		this.max = max;
		System.out.println("Min: "+this.min+" Max: "+this.max);
	}
	
	/**
	 * Scales the u_height into interval [0,1]
	 */
	public void scale()
	{
		double epsilon = 0.001;
		//For each row and column
		for(int i=0;i<ySize;i++)
		{
				// Min-max scaling, so the smallest height becomes 0 and the largest 1. For
				// example, min 2 and max 6 map 4 to 0.5.
				double norm = max-min;
				for(int j=0;j<xSize;j++)
					u_height[i][j] = (u_height[i][j]-min)
					/norm;  //Normalize
		}
	}
}
