package evsazo.core.tasks.slots;

/**
 * An expression is not valid for a slot.
 */
public class InvalidExpressionException extends Exception
{
	
	public InvalidExpressionException( String strMessage )
	{
		super( strMessage );
	}
	
	
	public InvalidExpressionException( Throwable cause )
	{
		super( cause );
	}
	
}
