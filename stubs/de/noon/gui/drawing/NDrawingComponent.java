// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.gui.drawing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * A drawing surface in user coordinates: m_atZoomAndMove maps them to the screen. Dragging the
 * mouse moves the drawing; subclasses paint after super.paintComponent, which applies the
 * transform to the graphics.
 */
public class NDrawingComponent extends JComponent
{
	/** User to screen coordinates; read anew at each use, so subclasses may replace it. */
	protected AffineTransform	m_atZoomAndMove = new AffineTransform();

	/** The point of the last mouse press, in user coordinates. */
	protected Point2D			m_ptInitial;

	/** The screen point of the last press or drag step. */
	private Point				m_ptLastScreen;

	public NDrawingComponent()
	{
		MouseAdapter adapter = new MouseAdapter() {
			public void mousePressed( MouseEvent e )
			{
				view_mousePressed( e );
			}

			public void mouseDragged( MouseEvent e )
			{
				m_atZoomAndMove.preConcatenate( AffineTransform.getTranslateInstance(
						e.getX() - m_ptLastScreen.x, e.getY() - m_ptLastScreen.y ));
				m_ptLastScreen = e.getPoint();
				repaint();
			}
		};
		addMouseListener( adapter );
		addMouseMotionListener( adapter );
	}

	/**
	 * Remembers the pressed point (m_ptInitial, in user coordinates) as the start of a move.
	 */
	protected void view_mousePressed( MouseEvent e )
	{
		m_ptLastScreen = e.getPoint();
		m_ptInitial = getUserCoordsFromScreenCoords( e.getPoint() );
	}

	/**
	 * @return the user coordinates of a screen point of this component.
	 */
	public Point2D getUserCoordsFromScreenCoords( Point pt )
	{
		try
		{
			return m_atZoomAndMove.inverseTransform( pt, null );
		}
		catch( NoninvertibleTransformException e )
		{
			return new Point2D.Double( pt.x, pt.y );
		}
	}

	/**
	 * Fills the background if the component is opaque, then applies m_atZoomAndMove to g.
	 */
	protected void paintComponent( Graphics g )
	{
		if( isOpaque() )
		{
			g.setColor( getBackground() );
			g.fillRect( 0, 0, getWidth(), getHeight() );
		}
		((Graphics2D) g).transform( m_atZoomAndMove );
	}
}
