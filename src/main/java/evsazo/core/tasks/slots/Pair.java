package evsazo.core.tasks.slots;

import java.io.Serializable;

/**
 * Two values of the same type, e.g. a nominal value and its label.
 */
public class Pair<T> implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	
	private T	m_first;
	private T	m_second;
	
	
	public Pair( T first, T second )
	{
		m_first = first;
		m_second = second;
	}
	
	
	public T getFirst()
	{
		return m_first;
	}
	
	
	public T getSecond()
	{
		return m_second;
	}
	
}
