package evsazo.common;

import evsazo.core.tasks.NativeTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * Task for the generation of a domain file.
 * 
 */
public class DomTask extends NativeTask {
  /**
   * The serial version uid.
   */
  private static final long serialVersionUID = 7927011661697417487L;

  /**
   * log.
   */
  private static final Logger s_log = Logger.getLogger("im.tasks.common");

  /**
   * Creates a new task.
   * 
   * @param taskManager
   *          The task manager that manages this task.
   */
  public DomTask(TaskManager taskManager) {
    super(taskManager);
    setupTask();
  }

  /**
   * Creates a new task and initializes it accordingly to its XML element.
   * 
   * @param taskManager
   *          The task manager that manages this task.
   * @param eleRoot
   *          The XML element that is used to restore a task.
   */
  public DomTask(TaskManager taskManager, Element eleRoot) {
    super(taskManager, eleRoot);
    // setupTask runs before initSlotsFromXml, so saved state is applied to a task that already has
    // its command and in/out files configured.
    setupTask();
    initSlotsFromXml(eleRoot, s_log);
  }

  /**
   * Sets up general properties of the class.
   */
  private void setupTask() {
    // Command "dom" with a header; the "tab" input and "dom" output are added after the header.
    setCommand("dom");
    setHdr(true);
    addInputAfterHdr("tab");
    addOutputAfterHdr("dom");
  }

  /**
   * Returns the class of the painter that is used to paint this object.
   * 
   * @return The painter that can be used to visualize this object.
   */
  public Class getPainterClass() {
    return DomTaskNodePainter.class;
  }

} // DomTask
