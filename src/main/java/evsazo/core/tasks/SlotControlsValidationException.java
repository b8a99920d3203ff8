package evsazo.core.tasks;

import java.util.Vector;

/**
 * The slot controls hold invalid input. The message lists the errors, one a line
 * ("slot: message").
 */
public class SlotControlsValidationException extends Exception
{
	
	public SlotControlsValidationException( Vector<String> vecErrors )
	{
		super( String.join( "\n", vecErrors ));
	}
	
}
