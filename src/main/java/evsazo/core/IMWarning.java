package evsazo.core;

/**
 * A problem a task reports to the user as a warning.
 */
public class IMWarning extends Exception
{
	
	public IMWarning( String strMessage )
	{
		super( strMessage );
	}
	
}
