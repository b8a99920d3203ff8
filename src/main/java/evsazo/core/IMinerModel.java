package evsazo.core;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.TaskDesc;
import evsazo.core.tasks.manager.LocationHint;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Vector;

/**
 * The model side of a workflow: tasks are addressed by string id, and the issue* methods request
 * changes. Connections are removed by destination id and connector type alone, without naming the
 * source.
 */
public interface IMinerModel {
	/** Adds a new connection between two task items. */
	public void issueInsertConnection(String strSrcUid, String strSourceConnectorType, String strDstUid);

	/** Removes a connection between task. */
	public void issueRemoveConnection(String strDstUid, String strConnectorType);

	/** Creates a task and returns an reference to it. */
	public AbstractTask issueCreateTask(LocationHint thl, String strTaskType);

	/** Deletes a task. Provided to be called from outside. */
	public void issueDeleteTask(String strTaskId);

	/** Indicates that the task has become into another state and thus is requiring an repaint. */
	public void issueStateChanged(String strTaskId);

	/** Indicates that the task's progress has become into another state and thus is requiring an repaint. */
	public void issueProgressChanged(String strTaskId, int nValue);

	/** Gets progress status of a specific task out of the task manager. */
	public int getTaskProgress(String strTaskUid);

	/** Fetches the state of the given task. */
	public AbstractTask.TaskState getTaskState(String strTaskId);

	/** Fetches the referenced task. */
	public AbstractTask getTask(String strTaskId);

	/** Toggles whether the task is locked. */
	public void toggleLockState(String task);

	/** Fetches name of host the given task is running on. */
	public String getHostName(String task);

	/** Assigns name of host the given task should run on. */
	public void setHostName(String task, String strHostname);

	/** IF the given task is hosted on the local machine. */
	public boolean isLocal(String task);

	/** Set if the given task is locked. */
	public boolean isLocked(String task);

	/**
	 * Runs all the tasks out of the task manager.
	 */
	public void runAllTasks();

	/**
	 * Resets all tasks returning them into a nicer state.
	 */
	public void resetAllTasks();

	/** Resets a single given task. */
	public void resetTask(String strTaskId);

	/**
	 * Removes all GUI elements.
	 */
	public void removeAll();

	/** Runs the specified task. */
	public void runTask(String task);

	/** Stops the task inserted. */
	public void abortTask(String task);

	/**
	 * Reads a workflow from the given stream.
	 * 
	 * @param is
	 *        Input stream to read the data from.
	 */
	public void readXml(InputStream is);

	/**
	 * Write out the current workflow.
	 * 
	 * @param os
	 *        Output stream to use.
	 */
	public void writeXml(OutputStream os);

	/**
	 * Opens the properties of the task with this id.
	 */
	public void showProperties(String strTaskId);

	/**
	 * All tasks currently held by the model.
	 */
	public Vector<AbstractTask> getTasks();

	/**
	 * Task types that can be passed to issueCreateTask.
	 */
	public Collection<TaskDesc> getAvailableTaskTypes();
}
