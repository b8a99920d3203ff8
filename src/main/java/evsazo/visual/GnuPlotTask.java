/*
 * Declares a task with fields for an input data connection slot, a multi-line text slot and an
 * output file slot. It is built the same way as the other visual tasks: registerSlots runs in both
 * constructors, and the XML constructor then loads slot state from the element.
 */
package evsazo.visual;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.MultiLineTextSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.utils.I18n;
import evsazo.visual.res.ResRoot;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class GnuPlotTask extends AbstractTask
{
    private static final Logger s_log = Logger.getLogger("im.tasks.visual");
    private static final I18n   s_i18n = new I18n(ResRoot.class);

    private ConnectionSlot      m_slotInData = null;
    private MultiLineTextSlot   m_slotInText = null;
    private OutputSlot          m_slotOutFile = null;

    public GnuPlotTask(TaskManager mgr) {
        super(mgr);
        registerSlots();
    }

    /**
     * initSlotsFromXml comes after registerSlots, so it can only fill slots that registerSlots has
     * added.
     */
    public GnuPlotTask(TaskManager mgr, Element xml) {
        super(mgr, xml, s_log);
        registerSlots();
        initSlotsFromXml(xml, s_log);
    }

    protected void registerSlots() {

    }

    public void run() {
    }
}
