/*
 * Remote scheduler object that registers itself in the RMI registry under "SCHEDULER" as soon as
 * it is constructed, replacing any existing binding. Remote clients call instantiateTask to create
 * a task in the current application session and get back a TaskFacade wrapping it.
 */
package evsazo.remote;

import evsazo.Application;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.TaskFacade;
import evsazo.core.tasks.manager.LocationHint;

import java.awt.Point;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class Server extends UnicastRemoteObject implements IScheduler {

   /**
    * The super call exports the object; binding needs a reachable default registry, otherwise
    * Naming throws.
    */
   public Server() throws Exception {
      super();
      try {
         Naming.bind("SCHEDULER", this);
         System.out.println("bound");
      }catch(AlreadyBoundException abe) {
         Naming.rebind("SCHEDULER", this);
         System.out.println("rebound");
      }
   }
   
   /**
    * @see IScheduler#instantiateTask(String)
    */
   public IRemoteRunnable instantiateTask(String className) throws RemoteException {
      // Remote-created tasks are always placed at the origin.
      LocationHint hint = new LocationHint(new Point(0,0));

      AbstractTask task = Application.getCurrentSession().getTaskManager().issueCreateTask( hint, className);
      return new TaskFacade(task);
   }

}
