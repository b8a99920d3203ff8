/*
 * Declares callbacks that report a task manager's changes to a GUI: tasks created or deleted,
 * connections inserted or removed and state changes, plus per-task optional XML and group ids;
 * every method takes the originating TaskManager as its first argument.
 */
package evsazo.core;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.LocationHint;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

public interface IMinerGui {
	/**
	 * Only here is a task passed as an object; every other method refers to tasks by their string
	 * id.
	 */
	public void informTaskCreated(TaskManager manager, AbstractTask task, LocationHint lhLocationHint);

	public void informTaskDeleted(TaskManager manager, String strTaskId);

	public void informConnectionInserted(TaskManager manager, String strSrcTaskId, String strSrcLabel, String strDestTaskId, String strDestLabel);

	public void informConnectionRemoved(TaskManager manager, String strTargetTaskId, String strTargetConnectorType);

	public void informStateChanged(TaskManager manager, String strModifiedTaskId);

	public void setOptionalXml(TaskManager manager, String strTaskId, Element elmOptionalXml);

	/**
	 * Returns void, so any optional XML can only reach the caller by being added to the given
	 * element.
	 */
	public void getOptionalXml(TaskManager manager, String strTaskId, Element elmOptionalXml);

	public void rawSetGroupId(TaskManager copyFrom, String taskId, int nGroupId);
}
