package evsazo.common;

import de.noon.NUtils;

import evsazo.common.preproc.DomFile;
import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.core.tasks.slots.StringSlot;
import evsazo.remote.SFile;
import evsazo.utils.I18n;

import java.io.IOException;
import java.util.Vector;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * This task removes the given domains from a domain file.
 */
public class DomainEditorTask extends AbstractTask {
  /**
   * log.
   */
  private static final Logger s_log = Logger.getLogger("im.tasks.common");

  /**
   * I18n.
   */
  private static final I18n s_i18n = new I18n(ResRoot.class);

  /**
   * Input slot for the domain file to edit.
   */
  private ConnectionSlot m_slotInDomain = null;

  /**
   * Input slot for the comma separated names to remove from the domain file.
   */
  private StringSlot m_slotInRemove = null;

  /**
   * Output slot for the resulting domain file.
   */
  private OutputSlot<SFile> m_slotOutDomain = null;

  /**
   * Constructor.
   * 
   * @param taskManager
   *          the task manager that manages this task
   */
  public DomainEditorTask(TaskManager taskManager) {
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
  public DomainEditorTask(TaskManager taskManager, Element eleRoot) {
    super(taskManager, eleRoot, s_log);
    registerSlots();
    initSlotsFromXml(eleRoot, s_log);
  }

  /**
   * Creates and registers the slots of this object.
   */
  protected void registerSlots() {
    // Only an SFile is accepted; run() checks the type again because the slot returns a plain
    // Object.
    registerInputSlot(m_slotInDomain = new ConnectionSlot(this, "in", s_i18n, SFile.class));
    // Default "" for the comma-separated names to remove.
    registerInputSlot(m_slotInRemove = new StringSlot(this, "remove", s_i18n, "", s_log));
    registerOutputSlot(m_slotOutDomain = new OutputSlot<>(this, "out", s_i18n));
  }

  /**
   * Reads the dom from the given file, removes the given values from the dom,
   * and writes the dom back to a file (without any other changes to existing
   * dom files).
   */
  public void run() {
    // notify superclass of each beginning/fail/finish of running the task
    try {
      helperBeginRun(s_log);
    } catch (Exception e) {
      return;
    }

    // getting the input slot as a file
    Object objDom = m_slotInDomain.getValueForced(s_log);
    if (objDom == null) {
      helperError("input slot 'dom' is null", s_log);
      return;
    } else if (!(objDom instanceof SFile)) {
      helperError("input slot 'dom' is not an SFile but a " + objDom.getClass(), s_log);
      return;
    }
    SFile sFileDom = (SFile) objDom;

    // read dom from file
    DomFile userDom = null;
    try {
      userDom = new DomFile(sFileDom.toFile());
    } catch (IOException ioe) {
      // A domain file that cannot be read ends the run with an error before anything is written.
      helperError(ioe, s_log);
      return;
    }

    // remove the given domains
    Vector<String> namesToRemove = NUtils.explode(m_slotInRemove.getValue(s_log), ',');
    // Each piece from explode is passed to removeDomain as is, in list order.
    for (String remove : namesToRemove) {
      userDom.removeDomain(remove);
    }

    // write user dom into file
    SFile domLoadTemp = null;
    try {
      // A fresh temp file is used on every run, so the input domain file is never modified.
      domLoadTemp = new SFile(NUtils.genTempFile("user", "dom"));
    } catch (Exception e) {
      helperError(e, s_log);
      return;
    }
    // Exceptions from writeToFile are not caught here.
    userDom.writeToFile(domLoadTemp.toFile());

    // done, setting output slot accordingly
    m_slotOutDomain.setValue(domLoadTemp);

    // success
    helperFinishRun(s_log);

  } // run()
} // DomainEditorTask
