// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.io;

/**
 * A row of a table file can't be read.
 */
public class ImporterException extends Exception
{
	public ImporterException( String strMessage )
	{
		super( strMessage );
	}
}
