/*
 * Checked exception carrying no message or cause.
 */
package evsazo.core.tasks;

public class TaskDisabledException extends Exception
{
	
	public TaskDisabledException()
	{
		super();
	}
	
}
