/*
 * A Swing canvas that lays note components on a grid of m_nColumns by m_nRows cells, draws the
 * grid lines, and lets the user select notes by dragging a rectangle with the mouse. The mouse
 * handlers share the m_startX, m_startY, m_currX and m_currY fields with paintComponent, which
 * draws the selection rectangle while a drag is in progress. setRecipeFromElement turns a recipe
 * element made of conv rows into notes, placed by row and by the column each attribute lives in.
 * getRecipeAsElement walks the grid back into conv elements in row-major order, and most other
 * methods loop over the child components and act on each one that is a Note.
 */
package evsazo.common.preproc.gui;

import com.jeta.forms.gui.common.FormException;

import evsazo.common.preproc.DomFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Serializer;

public class NoteView extends JComponent
{
	/**
	 * Grid size in cells; paintComponent divides the component's width and height by these counts,
	 * so a zero count skips drawing.
	 */
	private int m_nColumns = 1;
	private int m_nRows = 1;
	
	/**
	 * Drag anchor and current pointer position in component coordinates; -1 means no press or no
	 * drag yet, and all four are reset to -1 on release.
	 */
	private int m_startX = -1;
	private int m_startY = -1;
	private int m_currX = -1;
	private int m_currY = -1;

	public NoteView()
	{
		setLayout(null);
		m_nColumns = 5;
		m_nRows = 5;
		unselectAll();
		
		// Cell sizes follow the component's current width and height, so every note is snapped
		// again after a resize.
		addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				Component cc[] = getComponents();
				for (int i=0; i<cc.length; i++)
				{
					if (cc[i] instanceof Note)
					{
						Note n = (Note)cc[i];
						n.snapToGrid();
					}
				}
			}
		});

		MouseAdapter notesAdapter = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				// A new press clears the previous selection and anchors the drag rectangle.
				unselectAll();
				m_startX = e.getX();
				m_startY = e.getY();
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				// Only a drag sets the current point, so a plain click leaves it at -1.
				m_currX = e.getX();
				m_currY = e.getY();
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				// Without a drag there is no rectangle, so a click just leaves every note
				// unselected.
				if (m_currX != -1 && m_currY != -1)
				{
					Rectangle2D.Float selectRect = makeRect(m_startX, m_startY, m_currX-m_startX, m_currY-m_startY);
					selectNotes(selectRect);
				}
				// Resetting to -1 stops paintComponent from drawing the rectangle.
				m_startX=-1;
				m_startY=-1;
				m_currX=-1;
				m_currY=-1;
				repaint();
			}
		};
		

		
		addMouseListener(notesAdapter);
		addMouseMotionListener(notesAdapter);
	}
	
	/**
	 * The selection is replaced, not extended: a note is selected only if its whole bounds lie
	 * inside selectRect, and notes that are only partly inside stay unselected.
	 */
	public void selectNotes(Rectangle2D.Float selectRect)
	{
		unselectAll();
		Component cc[] = getComponents();
		for (int i=0; i<cc.length; i++)
		{
			if (cc[i] instanceof Note)
			{
				Note n = (Note)cc[i];
				n.setSelected(selectRect.contains(n.getBounds()));
			}
		}
	}

	@Override
	public java.awt.Dimension getPreferredSize()
	{
		// A fixed size lets the enclosing scroll pane scroll over a 1200 by 1000 area whatever the
		// size of the viewport.
		return new java.awt.Dimension(1200,1000);
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		// Guards the divisions below; setRecipeFromElement sets both counts to 0 while it rebuilds
		// the grid.
		if (m_nColumns==0||m_nRows==0)
			return;
		
		// Drawing on a copy keeps colour changes off the caller's Graphics; the finally block
		// disposes of the copy.
		Graphics2D g2 = (Graphics2D)g.create();
		try
		{
			// Integer division: a width of 1200 with 5 columns gives 240, so vertical lines fall
			// at x = 0, 240, 480, 720 and 960.
			int colwidth = getWidth()/m_nColumns;
			int rowheight = getHeight()/m_nRows;

			g2.setColor(Color.gray);
			for (int i=0; i<m_nColumns; i++)
				g2.drawLine(i*colwidth, 0, i*colwidth, getHeight());

			for (int i=0; i<m_nRows; i++)
				g2.drawLine(0,i*rowheight, getWidth(), i*rowheight);

			// A press without a drag has no current point yet and draws no rectangle.
			if ((m_startX!=-1||m_startY!=-1) && m_currX!=-1 && m_currY!=-1)
				g2.draw(makeRect(m_startX, m_startY, m_currX-m_startX, m_currY-m_startY));
		}
		finally
		{
			g2.dispose();
		}
	}
	
	/**
	 * Turns a drag whose end lies left of or above its start into a rectangle with non-negative
	 * width and height. Example: start (50,40) and current (20,70) give w=-30 and h=30, so the
	 * result is x=20, y=40, width 30, height 30.
	 */
	private Rectangle2D.Float makeRect(int x, int y, int w, int h)
	{
		if (w>0)
			if (h>0)
				return new Rectangle2D.Float(x, y, w, h);
			else
				return new Rectangle2D.Float(x, y+h, w, -h);
		else
			if (h>0)
				return new Rectangle2D.Float(x+w, y, -w, h);
			else
				return new Rectangle2D.Float(x+w, y+h, -w, -h);
	}

	/**
	 * Acts only on selected notes, unlike snapToGrid, which snaps every note.
	 */
	public void snapToGridFromCurrentPosition()
	{
		Component cc[] = getComponents();
		for (int i=0; i<cc.length; i++)
		{
			if (cc[i] instanceof Note)
			{
				Note n = (Note)cc[i];
				if (n.isSelected())
					n.snapToGridFromCurrentPosition();
			}
		}
	}

	public void snapToGrid()
	{
		Component cc[] = getComponents();
		for (int i=0; i<cc.length; i++)
		{
			if (cc[i] instanceof Note)
			{
				Note n = (Note)cc[i];
				n.snapToGrid();
			}
		}
	}

	public void unselectAll()
	{
		Component cc[] = getComponents();
		for (int i=0; i<cc.length; i++)
		{
			if (cc[i] instanceof Note)
			{
				Note n = (Note)cc[i];
				n.setSelected(false);
			}
		}
	}

	/**
	 * The offsets are subtracted, so positive nOffX and nOffY move the selected notes left and up;
	 * unselected notes stay where they are.
	 */
	public void moveSelectedNotes(int nOffX, int nOffY)
	{
		Component cc[] = getComponents();
		for (int i=0; i<cc.length; i++)
		{
			if (cc[i] instanceof Note)
			{
				Note n = (Note)cc[i];
				if (n.isSelected())
					n.setLocation(n.getX()-nOffX, n.getY()-nOffY);
			}
		}
	}

	public int getColumnCount()
	{
		return m_nColumns;
	}

	public int getRowCount()
	{
		return m_nRows;
	}

	/**
	 * An extra row makes each row shorter in paintComponent, so every note is snapped again to the
	 * new cells.
	 */
	public void addRow()
	{
		m_nRows++;
		snapToGrid();
		repaint();
	}

	/**
	 * Returns null if the note's form cannot be loaded. The new note always goes to cell (0,0),
	 * even when another note is already there, and the selection is cleared after it is added.
	 */
	public Note addNote()
	{
		Note p;
		try
		{
			p = new Note(this);
		}
		catch (FormException e)
		{
			e.printStackTrace();
			return null;
		}
		p.setGridLocation(0,0);
		add(p);
		unselectAll();
		return p;
	}

	/**
	 * Scans the cells row by row and left to right, so notes inside a conv element follow column
	 * order. A row with no notes produces no conv element, so empty grid rows disappear from the
	 * output.
	 */
	public Element getRecipeAsElement()
	{
		Element root = new Element("recipe");
		for (int row=0; row<m_nRows; row++)
		{
			
			Element row_marker = null;
			for (int col=0; col < m_nColumns; col++)
			{
				Note n = getNoteAt(row,col);
				if (n!=null)
				{
					if (row_marker == null)
						row_marker = new Element("conv");
					n.writeToConv(row_marker);
				}
			}
			if (row_marker != null)
				root.appendChild(row_marker);
		}
		return root;
	}
	
	/**
	 * A linear scan over the children that reads the note's package-visible m_nRow and m_nColumn.
	 * If two notes share a cell the first child wins, so getRecipeAsElement writes only that one.
	 */
	public Note getNoteAt(int row, int col)
	{
		Component cc[] = getComponents();
		for (int i=0; i<cc.length; i++)
		{
			if (cc[i] instanceof Note)
			{
				Note n = (Note)cc[i];
				if (n.m_nColumn == col && n.m_nRow == row)
					return n;
			}
		}
		return null;
	}

	/**
	 * Rebuilds the whole grid from a recipe. Each conv child becomes one grid row, and columns are
	 * assigned by tracking which column each attribute name currently occupies. Any exception is
	 * printed and leaves the grid partly built, with whatever counts had been reached.
	 */
	public void setRecipeFromElement(Element e, DomFile dom)
	{
		removeAll();
		m_nColumns = 0;
		m_nRows = 0;
		try
		{
			// Maps an attribute name to the column holding its latest note; a rename moves the
			// entry from the old name to the new one.
			Map<String, Integer> attributeToColumn = new HashMap<String, Integer>();

			// iterate rows
			Elements rows_xml = e.getChildElements("conv");
			for (int i = 0; i < rows_xml.size(); i++)
			{
				Element row_xml = rows_xml.get(i);
				// Getters are keyed by their 'for' attribute, and a later get with the same 'for'
				// replaces an earlier one.
				Map<String, Element> getter_map = new HashMap<String, Element>();
				Element getters_parent_xml = row_xml.getFirstChildElement("getters");
				if (getters_parent_xml!=null)
				{
					Elements getters = getters_parent_xml.getChildElements("get");
					// cache getters of this row
					for (int j = 0; j < getters.size(); j++)
						getter_map.put(getters.get(j).getAttributeValue("for"), getters.get(j));
				}

				// iterate through attribute figures
				Element atts_parent_xml = row_xml.getFirstChildElement("attributes");
				if (atts_parent_xml!=null)
				{
					Elements atts_xml = atts_parent_xml.getChildElements();
					
					for (int k = 0; k < atts_xml.size(); k++)
					{
						Note n = null;
						String strAttDest = "";
						String strAttSource = "";
	
						Element attelement = atts_xml.get(k);
						if (attelement.getLocalName().equals("new"))
						{
							strAttSource = "";
							strAttDest = attelement.getAttributeValue("out");
	
							n = new Note(this);
							n.setAttributeModfifier(Note.NoteType.NEW);
							n.setInAttr(strAttSource);
							n.setOutAttr(strAttDest);
						}
						else if (attelement.getLocalName().equals("rename"))
						{
							strAttSource = attelement.getAttributeValue("in");
							strAttDest = attelement.getAttributeValue("out");
	
							n = new Note(this);
							n.setInAttr(strAttSource);
							n.setOutAttr(strAttDest);
							n.setAttributeModfifier(Note.NoteType.RENAME);
						}
						else if (attelement.getLocalName().equals("remove"))
						{
							strAttSource = attelement.getAttributeValue("in");
							strAttDest = "";
	
							n = new Note(this);
							n.setInAttr(strAttSource);
							n.setOutAttr(strAttDest);
							n.setAttributeModfifier(Note.NoteType.REMOVE);
						}
	
						if (n != null)
						{
							// do we have a getter?
							Element getter_xml = getter_map.get(strAttDest);
							// Getters are matched on the output attribute. A matched getter is
							// removed so that it does not also become a NOP note below.
							if (getter_xml != null)
							{
								n.initGetter(getter_xml);
								// remove processed getter from cache
								getter_map.remove(strAttDest);
							}
							
							// new elements have an empty source and always open a column on the
							// right. Example: a row 0 with new a and new b puts them in columns 0
							// and 1; a rename of a to c in row 1 then lands in column 0, and c
							// takes over that column.
							if (strAttSource.length()==0)
							{
								// this is a new column, insert new column on the right side
								n.setGridLocation(m_nColumns, m_nRows);
								attributeToColumn.put(strAttDest, m_nColumns);
								m_nColumns++;
							}
							else
							{
								// not beginning a new column, so add note to last known
								// location of this attribute
								Integer nCol = attributeToColumn.get(strAttSource);
								// A source not seen in earlier rows opens a new column, as new
								// does.
								if (nCol==null)
								{
									// attribute to change is unknown, so lets start a new
									// column with it
									n.setGridLocation(m_nColumns, m_nRows);
									attributeToColumn.put(strAttDest, m_nColumns);
									m_nColumns++;
								}
								else
								{
									n.setGridLocation(nCol, m_nRows);
									attributeToColumn.remove(strAttSource);
									attributeToColumn.put(strAttDest, nCol);
								}
							}
							add(n);
						}
					}
				}

				// now add notes for all remaining getters
				
				for (String strAtt : getter_map.keySet())
				{
					// Getters with no matching attribute element become NOP notes that keep the
					// attribute unchanged, placed in its known column or in a new one. HashMap
					// iteration order is unspecified, so the order of any new columns is
					// unspecified too.
					Element getter_xml = getter_map.get(strAtt);

					Note n = new Note(this);
					n.setAttributeModfifier(Note.NoteType.NOP);
					n.setInAttr(strAtt);
					n.setOutAttr(strAtt);
					n.initGetter(getter_xml);

					Integer nCol = attributeToColumn.get(strAtt);
					if (nCol==null)
					{
						n.setGridLocation(m_nColumns, m_nRows);
						attributeToColumn.put(strAtt, m_nColumns);
						m_nColumns++;
					}
					else
					{
						n.setGridLocation(nCol, m_nRows);
					}
					add(n);
				}

				// The row count advances once per conv element, even when that element produced no
				// notes.
				m_nRows++;
			}
			// One spare column and one spare row are added after the last used ones; the two-row,
			// two-column example above ends as a 3 by 3 grid.
			m_nColumns++;
			m_nRows++;
			snapToGrid();
			repaint();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	private Element findGetterForAttribute(Element xmlRecipe, String attr)
	{
		if (attr.equals(""))
			return null;
		
		
		if (xmlRecipe == null)
			return null;

		Element xmlGetters = xmlRecipe.getFirstChildElement("getters");
		if (xmlGetters==null)
			return null;
		
		Elements ee = xmlGetters.getChildElements("get");
		for (int i=0; i<ee.size(); i++)
		{
			Element e = ee.get(i);
			Attribute aAttr = e.getAttribute("for");
			if (aAttr!=null)
			{
				if (aAttr.getValue().equals(attr))
					return e;
			}
			else
			{
				System.out.println("getter "+e.getLocalName()+" has no 'for' attribute!");
			}
		}
		return null;
	}

	public void addColumn()
	{
		m_nColumns++;
		snapToGrid();
		repaint();
	}
	
	public void collapseAll()
	{
		Component cc[] = getComponents();
		for (int i=0; i<cc.length; i++)
		{
			if (cc[i] instanceof Note)
			{
				Note n = (Note)cc[i];
				n.setCollapsed(true);
			}
		}
		snapToGrid();
	}

	public void expandAll()
	{
		Component cc[] = getComponents();
		for (int i=0; i<cc.length; i++)
		{
			if (cc[i] instanceof Note)
			{
				Note n = (Note)cc[i];
				n.setCollapsed(false);
			}
		}
		snapToGrid();
	}

	/**
	 * Prints the current recipe to standard output as ISO-8859-1 XML, indented by 4 spaces, with
	 * lines wrapped near 300 characters.
	 */
	public void dumpRecipe()
	{
		Element recipe_xml = getRecipeAsElement();
		Document doc = new Document(recipe_xml);
		try
		{
			Serializer ser = new Serializer(System.out, "ISO-8859-1");
			ser.setIndent(4);
			ser.setMaxLength(300);
			ser.write(doc);
		}
		catch (IOException e)
		{
		}
	}

}
