// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.gui;

import java.awt.Color;

/**
 * Static GUI helpers.
 */
public final class NoonUtils
{
	private static int	s_nLastId = 0;

	private NoonUtils()
	{
	}

	/**
	 * @return a process-wide increasing id; the first is 1, never 0 (0 means "no group").
	 */
	public static synchronized int nextId()
	{
		return ++s_nLastId;
	}

	/**
	 * @return the colour as "#rrggbb".
	 */
	public static String ColorToHtml( Color c )
	{
		return String.format( "#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue() );
	}
}
