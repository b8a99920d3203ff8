// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.gui.listenersmanager;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps event listeners per listener type.
 */
public class NListenersManager
{
	private Map<Class<?>, List<EventListener>>	m_mapListeners = new HashMap<Class<?>, List<EventListener>>();

	/**
	 * Adds a listener of the given type.
	 */
	public synchronized <T extends EventListener> void addEventListener( Class<T> type, T l )
	{
		List<EventListener> lst = m_mapListeners.get( type );
		if( lst == null )
		{
			lst = new ArrayList<EventListener>();
			m_mapListeners.put( type, lst );
		}
		lst.add( l );
	}

	/**
	 * Removes a listener of the given type.
	 */
	public synchronized <T extends EventListener> void removeEventListener( Class<T> type, T l )
	{
		List<EventListener> lst = m_mapListeners.get( type );
		if( lst != null )
			lst.remove( l );
	}

	/**
	 * @return the listeners of the type, iterated over a copy, so that listeners may add or remove
	 *         themselves while an event is fired.
	 */
	public synchronized <T extends EventListener> Iterator<T> iterator( Class<T> type )
	{
		List<T> lstCopy = new ArrayList<T>();
		List<EventListener> lst = m_mapListeners.get( type );
		if( lst != null )
		{
			for( EventListener l : lst )
				lstCopy.add( type.cast( l ));
		}
		return lstCopy.iterator();
	}
}
