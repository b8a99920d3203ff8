package evsazo.common;

import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.BooleanSlot;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.remote.SFile;
import evsazo.utils.I18n;

import java.awt.Dimension;
import java.rmi.Remote;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.text.html.HTMLEditorKit;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * Viewer for confusion matrices.
 * 
 */
public class ConfMatrixViewerTask extends AbstractTask implements Remote {

  /**
   * log.
   */
  private static final Logger s_log = Logger.getLogger("im.tasks.common");

  /**
   * I18n.
   */
  private static final I18n s_i18n = new I18n(ResRoot.class);

  /**
   * Input slot for confusion matrix/ces.
   */
  private ConnectionSlot m_slotInConfMatrices = null;

  /**
   * Input slot for the flag whether the confusion matrix is shown as html.
   */
  private BooleanSlot m_slotInHtml = null;

  /**
   * Constructor.
   * 
   * @param taskManager
   *          the task manager that manages this task
   */
  public ConfMatrixViewerTask(TaskManager taskManager) {
    super(taskManager);
    registerSlots();
  }

  /**
   * Constructor.
   * 
   * @param taskManager
   *          the task manager that manages this task
   * @param eleRoot
   *          xml element node to load state from
   */
  public ConfMatrixViewerTask(TaskManager taskManager, Element eleRoot) {
    super(taskManager, eleRoot, s_log);
    registerSlots();
    initSlotsFromXml(eleRoot, s_log);
  }

  /**
   * Creates and registers the slots of this object.
   */
  protected void registerSlots() {
    // Typed as Object because run() accepts either a ConfusionMatrix or a Vector of SFile and
    // checks the runtime type itself.
    registerInputSlot(m_slotInConfMatrices = new ConnectionSlot(this, "xmats", s_i18n, Object.class));
    registerInputSlot(m_slotInHtml = new BooleanSlot(this, "asHtml", s_i18n, "false", s_log));
  }

  /**
   * Creates a ConfusionMatrix object to display, and then creates a window to
   * display the matrix.
   */
  public void run() {
    // notify superclass of each beginning/fail/finish of running the task
    try {
      // If the begin step throws, the task returns without calling the error or finish helper.
      helperBeginRun(s_log);
    } catch (Exception e) {
      return;
    }
    // the objects we will use
    ConfusionMatrix confMat = null;
    String colNameReal = "";
    String colNamePred = "";
    ConfusionMatrix confMatSum = null; // sum of all input confusion matrixes
    // obtain input confusion matrix or file(s)
    Object objInput = m_slotInConfMatrices.getValueForced(s_log);
    if (objInput == null) {
      helperError("slot for input confusion matrix/ces is null", s_log);
      return;
    }
    // check whether to render as html or not
    boolean bHtml = m_slotInHtml.getValue(s_log);
    // determine if we are given a ConfusionMatrix directly or files to
    // create the confusion matrix from; or something else...
    // CASE TASK RECEIVED CONFUSION MATRIX
    if (objInput instanceof ConfusionMatrix) {
      confMat = (ConfusionMatrix) objInput;
      colNameReal = confMat.getColumnReal();
      colNamePred = confMat.getColumnPred();
    } else
      // CASE TASK RECEIVED FILES
      // check if input is valid (Vector-files containing a confusion matrix)
      if (objInput instanceof Vector) {
        Vector vec = (Vector) objInput;
        // check if all items in datasets are SFiles
        for (int i = 0; i < vec.size(); i++) {
          Object obj = vec.get(i);
          if (!(obj instanceof SFile)) {
            helperError("item " + i + " is not an SFile but a " + obj.getClass(), s_log);
            return;
          }
        }
        // check if there is at least one file in the input
        if (vec.size() == 0) {
          helperError("no files found in input", s_log);
          return;
        }
        // read and merge all input matrixes
        for (int i = 0; i < vec.size(); i++) {
          // this matrix will be merged with the total result
          ConfusionMatrix confMat2 = new ConfusionMatrix(colNameReal, colNamePred);
          confMat2.count(((SFile) vec.get(i)).toFile());
          // extracting the column-name only from the first file
          if (i == 0) {
            colNameReal = confMat2.getColumnReal();
            colNamePred = confMat2.getColumnPred();
            // initialize
            confMatSum = new ConfusionMatrix(colNameReal, colNamePred);
          }
          confMatSum.add(confMat2);
        }
        confMat = confMatSum;
      } else {
        helperError("wrong type of input: expected Vector or ConfusionMatrix but found "
            + objInput.getClass(), s_log);
        return;
      }
    // show the confusion matrix in a window
    JFrame jframe = new JFrame();
    // confusion matrix will be displayed as html
    if (bHtml) {
      // this is an alternative to using JTable
      JEditorPane htmlPane = new JEditorPane();
      htmlPane.setEditorKit(new HTMLEditorKit());
      StringBuffer sbContent = new StringBuffer(); // output string
      confMat.getHtml().toBuffer(sbContent); // this fills the buffer
      htmlPane.setText(sbContent.toString());
      JScrollPane scrollp = new JScrollPane(htmlPane);
      jframe.getContentPane().add(scrollp);
    } else {
      // this is an alternative to use html
      JTable jtable = new JTable(confMat);
      // With auto-resize off, columns keep their preferred widths and the scroll pane scrolls
      // horizontally instead of squeezing them.
      jtable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      jtable.setPreferredScrollableViewportSize(jtable.getPreferredSize());
      JScrollPane scrollp = new JScrollPane(jtable);
      jframe.getContentPane().add(scrollp);
      // determine a prefered size without exceeding the screen
      Dimension prefSize = jtable.getPreferredSize();
      // The viewport is capped at 800x600. For example, a preferred size of 1200x300 becomes
      // 800x300 and the scroll bars cover the rest.
      final double maxHeight = 600;
      final double maxWidth = 800;
      if (prefSize.width > maxWidth) {
        prefSize.width = (int) maxWidth;
      }
      if (prefSize.height > maxHeight) {
        prefSize.height = (int) maxHeight;
      }
      jtable.setPreferredScrollableViewportSize(prefSize);
    }
    jframe.setLocation(50, 50);
    jframe.setTitle("confusion matrix for " + colNameReal + " vs. " + colNamePred);
    // pack() sizes the frame from the viewport size set above.
    jframe.pack();
    jframe.setVisible(true);
    jframe.toFront();
    // success
    helperFinishRun(s_log);
  }

} // ConfMatrixViewerTask
