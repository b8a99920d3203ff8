/*
 * Shows a scatter plot of a table that arrives through one input connection slot. Both
 * constructors register that slot, and the XML constructor then restores its settings from the
 * element, so registration must come first. run starts through helperBeginRun and reads the table
 * info from the slot. It looks up that table's tuples in the current session's data manager, then
 * opens the plot window in its normal state and in front, and ends with helperFinishRun.
 */
package evsazo.visual;

import de.noon.NUtils;

import draw.ScatterPlot;

import evsazo.Application;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.data.TuplesFlavor;
import evsazo.utils.I18n;
import evsazo.utils.TableInfo;
import evsazo.visual.res.ResRoot;

import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class ScatterPlotTask extends AbstractTask
{
    private static final Logger s_log = Logger.getLogger("im.tasks.visual");
    private static final I18n   s_i18n = new I18n(ResRoot.class);

    private ConnectionSlot      m_slotInTable = null;

    public ScatterPlotTask(TaskManager mgr) {
        super(mgr);
        registerSlots();
    }

    public ScatterPlotTask(TaskManager mgr, Element xml) {
        super(mgr, xml, s_log);
        registerSlots();
        initSlotsFromXml(xml, s_log);
    }

    public void run() {
        // A failing begin helper ends the run silently, without reporting an error and without
        // finishing.
        try {helperBeginRun(s_log);} catch (Exception ex) {return;}
        TableInfo nfo;

        nfo = (TableInfo)m_slotInTable.getValueForced(s_log);
        // A null slot value is reported through helperError, and the run stops before any window
        // is created.
        if (null == nfo) {
            helperError("could not get value from input slot: " + m_slotInTable.getName(), s_log);
            return;
        }
        // The table is looked up by the id in the slot value, with TuplesFlavor.class asking for
        // its tuple form.
        TuplesFlavor tuples = Application.getCurrentSession().getDataManager().getTable(nfo.getId(), TuplesFlavor.class, s_log);

        ScatterPlot summaryChart = new ScatterPlot(2);
        summaryChart.setTable(tuples.getTuples());
        // Setting Frame.NORMAL before showing makes the plot open de-iconified; the bar chart task
        // skips this step.
        summaryChart.setState(Frame.NORMAL);
        summaryChart.setVisible(true);
        summaryChart.toFront();
        helperFinishRun(s_log);
    }

    /**
     * Returns false on every call; run never checks for cancellation.
     */
    public boolean abort() {
        return false;
    }

    protected void registerSlots() {
        m_image = NUtils.createImage(ResRoot.class, "task-scatter-large.gif");
        registerInputSlot(m_slotInTable = new ConnectionSlot(this, "InTable", s_i18n, TableInfo.class));
    }

    public static Icon getSmallIcon() {
        return new ImageIcon(NUtils.createImage(ResRoot.class, "task-scatter-small.gif"));
    }
}
