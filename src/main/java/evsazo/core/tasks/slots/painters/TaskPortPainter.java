package evsazo.core.tasks.slots.painters;

import de.noon.graph.painters.AbstractNodePainter;
import de.noon.graph.painters.AbstractPortPainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * Paints the port of a task slot as a small circle in the port colour (gray = slot without value,
 * green = with value). The slot name is shown while the pointer is over the port.
 */
public class TaskPortPainter extends AbstractPortPainter {

	private String m_strName;
	private String m_strParentTask = null;
	private Color m_color = Color.GRAY;
	private boolean m_bGlassy;
	private boolean m_bShowName = true;

	/**
	 * Creates the port and adds it to the node's ports.
	 * @param bGlassy paint the circle with a highlight gradient
	 */
	public TaskPortPainter(AbstractNodePainter parentNode, String strName, boolean bGlassy) {
		super(parentNode);
		m_strName = strName;
		m_bGlassy = bGlassy;
	}

	/** @return the slot name */
	public String getName() {
		return m_strName;
	}

	/** Sets the name of the task owning the slot. */
	public void setParentTask(String strTask) {
		m_strParentTask = strTask;
	}

	public void setColor(Color c) {
		m_color = c;
	}

	/** Whether the name is shown while the pointer is over the port. */
	public void setShowName(boolean b) {
		m_bShowName = b;
	}

	public void paintPort(Graphics2D g) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			Point2D c = getCenter();
			Ellipse2D circle = new Ellipse2D.Double(c.getX() - s_dRadius, c.getY() - s_dRadius, 2 * s_dRadius, 2 * s_dRadius);
			if (m_bGlassy)
				g2.setPaint(new GradientPaint((float) c.getX(), (float) (c.getY() - s_dRadius), Color.WHITE,
						(float) c.getX(), (float) c.getY(), m_color));
			else
				g2.setPaint(m_color);
			g2.fill(circle);
			g2.setColor(m_bFocussed ? Color.RED : Color.DARK_GRAY);
			g2.draw(circle);

			if (m_bFocussed && m_bShowName) {
				g2.setFont(new Font("Dialog", Font.PLAIN, 9));
				g2.setColor(Color.BLACK);
				g2.drawString(m_strName, (float) (c.getX() + s_dRadius + 2), (float) (c.getY() - s_dRadius - 2));
			}
		} finally {
			g2.dispose();
		}
	}
}
