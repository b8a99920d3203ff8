/*
 * Paints a FileSelecterTask as a rounded, gradient-filled frame that stays behind other nodes and
 * holds that task's accessor nodes. Only the frame's border counts as a hit for contains, and
 * getClickedPort finds ports. Width and height are saved to and loaded from XML attributes. When
 * the task reports a state change under its own name, informTaskStateChange regroups the
 * accessors, stacks them inside the frame and resizes the frame to fit, in that order.
 */
package evsazo.common;

import de.noon.graph.GraphPainter;
import de.noon.graph.painters.AbstractNodePainter;
import de.noon.graph.painters.AbstractPortPainter;
import de.noon.gui.NoonUtils;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.painters.EmptyTaskNodePainter;
import evsazo.core.tasks.painters.TaskNodePainter;
import evsazo.core.tasks.slots.painters.TaskPortPainter;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.List;
import java.util.Locale;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.log4j.Logger;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class FileSelecterTaskNodePainter extends TaskNodePainter {
	private final static Logger s_log = Logger.getLogger("im.gui");

	// These are the offsets of the first accessor from the frame and of each later accessor from
	// the one above it; FileSelecterTask uses the same values when it creates accessors.
	public final static int s_nParentOffsetX = 50;
	public final static int s_nParentOffsetY = 20;

	public final static int s_nSiblingOffsetX = 0;
	public final static int s_nSiblingOffsetY = 30;

	public FileSelecterTaskNodePainter(AbstractTask task, boolean bContext) {
		super(task, false);

		m_x = 0;
		m_y = 0;
		m_w = 100;
		m_h = 200;

		m_bSizeable = false;
	}

	/**
	 * render it onto the Graphics
	 * 
	 * @param g
	 */
	public void paintNode(Graphics g) {

		Graphics2D g2 = (Graphics2D) g.create();
		try {
			RoundRectangle2D rr2d = new RoundRectangle2D.Double(getX(), getY(), getWidth(), getHeight(), 10.0, 10.0);

			// The gradient runs from corner to corner and repeats. Selection changes only its
			// start color, and focus changes only the border color.
			Color cGradient1 = m_bSelected ? new Color(255, 255, 200) : Color.WHITE;
			Color cGradient2 = new Color(230, 230, 230);

			g2.setPaint(new GradientPaint((float) m_x, (float) m_y, cGradient1, (float) (m_x + m_w),
					(float) (m_y + m_h), cGradient2, true));
			g2.fill(rr2d);

			if (m_bFocussed) {
				g2.setPaint(Color.RED);
			} else {
				g2.setPaint(Color.DARK_GRAY);
			}
			g2.draw(rr2d);

			for (AbstractPortPainter port : m_vecPortPainter) {
				port.paintPort(g2);
			} // for all ports
		} finally {
			g2.dispose();
		}

	}

	private static boolean around(double x, double y, double fTolerance) {
		return Math.abs(x - y) <= fTolerance;
	}

	private static boolean between(double x, double y, double z) {
		// Strict at both ends and independent of argument order, so between(100, 50, 0) is true
		// but between(0, 0, 100) is false.
		return ((x < y) && (y < z)) || ((z < y) && (y < x));
	}

	/**
	 * True if the point lies within 3 pixels of one of the four border lines.
	 */
	public boolean contains(Point2D point) {
		Rectangle2D rectBounds = getRectBounds();

		boolean bTop = between(rectBounds.getX(), point.getX(), rectBounds.getX() + rectBounds.getWidth())
				&& around(point.getY(), rectBounds.getY(), 3); // top

		boolean bBottom = between(rectBounds.getX(), point.getX(), rectBounds.getX() + rectBounds.getWidth())
				&& around(point.getY(), rectBounds.getY() + rectBounds.getHeight(), 3); // bottom

		boolean bLeft = between(rectBounds.getY(), point.getY(), rectBounds.getY() + rectBounds.getHeight())
				&& around(point.getX(), rectBounds.getX(), 3); // left

		boolean bRight = between(rectBounds.getY(), point.getY(), rectBounds.getY() + rectBounds.getHeight())
				&& around(point.getX(), rectBounds.getX() + rectBounds.getWidth(), 3); // right

		return bTop || bBottom || bLeft || bRight;
	}

	@Override
	public AbstractPortPainter getClickedPort(Point2D point) {
		for (AbstractPortPainter port : m_vecPortPainter) {
			if (port.contains(point)) {
				return port;
			} // if
		} // for

		return null;
	}

	public Rectangle2D getRectBounds() {
		return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
	}

	/** used internally to get a certain port */
	private AbstractPortPainter getPort(String strName) {
		for (AbstractPortPainter port : m_vecPortPainter) {
			if (((TaskPortPainter) port).getName().equals(strName)) {
				return port;
			}
		}

		s_log.warn("could not find port " + strName);
		return null;
	}

	@Override
	public void setGraphPainter(GraphPainter p) {
		super.setGraphPainter(p);

		// move the out port of this tasknode painter to the left border
		TaskPortPainter port = (TaskPortPainter) getPort("out");
		port.setX(0.07f);
		port.setY(0.5f);

		// put it into background
		m_p.setToBack(this);
	}

	@Override
	public boolean isStayingInBackground() {
		return true;
	}

	@Override
	public void getOptionalXml(Element node) {
		super.getOptionalXml(node);
		// Missing attributes fall back to 400 wide and 200 high. Present attributes are parsed
		// with Double.parseDouble, which expects a decimal point.
		String strValue = node.getAttributeValue("w");
		if (strValue == null) {
			setWidth(400);
		} else {
			setWidth(Double.parseDouble(strValue));
		}

		strValue = node.getAttributeValue("h");
		if (strValue == null) {
			setHeight(200);
		} else {
			setHeight(Double.parseDouble(strValue));
		}

	}

	@Override
	public void setOptionalXml(Element node) {
		super.setOptionalXml(node);

		// Locale.US forces a decimal point, writing 400.00 rather than 400,00, so getOptionalXml
		// can parse the value back whatever the default locale is.
		node.addAttribute(new Attribute("w", String.format(Locale.US, "%.2f", getWidth())));
		node.addAttribute(new Attribute("h", String.format(Locale.US, "%.2f", getHeight())));
	}

	private EmptyTaskNodePainter getNodePainterByName(String strName) {
		for (AbstractNodePainter nodePainter : m_p.getAllNodes()) {
			// Every node in the graph is cast to EmptyTaskNodePainter to read its name; null is
			// returned when no name matches.
			if (((EmptyTaskNodePainter) nodePainter).getName().equals(strName))
				return (EmptyTaskNodePainter) nodePainter;
		}

		return null;
	}

	private void groupAllAccessors() {
		// A fresh id is drawn on each call and set on every accessor's painter, so all accessors
		// share one new group id.
		m_nGroupId = NoonUtils.nextId();

		List<String> lstAccessorNames = ((FileSelecterTask) m_task).getAccessorNames();
		EmptyTaskNodePainter nodePainter = null;

		for (String name : lstAccessorNames) {
			nodePainter = getNodePainterByName(name);
			nodePainter.setGroupId(m_nGroupId);
		}
	}

	/** resizes the height so that the last child fits underneath */
	private void adjustHeight() {
		List<String> lstAccessorNames = ((FileSelecterTask) m_task).getAccessorNames();

		if (lstAccessorNames.isEmpty()) {
			setHeight(30);
		} else {
			EmptyTaskNodePainter lastChild = getNodePainterByName(lstAccessorNames
					.get(lstAccessorNames.size() - 1));

			// Example: a frame at y 100 with its last accessor at y 180 and height 25 gives (180 -
			// 100) + 25 + 20 = 125. With no accessors the height is 30.
			setHeight((lastChild.getY() - getY()) + lastChild.getHeight() + s_nParentOffsetY);
		}

	}

	// Each accessor is placed relative to the one before it, and the first relative to the node
	// painter that carries the task's own name. For example, a frame at 10,10 puts accessors at
	// 60,30, then 60,60, then 60,90.
	public void arrangeAccessors() {
		List<String> lstAccessorNames = ((FileSelecterTask) m_task).getAccessorNames();
		EmptyTaskNodePainter lastNodePainter = null, nodePainter = null;

		double dfOffX, dfOffY;

		for (String name : lstAccessorNames) {
			nodePainter = getNodePainterByName(name);

			if (lastNodePainter == null) { // it is the first child !
				lastNodePainter = getNodePainterByName(m_task.getName());
				dfOffX = s_nParentOffsetX;
				dfOffY = s_nParentOffsetY;
			} else {
				// it is a sibling of someone
				dfOffX = s_nSiblingOffsetX;
				dfOffY = s_nSiblingOffsetY;
			}

			nodePainter.setX(lastNodePainter.getX() + dfOffX);
			nodePainter.setY(lastNodePainter.getY() + dfOffY);

			lastNodePainter = nodePainter;
		}
	}

	public void informTaskStateChange(String strTaskName) {
		if (m_task.getName().equals(strTaskName)) {
			groupAllAccessors();
			arrangeAccessors();
			// adjustHeight comes last because it reads the last accessor's y as set by
			// arrangeAccessors.
			adjustHeight();
		}
	}
}
