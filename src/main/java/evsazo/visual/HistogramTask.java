/*
 * A task on AbstractTask that logs to the visual category. Both constructors call registerSlots,
 * and the XML one then loads slot state from the element.
 */
package evsazo.visual;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class HistogramTask extends AbstractTask
{
    private static final Logger s_log = Logger.getLogger("im.tasks.visual");

    public HistogramTask(TaskManager mgr) {
        super(mgr);
        registerSlots();
    }

    public HistogramTask(TaskManager mgr, Element xml) {
        super(mgr, xml, s_log);
        registerSlots();
        initSlotsFromXml(xml, s_log);
    }

    public void run() {

    }

    /**
     * Returns false on every call.
     */
    public boolean abort() {
        return false;
    }

    protected void registerSlots() {

    }

}
