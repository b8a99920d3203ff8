/*
 * Draws a validation task as a large, resizable rounded box that stays behind other nodes. It
 * places its named ports at fixed fractions of the box: train and test data at the left, and
 * result collectors paired with outputs at the right. After every move, resize or graph attachment
 * it rebuilds a list of straight lines joining those ports, and each repaint draws them. Hit
 * testing reacts only near the border, so clicks inside the box reach whatever lies within it.
 * Width and height are stored as XML attributes.
 */
package evsazo.common;

import de.noon.graph.GraphPainter;
import de.noon.graph.painters.AbstractPortPainter;
import de.noon.graph.painters.SizeGrip;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.painters.TaskNodePainter;
import evsazo.core.tasks.slots.painters.TaskPortPainter;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Vector;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * evsazo.common.ValidationTaskNodePainter<br>
 */
public class ValidationTaskNodePainter extends TaskNodePainter {
	private static final Logger s_log = Logger.getLogger("im.gui");
	
	/** artifacts always need to be updated when the node or one of its ports is changed */
	private Vector<Shape> m_vecArtifacts = new Vector<Shape>();

	/**
	 * Starts at the origin with a 600 by 300 box and moves only the first port named InTable to
	 * the vertical middle.
	 */
	public ValidationTaskNodePainter(
		final AbstractTask task,
		final boolean selectable)
	{
		super(task, selectable);
		m_x = 0;
		m_y = 0;
		m_w = 600;
		m_h = 300;
		m_bSizeable = true;
		
		for(AbstractPortPainter ap: m_vecPortPainter) {
			
			TaskPortPainter tpp = (TaskPortPainter)ap;
			if(tpp.getName().equals("InTable") ) {
				tpp.setY(0.5f);
				break;
			}
		}
	}

	/**
	 * Each geometry change lets the superclass update first, then rebuilds the lines, which hold
	 * absolute coordinates and would otherwise stay where the node used to be.
	 */
	public void setX(double d) { super.setX(d); updateArtifacts();	}
	public void setY(double d) { super.setY(d); updateArtifacts(); }
	public void setHeight(double d) { super.setHeight(d); updateArtifacts(); }
	public void setWidth(double d) { super.setWidth(d); updateArtifacts(); }
	public void translate(double x, double y) { super.translate(x, y); updateArtifacts(); }
	
	public void paintNode(Graphics g) {
		// Works on a copy of the graphics context so the paint and colour changes here never reach
		// the caller's context.
		Graphics2D g2d = (Graphics2D)g.create();
		try {
		
			RoundRectangle2D rr2d = new RoundRectangle2D.Double(getX(), getY(), getWidth(), getHeight(), 10, 10);
			// background
			Color c;
			if (m_bSelected)
				c = new Color(255, 255, 200);
			else
				c = Color.white;
			// The cyclic gradient runs from the selection-dependent colour at the top-left corner
			// to light grey at the bottom-right corner.
			g2d.setPaint(
				new GradientPaint(
					(float)m_x,
					(float)m_y,
					c,
					(float)(m_x + m_w),
					(float)(m_y + m_h),
					new Color(230, 230, 230),
					true));
			g2d.fill(rr2d);
	
			// outline
			if (m_bFocussed)
				g2d.setPaint(Color.RED);
			else
				g2d.setPaint(Color.DARK_GRAY);
			g2d.draw(rr2d);
	
			// allow the port painters to paint their stuff
			for (AbstractPortPainter p : m_vecPortPainter)
				p.paintPort(g2d);
	
			// Lines are drawn after the ports, so they appear on top of them; the size grips come
			// last and only show for a focused, sizeable node.
			g2d.setColor(Color.DARK_GRAY);
			for(Shape s: m_vecArtifacts) {
				g2d.draw(s);
			}
			if (m_bFocussed && m_bSizeable)
				for(SizeGrip grip: m_vecSizeGrips)
					grip.paintGrip(g2d);
		}
		finally {
			g2d.dispose();
		}
	}

	private static boolean around(double a, double b, double tolerance) {
		return Math.abs(a-b) <= tolerance;
	}
	
	/** true if b lies strictly between a and c, in either order */
	private static boolean between(double a, double b, double c) {
		return (a < b && b < c) || (c < b && b < a);
	}

	/**
	 * @param p assumed to be in document coordinates
	 * @return true if p is part of this shape, false otherwise
	 */
	public boolean contains(Point2D p) {
		Rectangle2D r = getRectBounds();
		// The bounds test is strict while the edge tolerance is 3 units. With bounds 0..600 by
		// 0..300, the point (100, 2) matches the top edge, but (300, 150) matches no edge and
		// returns false.
		boolean b1 = between(r.getX(), p.getX(), r.getX()+r.getWidth()) && around(p.getY(), r.getY(), 3);
		boolean b2 = between(r.getX(), p.getX(), r.getX()+r.getWidth()) && around(p.getY(), r.getY()+r.getHeight(), 3);
		boolean b3 = between(r.getY(), p.getY(), r.getY()+r.getHeight()) && around(p.getX(), r.getX(), 3);
		boolean b4 = between(r.getY(), p.getY(), r.getY()+r.getHeight()) && around(p.getX(), r.getX()+r.getWidth(), 3);
		return b1 || b2 || b3 || b4;
	}

	private void updateArtifacts() {
		// Rebuilds from scratch so lines for a previous layout do not pile up. It expects ports
		// TrainData, TestData and each ResultCollector[i] and Out[i] to exist, since the centres
		// are read without a null check.
		m_vecArtifacts.clear();
		TaskPortPainter tpp = (TaskPortPainter)getPort("TrainData");
		// Both data ports are joined to the middle of the left edge.
		m_vecArtifacts.add(new Line2D.Double(
			m_x, m_y+m_h/2,
			tpp.getCenter().getX(), tpp.getCenter().getY()));
		tpp = (TaskPortPainter)getPort("TestData");
		m_vecArtifacts.add(new Line2D.Double(
			m_x, m_y + m_h/2,
			tpp.getCenter().getX(), tpp.getCenter().getY()));

		int no = ((ValidationTask)m_task).getNumberOfOutputSlots();

		for(int i=0; i < no; ++i) {
			// Port names are 1-based, so slot index 0 pairs ResultCollector[1] with Out[1].
			TaskPortPainter inTPP = (TaskPortPainter)getPort("ResultCollector[" + (i+1) + "]");
			TaskPortPainter outTPP = (TaskPortPainter)getPort("Out[" + (i+1) + "]");
			m_vecArtifacts.add(new Line2D.Double(
				inTPP.getCenter(),
				outTPP.getCenter()));
		}
	}

	public AbstractPortPainter getClickedPort(Point2D ptWorldCoord) {
		for(AbstractPortPainter p: m_vecPortPainter)
			if(p.contains(ptWorldCoord))
				return p;
		return null;
	}

	public Rectangle2D getRectBounds() { return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight()); }

	/**
	 * @param name Literally the name of a port of this painter
	 * @return the port with the given name; null if no such port exists
	 */
	private AbstractPortPainter getPort(String name) {
		for(AbstractPortPainter pp: m_vecPortPainter) {
			if( ((TaskPortPainter)pp).getName().equals(name) ) {
				return pp;
			}
		}
		s_log.warn("could not find port " + name);
		return null;
	}

	/**
	 * Sets the graph painter of this painter. As a side effect, this informs the
	 * painter, that it should try to place its ports at specific locations.
	 */
	public void setGraphPainter(GraphPainter parent) {
		super.setGraphPainter(parent);
		
		// Positions are fractions of the box. With three output slots the pairs sit at heights
		// 1/4, 2/4 and 3/4, collectors at 0.95 of the width and outputs on the right edge.
		TaskPortPainter tpp = (TaskPortPainter)getPort("TrainData");
		tpp.setX(0.05f);
		tpp.setY(1.0f / 3.0f);
		tpp = (TaskPortPainter)getPort("TestData");
		tpp.setX(0.05f);
		tpp.setY(2.0f / 3.0f);
		int no = ((ValidationTask)m_task).getNumberOfOutputSlots();
		
		for(int i=0; i < no; ++i) {
			TaskPortPainter inTPP = (TaskPortPainter)getPort("ResultCollector[" + (i+1) + "]");
			inTPP.setShowName(false);
			inTPP.setX(0.95f);
			inTPP.setY((i+1)/(no+1f));
			TaskPortPainter outTPP = (TaskPortPainter)getPort("Out[" + (i+1) + "]");
			outTPP.setShowName(false);
			outTPP.setX(1.0f);
			outTPP.setY((i+1)/(no+1f));
		}
		
		// Lines end at port centres, so they are rebuilt only after all ports have been moved.
		updateArtifacts();
		m_p.setToBack(this);
	}

	public boolean isStayingInBackground() { return true; }

	public void getOptionalXml(Element e) {
		super.getOptionalXml(e);
		// A missing attribute falls back to 400 by 200, not the 600 by 300 the constructor sets.
		String strAttr = e.getAttributeValue("w");
		if (strAttr == null)
			setWidth(400);
		else
			setWidth(Double.parseDouble(strAttr));
		strAttr = e.getAttributeValue("h");
		if (strAttr == null)
			setHeight(200);
		else
			setHeight(Double.parseDouble(strAttr));
	}

	public void setOptionalXml(Element e) {
		super.setOptionalXml(e);
		// Writes the same w and h attributes that getOptionalXml reads back.
		e.addAttribute(new Attribute("w", Double.toString(getWidth())));
		e.addAttribute(new Attribute("h", Double.toString(getHeight())));
	}
}
