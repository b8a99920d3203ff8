/*
 * Paints a task as a rounded box in a node graph, with input ports spaced down the left edge and
 * output ports down the right. The box colour comes from the task manager's view of the task:
 * enabled or not, and its run state. Lock and remote icons are drawn just below the box. The
 * position and group id are written to and read from XML attributes.
 */
package evsazo.core.tasks.painters;

import de.noon.NUtils;
import de.noon.graph.painters.AbstractPortPainter;
import de.noon.graph.painters.DefaultNodePainter;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.painters.TaskPortPainter;
import evsazo.gui.res.Icons;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Map;

import nu.xom.Attribute;
import nu.xom.Element;

public class EmptyTaskNodePainter extends DefaultNodePainter {
	
	/**
	 * Colour palette used by index, with the state each one marks.
	 */
	protected static int [] s_dc = { 
		0x00247e, // dark blue
		0xffc73b, // yellow - RUNNING
		0x7aba1e, // green - OUTPUTS_READY
		0xff3932, // red - ERROR, focused border
		0x454e55, // dark gray - border
		0xADA684, // medium gray
		0x89a2b3, // grayish blue - NO_OUTPUTS
		0xcccccc  // light gray - disabled
	};
	
		
	/**
	 * Every paint and XML call reads the task's name and manager through this field.
	 */
	protected AbstractTask m_task = null;

	public EmptyTaskNodePainter (AbstractTask task, boolean bGlassy) {
		m_task = task;
		
		// don't resize task painter
		m_bSizeable = false;
		
		Map<String, ?> input = task.getInputConnectionSlots ();	// <slotname,slot>
		int s = input.size ();
		int i = 0;
		// Each input slot name gets a port at x = 0. Its y is (i)/(s+1), so three inputs sit at
		// 0.25, 0.5 and 0.75, evenly spaced and clear of both corners.
		for (String p: input.keySet ()) {
			TaskPortPainter tpp = new TaskPortPainter (this, p, bGlassy);
			tpp.setX (0f);
			tpp.setY ((++i)/((float)s+1));
			tpp.setParentTask (task.getName ());
		}
		
		rebuildOutputPorts (bGlassy);
	}
	
	/**
	 * Existing port painters whose names match current output slots are dropped, then one port per
	 * output is built at x = 1 with the same even vertical spacing as the inputs.
	 */
	public void rebuildOutputPorts (boolean bGlassy) {
		
		Map<String, ?> outputs = m_task.getOutputSlots ();	// <slotname,slot>		
		int c = m_vecPortPainter.size ();
		// Walking backwards keeps the remaining indices valid while entries are removed.
		while (--c >= 0) {
			TaskPortPainter tpp = (TaskPortPainter) m_vecPortPainter.get (c);
			if (outputs.keySet ().contains (tpp.getName ()))
				m_vecPortPainter.remove (c);
		}
		int s = outputs.size ();
		int i = 0;
		for (String p: outputs.keySet ()) {
			TaskPortPainter tpp = new TaskPortPainter (this, p, bGlassy);
			tpp.setX (1f);
			tpp.setY ((++i)/((float)s+1));
			tpp.setParentTask (m_task.getName ());
		}
	}
	
	public String getName () {
		return m_task.getName ();
	}
	
	/**
	 * Paints on a copy of the Graphics so paint and state changes do not leak to the caller. The
	 * fill and border come first, then the lock and remote icons, then the ports, so ports sit on
	 * top.
	 */
	public void paintNode (Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create ();
		
		GradientPaint gp = null;
		
		try {
		// Selected nodes start their gradient from a pale yellow instead of white.
		Color c1 = (m_bSelected) ? new Color (0xffffc8) : Color.WHITE;
		
		if (m_task != null) {
			String taskname = m_task.getName ();
			TaskManager tm = m_task.getTaskManager ();
			if (tm.isEnabled (taskname)) {
				switch (tm.getTaskState (taskname)) {
				case RUNNING: {
					// The gradient start is shifted right by progress × 20 pixels; progress 3
					// moves it 60 pixels. The cyclic gradient then shows visibly moving bands as
					// progress rises.
					int w = tm.getTaskProgress (taskname) * 20;
					gp = new GradientPaint (
							(float) (m_x + w),        (float) m_y,
							c1,
							(float) (m_x + m_w + w),  (float) (m_y + m_h),
							new Color (s_dc [1]),
							true);
					} break;
				case NO_OUTPUTS: {
					gp = new GradientPaint (
							(float) m_x,        (float) m_y,
							c1,
							(float) (m_x + m_w),  (float) (m_y + m_h),
							new Color (s_dc [6]),
							true);
				} break;
				case OUTPUTS_READY: {
					gp = new GradientPaint (
							(float) m_x,        (float) m_y,
							c1,
							(float) (m_x + m_w),  (float) (m_y + m_h),
							new Color (s_dc [2]),
							true);
					} break;
				case ERROR:
					gp = new GradientPaint (
							(float) m_x,        (float) m_y,
							c1,
							(float) (m_x + m_w),  (float) (m_y + m_h),
							new Color (s_dc [3]),
							true);
					break;
				default: break;
				}
			} else { // task NOT enabled
				gp = new GradientPaint (
						(float) m_x,        (float) m_y,
						c1,
						(float) (m_x + m_w),  (float) (m_y + m_h),
						new Color (s_dc [7]),
						true);
			}
		}
		
		RoundRectangle2D.Double r2d = new RoundRectangle2D.Double (getX (), getY (), getWidth (), getHeight (), 10, 10);
		
		g2.setPaint (gp);
		g2.fill (r2d  );
		// A focused node gets the red border; otherwise it is dark gray.
		if (m_bFocussed) 
			g2.setPaint (new Color (s_dc [3]));
		else 
			g2.setPaint (new Color (s_dc [4]));
	
		g2.draw (r2d);
		
		int iconW = 0;
		int iconH = 0;
		float ix = 0;
		float iy = 0;
		Image iconImg = null;
		
		TaskManager tm = m_task.getTaskManager ();
		if (tm.isLocked (m_task.getName ())) {
			
			iconW  = Icons.IMAGE_PADLOCK.getWidth (null);
			iconH = Icons.IMAGE_PADLOCK.getHeight (null);
			// Icons go 3 pixels below the box's bottom edge.
			ix = (float) (m_x + 2d);
			iy = (float) (m_y + m_h + 3d);
			// The texture is anchored at the icon rectangle, so exactly one tile of the image
			// fills it.
			g2.setPaint (new TexturePaint (NUtils.getBufferedImage (Icons.IMAGE_PADLOCK), new Rectangle2D.Double (ix, iy, iconW, iconH)));
			g2.fill (new Rectangle2D.Double (ix, iy, iconW, iconH));
		}
		
		if (!tm.isLocal (m_task.getName ())) {
			
			iconW  = Icons.IMAGE_REMOTE.getWidth (null);
			iconH = Icons.IMAGE_REMOTE.getHeight (null);
			// The remote icon is offset by its own width plus 4, placing it beside the padlock
			// slot.
			ix = (float) (m_x + iconW + 4d);
			iy = (float) (m_y + m_h + 3d);
			g2.setPaint (new TexturePaint (NUtils.getBufferedImage (Icons.IMAGE_REMOTE), new Rectangle2D.Double (ix, iy, iconW, iconH)));
			g2.fill (new Rectangle2D.Double (ix, iy, iconW, iconH));
		}
		
		for (AbstractPortPainter pp: m_vecPortPainter) {
			pp.paintPort (g2);
		}
		} finally {
			g2.dispose (); 	 
		}
	}

	
	/**
	 * groupId is written only when positive, so 0 means no group.
	 */
	public void setOptionalXml (Element e){
		e.addAttribute (new Attribute ("x", Double.toString (getX ())));
		e.addAttribute (new Attribute ("y", Double.toString (getY ())));
		// remember group-id
		if (m_nGroupId > 0)
			e.addAttribute (new Attribute ("groupId", Integer.toString (m_nGroupId)));
	}
	
	/**
	 * Missing x or y becomes 0, and a missing groupId resets the group to 0. Non-numeric text
	 * makes the parse calls throw NumberFormatException.
	 */
	public void getOptionalXml (Element e){
		String x = e.getAttributeValue ("x");
		if (x == null) setX (0);
		else setX (Double.parseDouble (x));
		
		x = e.getAttributeValue ("y");
		if (x == null) setY (0);
		else setY (Double.parseDouble (x));
		
		x = e.getAttributeValue ("groupId");
		if (x != null) setGroupId (Integer.parseInt (x));
		else setGroupId (0);
	}
	
	public void informTaskStateChange (String taskname) {
	
	}
	
}
