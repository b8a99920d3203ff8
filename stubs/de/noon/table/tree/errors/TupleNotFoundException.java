// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.tree.errors;

/**
 * A relation holds no tuple with the values looked for.
 */
public class TupleNotFoundException extends Exception
{
	public TupleNotFoundException( String strMessage )
	{
		super( strMessage );
	}
}
