// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A map that keeps its keys in insertion order; putting an existing key keeps its position.
 */
public class NVectorMap<K,V>
{
	private LinkedHashMap<K,V>	m_map = new LinkedHashMap<K,V>();

	public NVectorMap()
	{
	}

	/** Stores the value; returns the previous one or null. */
	public V put( K key, V value )
	{
		return m_map.put( key, value );
	}

	/** @return the value of the key, or null. */
	public V get( Object key )
	{
		return m_map.get( key );
	}

	/** @return the keys in insertion order. */
	public Collection<K> keyCollection()
	{
		return m_map.keySet();
	}

	/** @return a copy of the keys in insertion order. */
	public List<K> keyList()
	{
		return new ArrayList<K>( m_map.keySet() );
	}

	/** @return the number of entries. */
	public int size()
	{
		return m_map.size();
	}
}
