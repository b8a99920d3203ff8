package evsazo.utils;

import java.io.Serializable;

/**
 * Refers to a table registered with the session's DataManager; this is what table slots carry.
 */
public class TableInfo implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	
	private String	m_strId;
	
	
	public TableInfo( String strId )
	{
		m_strId = strId;
	}
	
	
	/** @return the id of the table in the DataManager. */
	public String getId()
	{
		return m_strId;
	}
	
}
