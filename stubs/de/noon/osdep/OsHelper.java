// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.osdep;

import evsazo.core.tasks.OSDependentStuff;

import java.io.File;

/**
 * OS dependent helpers; delegates to the core's OSDependentStuff, so both use the same temp dir.
 */
public final class OsHelper
{
	private OsHelper()
	{
	}

	/** @return the application's temp dir (created if missing). */
	public static File getTempDir()
	{
		return OSDependentStuff.getTempDir();
	}

	/** @return the usage text of the native command in the temp dir. */
	public static String getHelp( String strCommand )
	{
		return OSDependentStuff.getHelp( strCommand );
	}
}
