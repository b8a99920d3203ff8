/*
 * Draws a self-organizing map as a grid of colored squares or hexagons, one per unit, colored
 * either by getUnitClass or by a palette indexed with the unit's scaled count from
 * distribute_data. The constructor fixes the pixel geometry and calls scale(), which normalizes
 * the counts that getUnitColor reads. paint then draws the grid, the winner frames and the class
 * legend in that order. Drawing records each unit's Rectangle or Polygon, and tooltips,
 * right-click popups and winner frames test against those shapes, so hit testing depends on a
 * prior paint. Units are indexed row by row with x running fastest, so index = y*xSize + x.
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

public class DensityView extends Visualisation {
    
    /**
     * Grid coordinates of the unit last right-clicked, kept in a field so the popup's listeners,
     * which fire later, act on that unit.
     */
    private int[] position;
    /**
     * Scratch buffers for the six corners of the hexagon being built, reused for every unit in
     * drawHexGrid.
     */
    private int[] x_coord;
    private int[] y_coord;
    /**
     * One hexagon per unit, filled only by drawHexGrid; entries stay null until a hex-grid paint
     * has run.
     */
    private Polygon[] poly;
    
    public DensityView(SOMView somview, int xSize, int ySize,
            boolean isLabeling, boolean is_hex_grid, Vector label, String[] label_unit, int[] distribute_data) {
        
        this.somview = somview;
        this.xSize = xSize;
        this.ySize = ySize;
        this.isLabeling = isLabeling;
        this.is_hex_grid = is_hex_grid;
        this.label = label;
        this.label_unit = label_unit;
        this.distribute_data = distribute_data;
        
        // Pixel geometry at zoom 1: 14-pixel units, 2-pixel gaps and 40-pixel margins; the layout
        // formulas multiply the unit size by zoom but never the gap.
        this.unit_length = 14;
        this.unit_gap = 2;
        this.border_width = 40;
        this.border_height = 40;
        this.zoom = 1;
        
        this.x_coord = new int[6];
        this.y_coord = new int[6];
        
        // Rectangles are created once here and only get new bounds on each paint, whereas hexagons
        // are replaced on each paint.
        rect = new Rectangle[ySize*xSize];
        for (int i = 0; i < ySize*xSize; i++) {
            rect[i] = new Rectangle();
        }
        
        poly = new Polygon[ySize*xSize];
        
        // Registering an empty tooltip makes Swing's tooltip manager track this component, so it
        // asks the overriding getToolTipText(MouseEvent) for the text.
        this.setToolTipText(""); // call this here, needed for getToolTipText()
        
        label_width();
        // scale must run before the first paint with a palette scheme, because getUnitColor reads
        // scaled_distribute_data.
        scale();
    }
    
    // paints the SOM
    @Override
    public void paint(Graphics g) {
        Graphics2D g2D = (Graphics2D) g;
        g2D.setBackground(Color.lightGray);
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g2D.clearRect(0,0,getSize().width-1,getSize().height-1);

        // The grid is drawn first so the winner frames and legend painted afterwards appear on top
        // of it; this call also refreshes the shapes used for hit testing.
        if (is_hex_grid) {
            drawHexGrid(g2D);
        }
        else {
            drawRectGrid(g2D);
        }

        // shows a white frame around the node which is actually activted
        if (show_winner && winner != null) {
            drawWinner(g2D);
        }
        // if labeling is shown
        if (show_class_label && label != null) {
            drawClassLabel(g2D);
        }
    }
    
    public void drawRectGrid(Graphics2D g2D) {
        int index = 0;
        Color w_color = null;
        
        start_x = border_width;
        // Row 0 is drawn at the bottom: start_y is that row's top edge and each higher row moves
        // up one unit plus one gap, e.g. ySize 3 at zoom 1 puts rows at y = 72, 56 and 40, so the
        // top row touches border_height.
        start_y = border_height+(ySize-1)*unit_length*zoom+(ySize-1)*unit_gap;
        
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                // 0 = coloring by classes
                if (color_scheme == 0) {
                    w_color = this.getUnitClass(index);
                }
                else {
                    w_color = this.getUnitColor(index);
                }

                g2D.setColor(w_color);
                // fillRect and setBounds use the same box, so clicks and tooltips match what is on
                // screen.
                g2D.fillRect(start_x+(unit_length*zoom+unit_gap)*x,start_y-(unit_length*zoom+unit_gap)*y,unit_length*zoom,unit_length*zoom);
                rect[index].setBounds(start_x+(unit_length*zoom+unit_gap)*x,start_y-(unit_length*zoom+unit_gap)*y,unit_length*zoom,unit_length*zoom);
                index++;
            }
        }        
    }
    
    public void drawHexGrid(Graphics2D g2D) {
        int index = 0;
        Color w_color = null;
        
        int verticalOffset = 0;
        
        // The leftmost corner of column 0 lies half a unit left of start_x, so this offset puts
        // that corner on border_width.
        start_x = border_width+(unit_length/2)*zoom;
        // start_y is the bottom of row 0; at zoom 1 rows are 12 + 12 + 2 = 26 pixels apart, and
        // the extra 12*zoom leaves room for the raised odd columns.
        start_y = border_height+(12*zoom+(unit_length-2)*zoom+unit_gap)*ySize+12*zoom;
        
        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                // 0 = coloring by classes
                if (color_scheme == 0) {
                    w_color = this.getUnitClass(index);
                }
                else {
                    w_color = this.getUnitColor(index);
                }

                g2D.setColor(w_color);
                // Odd columns are raised by half a row (12*zoom plus a gap) so neighbouring
                // columns interlock; columns advance 23 pixels at zoom 1 while a hexagon spans 28,
                // so slanted edges of adjacent columns nest into each other.
                if ( (x % 2) != 0) {
                    verticalOffset = unit_gap+12*zoom;
                }
                else {
                    verticalOffset = 0;
                }
                // hexagon corners, clockwise on screen starting at the lower left
                x_coord[0] = start_x+(7*zoom+unit_length*zoom+unit_gap)*x;
                y_coord[0] = start_y-(12*zoom+(unit_length-2)*zoom+unit_gap)*y-verticalOffset;
                x_coord[1] = start_x-(unit_length/2)*zoom+(7*zoom+unit_length*zoom+unit_gap)*x;
                y_coord[1] = start_y-(unit_length-2)*zoom-(12*zoom+(unit_length-2)*zoom+unit_gap)*y-verticalOffset;
                x_coord[2] = start_x+(7*zoom+unit_length*zoom+unit_gap)*x;
                y_coord[2] = start_y-2*(unit_length-2)*zoom-(12*zoom+(unit_length-2)*zoom+unit_gap)*y-verticalOffset;
                x_coord[3] = start_x+unit_length*zoom+(7*zoom+unit_length*zoom+unit_gap)*x;
                y_coord[3] = start_y-2*(unit_length-2)*zoom-(12*zoom+(unit_length-2)*zoom+unit_gap)*y-verticalOffset;
                x_coord[4] = start_x+unit_length*zoom+(unit_length/2)*zoom+(7*zoom+unit_length*zoom+unit_gap)*x;
                y_coord[4] = start_y-(unit_length-2)*zoom-(12*zoom+(unit_length-2)*zoom+unit_gap)*y-verticalOffset;
                x_coord[5] = start_x+unit_length*zoom+(7*zoom+unit_length*zoom+unit_gap)*x;
                y_coord[5] = start_y-(12*zoom+(unit_length-2)*zoom+unit_gap)*y-verticalOffset;

                g2D.fillPolygon(new Polygon(x_coord,y_coord,6)); // horizontal hexagon
                // This stored polygon is what getToolTipText, mousePressed and drawWinner test
                // against.
                poly[index] = new Polygon(x_coord,y_coord,6);     // horizontal hexagon
                index++;
            }
        }        
    }
    
    public void drawClassLabel(Graphics2D g2D) {
        int xpos = 0;
        int ypos = 0;
        
        if (is_hex_grid) {
            // The legend is placed to the right of the grid using the same column formula as the
            // drawing, plus 45 pixels, and starts at the top margin.
            xpos = start_x+unit_length*zoom+(unit_length/2)*zoom+(7*zoom+unit_length*zoom+unit_gap)*xSize+45;
            ypos = border_height;
        }
        else {
            xpos = start_x+(unit_length*zoom+unit_gap)*xSize+45;
            ypos = border_height;
        }
        
        int height = g2D.getFontMetrics().getHeight();
        int i = 0;

        Enumeration el = label.elements();
        while (el.hasMoreElements()) {
            g2D.setColor(new Color(ColorScales.classes[i][0],ColorScales.classes[i][1],ColorScales.classes[i][2]));
            g2D.fillRect(xpos-10,ypos+(height/2)+(height+5)*i,8,5);
            g2D.setColor(Color.BLACK);
            g2D.drawString(el.nextElement().toString(),xpos,ypos+height+(height+5)*i);
            i++;
        }        
    }
    
    // shows a white frame around the node which is actually activted
    public void drawWinner(Graphics2D g2D) {
        // winner holds unit indexes into rect or poly, so its shapes come from the most recent
        // paint of the current grid type.
        if (is_hex_grid) {
            for (int i = 0; i < winner.length; i++) {
                g2D.setColor(Color.WHITE);
                g2D.drawPolygon(poly[winner[i]]);                 // if hexa grid
            }
        }
        else {
            for (int i = 0; i < winner.length; i++) {
                g2D.setColor(Color.WHITE);
                // Two outlines, 1 and 2 pixels outside the unit, form a two-pixel white frame that
                // leaves the unit's fill uncovered.
                g2D.drawRect(this.rect[winner[i]].x-1,this.rect[winner[i]].y-1,this.rect[winner[i]].width+1,this.rect[winner[i]].height+1);      // if rect grid
                g2D.drawRect(this.rect[winner[i]].x-2,this.rect[winner[i]].y-2,this.rect[winner[i]].width+3,this.rect[winner[i]].height+3);      // if rect grid
            }
        }        
    }

    // relayout, sets the preferred size (at least 600 x 400) and repaints
    @Override
    public void doLayout() {
        Dimension size = null;

        if (is_hex_grid) {
            // Width and height use start_x and start_y as left by the last drawRectGrid or
            // drawHexGrid call; max_label reserves room for the legend text.
            size = new Dimension(border_width+start_x+unit_length*zoom+(unit_length/2)*zoom+(7*zoom+unit_length*zoom+unit_gap)*xSize+max_label+45,border_height+start_y);
        }
        else {
            size = new Dimension(2*border_width+xSize*unit_length*zoom+(xSize-1)*unit_gap+max_label+45,border_height+start_y+unit_length*zoom);
        }
        
        // A dimension below 600 by 400 is raised to that minimum, e.g. a 450 by 900 layout becomes
        // 600 by 900.
        if (size.width < 600 && size.height < 400) {
            this.setPreferredSize(new Dimension(600,400));
        }
        else if (size.width < 600 && size.height > 400) {
            this.setPreferredSize(new Dimension(600,size.height));
        }
        else if (size.width > 600 && size.height < 400) {
            this.setPreferredSize(new Dimension(size.width,400));
        }
        else {
            this.setPreferredSize(size);
        }
        // revalidate lets an enclosing container, such as a scroll pane, pick up the new preferred
        // size.
        this.revalidate();
        this.repaint();
    }
    
    public Color getUnitColor(int winnerNr) {
        Color w_color=null;
        int index;
        
        // 1 = earth colors
        if ( color_scheme == 1) {
            // The scaled count in [0,1] maps to the nearest palette entry, e.g. 0.5 with a
            // 10-entry palette gives round(4.5) = 5, and exactly 1 gives the last entry.
            index = (int)Math.round(this.scaled_distribute_data[winnerNr]*((double)ColorScales.earthcolorarray.length-1));
            w_color = new Color(ColorScales.earthcolorarray[index][0],ColorScales.earthcolorarray[index][1], ColorScales.earthcolorarray[index][2]);
        }
        // 2 = grey levels
        else if ( color_scheme == 2) {
            index = (int)Math.round(this.scaled_distribute_data[winnerNr]*((double)ColorScales.greylevel.length-1));
            w_color = new Color(ColorScales.greylevel[index][0],ColorScales.greylevel[index][1],ColorScales.greylevel[index][2]);
        }

        // Any scheme other than 1 or 2 leaves the color null.
        return w_color;
    }
    
    /**
         * Creates popup menu.
         */
    public void createPopups(int[] position) {
        // Each right-click builds a fresh menu, and its listeners read the position stored here
        // when an item is chosen.
        this.position = position;
        
        unit_popup = new JPopupMenu();
        
        // Create and add a menu item for displaying all patterns assigned to the clicked unit
        JMenuItem projMenuItem = new JMenuItem("Show assigned data");
        projMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                somview.selectedUnit(DensityView.this.position);
                unit_popup.setVisible(false);
            }
        });
        unit_popup.add(projMenuItem);
        
        // Create and add a menu item for displaying informations about the clicked unit
        JMenuItem properties = new JMenuItem("Unit properties");
        properties.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The dialog is modal, so setVisible(true) blocks until its OK button hides and
                // disposes it.
                infoDialog(DensityView.this.position).setVisible(true);
                unit_popup.setVisible(false);
            }
        });
        unit_popup.add(properties);
        
        unit_popup.pack();
    }
    
    /**
         * Creates a modal dialog which displays information about the clicked unit,
         * like name, assigned patterns and label.
         */
    public JDialog infoDialog(int[] unit) {
        dialog = new JDialog();
        Container contentPane = dialog.getContentPane();
        JButton okButton = new JButton("Ok");
        
        String b_unit = "";
        String b_label = "";
        int b_assigned = 0;
        
        // fill the dialog with some stuff
        b_unit = (unit[0]+1)+"_"+(unit[1]+1);
        
        if (!isLabeling) {
            b_label = "no label";
        }
        else {
            // label_unit is read only when labeling is on, at the index Index.getIndex returns for
            // the clicked coordinates.
            b_label = label_unit[Index.getIndex(unit[0],unit[1],xSize,ySize)];
        }
        
        // The assigned count comes from the owning SOMView, not from distribute_data.
        b_assigned = somview.countRows(unit);
        
        // Add a listener for the OK button of the information dialog
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        });
        
        contentPane.setLayout(new GridLayout(4,1));
        contentPane.add(new JLabel("  Unit: "+b_unit+"  "));
        contentPane.add(new JLabel("  Label: "+b_label+"  "));
        contentPane.add(new JLabel("  Assigned datasets: "+b_assigned+"  "));
        contentPane.add(okButton);
        
        dialog.setTitle("Properties");
        dialog.setModal(true);
        dialog.setLocationRelativeTo(this);        
        dialog.pack();
        dialog.setResizable(false);
        
        return dialog;
    }
    
    /**
         * Display tooltip if mouse is placed over a unit
         */
    @Override
    public String getToolTipText(MouseEvent evt) {
        int index;
        int[] coord = new int[2];
        
        // Linear scan over every unit's shape; the first one containing the pointer decides the
        // text.
        for (index = 0; index < (xSize*ySize); index++) {
            if (is_hex_grid) {
                if (poly[index].contains(evt.getX(),evt.getY())) {
                    // getCoordinates receives index+1, and the result is printed with 1 added to
                    // each coordinate, matching the unit names in infoDialog.
                    coord = Index.getCoordinates(index+1,xSize,ySize);
                    return "Unit "+(coord[0]+1)+"_"+(coord[1]+1);
                }
            }
            else {
                if (rect[index].contains(evt.getX(),evt.getY())) {
                    coord = Index.getCoordinates(index+1,xSize,ySize);
                    return "Unit "+(coord[0]+1)+"_"+(coord[1]+1);
                }
            }
        }
        // Returning null tells Swing to show no tooltip when the pointer is between units or in
        // the margins.
        return null;
    }
    
    /**
         * Helper routine for scaling the values of the chosen input variable to the range [0,1].
         */
    @Override
    public void scale() {
        double factor = 0.001;
        Point2D.Double m_p = new Point2D.Double();
        
        m_p = getMinMax();
        
        min_val = m_p.x;
        max_val = m_p.y;
        
        // The range is floored at 0.001 so equal counts don't divide by zero; e.g. counts 2, 5, 8
        // scale to 0, 0.5, 1, while counts that are all 3 scale to 0.
        double range = Math.max(max_val-min_val, factor);
        
        scaled_distribute_data = new double[distribute_data.length];
        
        for (int i = 0; i < distribute_data.length; i++) {
            scaled_distribute_data[i] = ((double)distribute_data[i]-min_val)/range;
        }
    }
    
    /**
         * Helper routine for determining the maximum and minimum values of the chosen input variable.
         */    
    @Override
    public Point2D.Double getMinMax() {
        // On an empty array the loop never runs and these starting values are returned unchanged.
        double min = Double.MAX_VALUE;
        double max = Double.MIN_VALUE;
        
        int i = distribute_data.length;
        
        while ( --i >= 0 ) {
            if ( distribute_data[i] < min )
                min = distribute_data[i];
            if ( distribute_data[i] > max )
                max = distribute_data[i];
        }
        return new Point2D.Double(min,max);
    }
    
    /**
         * Open a popup menu if the user pressed the right mouse button.
         *
         * @param evt A MouseEvent object.
         */
    @Override
    public void mousePressed(MouseEvent evt) {
        int index;
        int[] coord = new int[2];
        
        for (index = 0; index < (xSize*ySize); index++) {
            if (is_hex_grid) {
                if (poly[index].contains(evt.getX(),evt.getY())) {
                    // The modifiers must equal BUTTON3_MASK exactly, so a right-click made while a
                    // modifier key is held opens no menu.
                    if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
                        coord = Index.getCoordinates(index+1,xSize,ySize);
                        // createPopups stores the clicked coordinates, which the menu items read
                        // after the menu is shown.
                        createPopups(coord);
                        unit_popup.show(this,evt.getX(),evt.getY());
                    }
                }
            }
            else {
                if (rect[index].contains(evt.getX(),evt.getY())) {
                    if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
                        coord = Index.getCoordinates(index+1,xSize,ySize);
                        createPopups(coord);
                        unit_popup.show(this,evt.getX(),evt.getY());
                    }
                }
            }
        }
    }    
    
}
