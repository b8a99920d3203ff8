/*
 * Placement hint that holds an absolute point, or an offset from a named task, plus a centered
 * flag. The point constructor gives an absolute, centered hint, and the name-and-offset
 * constructor gives a relative, uncentered one. getPoint and getOffset return the same field, so
 * getType decides how it is read.
 */
package evsazo.core.tasks.manager;

import java.awt.Point;

public class LocationHint
{
	
	public static enum Type { ABSOLUTE, RELATIVE_TO_TASK };
	
	
	private Type m_type;
	
	private boolean  m_bCentered;
	
	private String m_strRelativeTaskName;
	
	private Point m_pt;
	
	
	/**
	 * Leaves the point and task name null and the centered flag false.
	 */
	public LocationHint( Type type )
	{
		m_type = type;
	}
	
	
	/** ctor: creates absolute-type location hint */
	public LocationHint(Point pt)
	{
		m_type = Type.ABSOLUTE;
		m_pt = pt;
		m_bCentered = true;
	}

	
	public LocationHint(String strRelTask, Point offset)
	{
		m_type = Type.RELATIVE_TO_TASK;
		m_pt = offset;
		m_bCentered = false;
		m_strRelativeTaskName = strRelTask;
	}
	

	public Type getType()
	{
		return m_type;
	}
	

	public String getRelativeTaskName()
	{
		return m_strRelativeTaskName;
	}
	
	
	/**
	 * Also switches the type to RELATIVE_TO_TASK, even on an absolute hint.
	 */
	public void setRelativeTaskName(String strName)
	{
		m_type = Type.RELATIVE_TO_TASK;
		m_strRelativeTaskName = strName;
	}
	
	
	public void setPoint(Point pt)
	{
		m_pt = pt;
	}
	
	
	public boolean isCentered()
	{
		return m_bCentered;
	}
	
	
	public void setCentered(boolean bCentered)
	{
		m_bCentered = bCentered;
	}
	
	
	public Point getPoint()
	{
		return m_pt;
	}
	
	
	public Point getOffset()
	{
		return m_pt;
	}
	
}
