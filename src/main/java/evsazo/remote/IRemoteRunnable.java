package evsazo.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A task on a server, as seen by the client: fill the inputs, run, read the outputs.
 */
public interface IRemoteRunnable extends Remote {

   /** Sets the input slot with the given name to the value. */
   public void setInputSlotValue(String strSlot, Object value) throws RemoteException;

   /** Runs the task and returns when it is done. */
   public void runAndWait() throws RemoteException;

   /** @return the value of the output slot with the given name. */
   public Object getOutputSlotValue(String strSlot) throws RemoteException;

}
