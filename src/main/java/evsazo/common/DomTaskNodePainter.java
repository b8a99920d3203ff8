package evsazo.common;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.painters.EmptyTaskNodePainter;

/**
 * Visualizes a DomTask.
 * 
 */
public class DomTaskNodePainter extends EmptyTaskNodePainter {

  /**
   * Constructor.
   * 
   * @param task
   *          The task to paint.
   * @param bIdVisible
   *          Determines if the ID is visible.
   */
  public DomTaskNodePainter(AbstractTask task, boolean bIdVisible) {
    super(task, bIdVisible);
    // Fixed 50x45 node; m_bSizeable false means it cannot be resized.
    m_x = 0;
    m_y = 0;
    m_w = 50;
    m_h = 45;
    m_bSizeable = false;
  }
} // DomTaskNodePainter
