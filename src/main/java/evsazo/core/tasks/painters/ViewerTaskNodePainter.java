package evsazo.core.tasks.painters;

import evsazo.core.tasks.AbstractTask;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Painter of viewer tasks: the default task box with a second, dark blue inner border.
 */
public class ViewerTaskNodePainter extends TaskNodePainter {

	public ViewerTaskNodePainter(AbstractTask task, boolean bGlassy) {
		super(task, bGlassy);
	}

	public void paintNode(Graphics g) {
		super.paintNode(g);
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setColor(new Color(s_dc[0]));
			g2.setStroke(new BasicStroke(1.5f));
			g2.draw(new RoundRectangle2D.Double(m_x + 5, m_y + 5, m_w - 10, m_h - 10, 6, 6));
		} finally {
			g2.dispose();
		}
	}
}
