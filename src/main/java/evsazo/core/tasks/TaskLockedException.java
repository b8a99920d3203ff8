package evsazo.core.tasks;

/**
 * Thrown when a locked task is to be reset or run; carries no message.
 */
public class TaskLockedException extends Exception
{
	
	public TaskLockedException()
	{
		super();
	}
	
}
