package evsazo.common;

import de.noon.NUtils;

import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.MultiLineTextSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.remote.SFile;
import evsazo.utils.I18n;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.rmi.Remote;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * Task for providing an simple editor.
 * 
 */
public class EditorTask extends AbstractTask implements Remote {

  /**
   * Log.
   */
  private static final Logger s_log = Logger.getLogger("im.tasks.common");

  /**
   * I18n.
   */
  private static final I18n s_i18n = new I18n(ResRoot.class);

  /**
   * The input slot that is optionally used initially fill the editor with data.
   */
  private ConnectionSlot m_slotInFile = null;

  /**
   * The actual input slot that contains the input that should be directly entered
   * into the task via GUI.
   */
  private MultiLineTextSlot m_slotInText = null;

  /**
   * The ouput slot for the output file.
   */
  private OutputSlot<SFile> m_slotOutFile = null;

  /**
   * Constructor.
   * 
   * @param taskManager
   *          the task manager that manages this task
   */
  public EditorTask(TaskManager taskManager) {
    super(taskManager);
    registerSlots();
    // The image is set after slot registration in both constructors.
    m_image = NUtils.createImage(ResRoot.class, "search_ref_obj.gif");
  }

  /**
   * Constructor.
   * 
   * @param taskManager
   *          the task manager that manages this task
   * @param eleRoot
   *          xml element node to load state from
   */
  public EditorTask(TaskManager taskManager, Element eleRoot) {
    super(taskManager, eleRoot, s_log);

    registerSlots();
    initSlotsFromXml(eleRoot, s_log);

    m_image = NUtils.createImage(ResRoot.class, "search_ref_obj.gif");
  }

  /**
   * Creates the slots.
   */
  protected void registerSlots() {
    if (s_log.isTraceEnabled())
      s_log.trace("()");
    // create and register slots for input file, editor text and output file
    registerInputSlot(m_slotInFile = new ConnectionSlot(this, "in", s_i18n, SFile.class));
    // The editor text starts as "" and is what run() writes out.
    registerInputSlot(m_slotInText = new MultiLineTextSlot(this, "data", s_i18n, "", s_log));
    registerOutputSlot(m_slotOutFile = new OutputSlot<>(this, "out", s_i18n));
  }

  /**
   * Writes the editor content to a temporary file and sets it as output.
   * 
   */
  public void run() {
    // notify superclass of each beginning/fail/finish of running the task
    try {
      helperBeginRun(s_log);
    } catch (Exception e) {
      return;
    }
    // create temp file to hold out value
    final File file;
    try {
      // A new temp file on every run, so earlier outputs are not overwritten.
      file = NUtils.genTempFile("user", "out");
    } catch (Exception e) {
      helperError("error during tem[ file generation: " + e.getMessage(), s_log);
      return;
    }

    // write out result
    // FileWriter uses the platform default charset, so non-ASCII text is encoded with that
    // charset. The writer is closed also when writing fails.
    try (BufferedWriter wr = new BufferedWriter(new FileWriter(file))) {
      // get the value from the editor
      String strEditorContent = m_slotInText.getExpression();
      wr.write(strEditorContent);
      wr.flush();
      wr.close();
    } catch (Exception e) {
      helperError(e, s_log);
      return;
    }

    // set output slot
    try {
      // The output slot is set only after the text has been fully written and the writer closed.
      SFile sfileOut = new SFile(file);
      m_slotOutFile.setValue(sfileOut);
      // success
      helperFinishRun(s_log);
    } catch (Exception e) {
      helperError(e, s_log);
      return;
    }

  } // run

  /**
   * Returns the class which is used to paint this task in the graph.
   * 
   * @return Returns the painter.
   */
  public Class getPainterClass() {
    return EditorTaskNodePainter.class;
  }
} // EditorTask
