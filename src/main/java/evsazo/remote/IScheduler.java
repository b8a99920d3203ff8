package evsazo.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote entry of a server: creates tasks to be run there. Bound as "SCHEDULER".
 */
public interface IScheduler extends Remote {

   /**
    * Creates a task of the given type in the server's current session.
    * 
    * @param strTaskType   simple class name of the task, e.g. "BciTask"
    * @return a remote handle to the new task
    */
   public IRemoteRunnable instantiateTask(String strTaskType) throws RemoteException;

}
