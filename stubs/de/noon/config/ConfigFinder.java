// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.config;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Finds configuration files.
 */
public final class ConfigFinder
{
	private ConfigFinder()
	{
	}

	/**
	 * Finds the log4j configuration: the given file if it is a readable file, otherwise the
	 * resource strDefaultResource next to the anchor class (null if that is missing too).
	 */
	public static URL initLogger( File fCfg, String strDefaultResource, Class<?> anchor )
	{
		if( fCfg != null && fCfg.isFile() && fCfg.canRead() )
		{
			try
			{
				return fCfg.toURI().toURL();
			}
			catch( MalformedURLException e )
			{
			}
		}
		return anchor.getResource( strDefaultResource );
	}
}
