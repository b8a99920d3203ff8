// Stand-in (replacement) for outside code that can't be had, written from its callers.
package de.noon.graph.painters;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * Draws an edge as a curve from the source port to the target port, with an arrow head.
 */
public class DefaultEdgePainter extends AbstractEdgePainter {

	private static final BasicStroke s_strokeHit = new BasicStroke(8f);

	public DefaultEdgePainter(AbstractPortPainter source, AbstractPortPainter target) {
		super(source, target);
	}

	private CubicCurve2D getCurve() {
		Point2D a = m_portSource.getCenter();
		Point2D b = m_portTarget.getCenter();
		// horizontal tangents: leaves to the right, enters from the left
		double d = Math.max(30, Math.abs(b.getX() - a.getX()) / 2);
		return new CubicCurve2D.Double(a.getX(), a.getY(), a.getX() + d, a.getY(),
				b.getX() - d, b.getY(), b.getX(), b.getY());
	}

	public boolean contains(Point2D p) {
		return s_strokeHit.createStrokedShape(getCurve()).contains(p);
	}

	public void paintEdge(Graphics2D g) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setColor(m_bFocussed ? Color.RED : Color.DARK_GRAY);
			g2.setStroke(new BasicStroke(m_bFocussed ? 2f : 1.2f));
			g2.draw(getCurve());
			// arrow head pointing right, ending at the target port's rim
			Point2D b = m_portTarget.getCenter();
			double x = b.getX() - AbstractPortPainter.s_dRadius;
			Path2D arrow = new Path2D.Double();
			arrow.moveTo(x, b.getY());
			arrow.lineTo(x - 8, b.getY() - 4);
			arrow.lineTo(x - 8, b.getY() + 4);
			arrow.closePath();
			g2.fill(arrow);
		} finally {
			g2.dispose();
		}
	}
}
