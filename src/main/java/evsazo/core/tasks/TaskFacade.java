package evsazo.core.tasks;

import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.InputSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.remote.IRemoteRunnable;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache.log4j.Logger;

/**
 * Remote handle of a task on the server side (made by Server.instantiateTask).
 */
public class TaskFacade extends UnicastRemoteObject implements IRemoteRunnable
{
	private static final Logger	s_log = Logger.getLogger( "im.tasks" );
	
	private AbstractTask	m_task;
	
	
	public TaskFacade( AbstractTask task ) throws RemoteException
	{
		super();
		m_task = task;
	}
	
	
	/**
	 * Connection slots get the value directly (e.g. an SFile); the others through its string form.
	 */
	public void setInputSlotValue( String strSlot, Object value ) throws RemoteException
	{
		InputSlot slot = m_task.getInputSlot( strSlot );
		if( slot instanceof ConnectionSlot )
			slot.setValueDirect( value );
		else
			m_task.setSlotValue( strSlot, value, s_log );
	}
	
	
	/**
	 * Runs the task in the calling thread.
	 */
	public void runAndWait() throws RemoteException
	{
		m_task.run();
	}
	
	
	/**
	 * @return the output slot's value, or null if there is no such slot.
	 */
	public Object getOutputSlotValue( String strSlot ) throws RemoteException
	{
		OutputSlot slot = m_task.getOutputSlot( strSlot );
		if( slot == null )
		{
			s_log.error( "no such slot: " + strSlot );
			return null;
		}
		return slot.getValue();
	}
	
}
