package evsazo.common;

import de.noon.graph.painters.SizeGrip;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.painters.EmptyTaskNodePainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.text.AttributedString;
import java.util.Iterator;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.log4j.Logger;

/** 
 * notes painter - this is for a "simple" textarea. It's just for drawing
 * with a gradient, text and the appropriate attributes of some slots.
 *  
 * 
 */
public class NotesTaskNodePainter extends EmptyTaskNodePainter {

	private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_COMMON);
	
	/**
	 * creates a new painter for the given task. Any inputs of
	 * the task are not painted
	 * 
	 * @param task the task the painter should paint
	 * @param inCreation is this painter for a task under creation?
	 */	
	public NotesTaskNodePainter(AbstractTask task, boolean inCreation) {
		// Starts at 150 by 50 and can be resized.
		super(task, inCreation);
		m_x = 0.0;
		m_y = 0.0;
		m_w = 150.0;
		m_h = 50.0;
		m_bSizeable = true;
	}
	
	/**
	 * gets the name (for painting)
	 * 
	 * @return the name
	 */		
	public String getName() {
		return m_task.getName();
	}
	
	/**
	 * paints the node of this task on the given graphics context
	 * 
	 * @param g the graphics context to paint the node on
	 */
	public void paintNode(Graphics g) {
		Graphics2D g2d = (Graphics2D)g.create();

		try {
			// gradient paint
			Color paintColor = m_bSelected ? new Color(255, 255, 200) : Color.white; 
			// A cyclic gradient from white, or pale yellow when selected, at the top left to
			// s_dc[1] at the bottom right.
			GradientPaint rectGP = new GradientPaint((float)m_x, (float)m_y, paintColor, 
										 			 (float)(m_x + m_w), (float)(m_y + m_h),
										 			 new Color(s_dc[1]),
										 			 true);  	
			
			// Corners are rounded with a 10 by 10 arc.
			RoundRectangle2D nodeRect = new RoundRectangle2D.Double(
												getX(), getY(), 
												getWidth(), getHeight(), 
												10, 10);
			g2d.setPaint(rectGP);
			g2d.fill(nodeRect);
						
			if (m_bFocussed) {
				g2d.setPaint(new Color(s_dc[3]));
			} else {
				g2d.setPaint(new Color(s_dc[4]));
			}
				
			g2d.draw(nodeRect);
			
			String expr = m_task.getInputSlot("notes").getExpression();			
			String fontSizeStr = m_task.getInputSlot("fontSize").getExpression();
			String fontBoldStr = m_task.getInputSlot("fontBold").getExpression();
			// An empty size expression gives 9 here, not the slot default of 12. A non-numeric
			// expression makes parseInt throw.
			int fontSize = 9;
			if (fontSizeStr.length() > 0) fontSize = Integer.parseInt(fontSizeStr);
			int fontStyle = Font.PLAIN;
			// Only the exact text "true" selects bold.
			if (fontBoldStr.length() > 0) 
				if (fontBoldStr.equals("true")) 
					fontStyle = Font.BOLD;
			
			if (expr.length() != 0) {
				
				String[] exprLines = expr.split("\n");

				g2d.setColor(Color.black);
				Font font = new Font("Courier New", fontStyle, fontSize);		
				FontRenderContext frc = g2d.getFontRenderContext();
				
				// Clipped to the node shape so wrapped text does not paint outside it.
				g2d.setClip(new RoundRectangle2D.Double(
						getX(), getY(), getWidth(), getHeight(), 10, 10));
				// Text starts 5 in from the left and 3 below the top.
				Point2D penPos = new Point2D.Float((float)(m_x + 5.0), (float)(m_y + 3.0));
				for (int i = 0; i < exprLines.length; i++) {
					if (0 == exprLines[i].trim().length()) {
						// just draw a blank line
						penPos.setLocation(penPos.getX(), penPos.getY() + 10.0);
						continue;
					}
					AttributedString text = new AttributedString(exprLines[i]);
					text.addAttribute(TextAttribute.FONT, font);
					
					LineBreakMeasurer measurer = new LineBreakMeasurer(text.getIterator(), frc);
					TextLayout layout;
					// Lines wrap at the node width minus 8. For example, a 150 wide node wraps at
					// 142.
					while (null != (layout = measurer.nextLayout((float)(m_w-8.0)))) {
						// Moves down by the ascent to reach the baseline, draws, then moves past
						// the descent and leading.
						penPos.setLocation(penPos.getX(), penPos.getY() + layout.getAscent());
						layout.draw(g2d, (float)penPos.getX(), (float)penPos.getY());
						penPos.setLocation(penPos.getX(), penPos.getY() + layout.getDescent() + layout.getLeading());
					}
				}
			}
			g2d.setClip(null);
			
			// size grip
			if (m_bFocussed && m_bSizeable) {
				Iterator it = m_vecSizeGrips.iterator();
				while (it.hasNext()) {
					SizeGrip grip = (SizeGrip) it.next();
					grip.paintGrip(g2d);
				}
			}
			
		} finally {
			g2d.dispose();
		}
	}
	
	/**
	 * determines if this node painter is painted in the background (i.e. behind
	 * other nodes). Normally this is false.
	 * 
	 * @return true if the node should be in the background
	 */
	public boolean isStayingInBackground() {
		// Notes are always painted behind other nodes.
		return true;
	}
	
	/**
	 * gets the optional attributes for this painter
	 */
	public void getOptionalXml(Element node) {
		// Reads w and h from the element. When they are missing it uses 400 by 200, not the 150 by
		// 50 from the constructor.
		super.getOptionalXml(node);
		String wStr = node.getAttributeValue("w");
		if (wStr == null) {
			setWidth(400.0);
		} else {
			setWidth(Double.parseDouble(wStr));
		}
		String hStr = node.getAttributeValue("h");
		if (hStr == null) {
			setHeight(200.0);
		} else {
			setHeight(Double.parseDouble(hStr));
		} 
	}
	
	/**
	 * sets the optional attributes for this painter
	 */
	public void setOptionalXml(Element node) {
		super.setOptionalXml(node);
		// Size is stored so getOptionalXml can restore it.
		node.addAttribute(new Attribute("w", Double.toString(getWidth())));
		node.addAttribute(new Attribute("h", Double.toString(getHeight())));
	}
}
