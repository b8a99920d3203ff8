package evsazo.core;

import evsazo.core.tasks.TaskDesc;

import java.util.List;

/**
 * Config.loadAvailableTasks creates implementations reflectively and calls initModule before
 * getModuleTasks.
 */
public interface IModule {
    /**
     * Initializes the module. This one might be called for example to make some preparatory stuff like creating lookup
     * tables.
     */
    public void initModule();

    /**
     * Returns all the module's tasks.
     * <p>
     * This function is neccessary for the {@link evsazo.conf.Config#loadAvailableTasks task manager}.
     * 
     * @return List of the new tasks.
     */
    public List<TaskDesc> getModuleTasks();
}
