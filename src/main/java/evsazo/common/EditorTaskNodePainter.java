package evsazo.common;

import de.noon.graph.painters.SizeGrip;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.painters.EmptyTaskNodePainter;

import java.awt.Graphics;
import java.awt.Graphics2D;

import nu.xom.Attribute;
import nu.xom.Element;

/**
 * Painter for the editor task.
 * 
 */
public class EditorTaskNodePainter extends EmptyTaskNodePainter {

  /**
   * Constructor for EditorTaskNodePainter.
   * 
   * @param task
   *          the abstract task to paint
   * @param bIdVisible
   *          True if ID is visible.
   */
  public EditorTaskNodePainter(AbstractTask task, boolean bIdVisible) {
    super(task, bIdVisible);

    m_x = 0;
    m_y = 0;
    // Default 150x50. Unlike DomTaskNodePainter this node can be resized, which is why size grips
    // are painted.
    m_w = 150;
    m_h = 50;
    m_bSizeable = true;
  }

  /**
   * Returns the user-viewable name of the task.
   * 
   * @return Returns a user-viewable name of the task.
   */
  public String getName() {
    return m_task.getName();
  }

  /**
   * Paints a node using the preassigned graphics context and the node's
   * coordinates as well as the graph's viewport.
   * 
   * @param g
   *          paints the node onto the given graphics context
   */
  public void paintNode(Graphics g) {
    super.paintNode(g);
    // Paints on a copy of the graphics context, disposed in finally, so the caller's context is
    // left unchanged.
    Graphics2D g2d = (Graphics2D) g.create();
    try {
      // paint sizegrip?
      boolean bPaintSizeGrips = m_bFocussed && m_bSizeable;
      // Grips appear only while the node is focused and sizeable.
      if (bPaintSizeGrips)
        for (SizeGrip sizegrip : m_vecSizeGrips)
          sizegrip.paintGrip(g2d);
    } finally {
      g2d.dispose();
    }
  } // paintNode( graphics )

  /**
   * Returns true if this task is visible in background within a graph.
   */
  public boolean isStayingInBackground() {
    return true;
  }

  /**
   * Returns optional informations written to XML from the painter.
   * 
   * @param eleRoot
   *          xml element node that extracts optional informations
   */
  public void getOptionalXml(Element eleRoot) {
    super.getOptionalXml(eleRoot);

    // Reads the size saved by setOptionalXml. A missing attribute falls back to 400x200, not the
    // constructor's 150x50, and a non-numeric value throws NumberFormatException.
    String sWidth = eleRoot.getAttributeValue("w");
    if (sWidth == null)
      setWidth(400);
    else
      setWidth(Double.parseDouble(sWidth));

    String sHeight = eleRoot.getAttributeValue("h");
    if (sHeight == null)
      setHeight(200);
    else
      setHeight(Double.parseDouble(sHeight));
  }

  /**
   * Sets an xml element with optional properties of this painter.
   * 
   * @param eleRoot
   *          xml element to write optional properties in
   */
  public void setOptionalXml(Element eleRoot) {
    super.setOptionalXml(eleRoot);
    // Writes the attributes "w" and "h" that getOptionalXml reads back to restore the size.
    eleRoot.addAttribute(new Attribute("w", Double.toString(getWidth())));
    eleRoot.addAttribute(new Attribute("h", Double.toString(getHeight())));
  }
} // EditorTaskNodePainter
