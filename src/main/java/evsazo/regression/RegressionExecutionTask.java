/*
 * Applies a Regression model to a stored table and publishes a new table that holds copies of the
 * source columns plus a RealType column named mpr with the predictions. The model and the table id
 * arrive through connection slots, and the table is fetched from the session's data manager. Every
 * model dimension must match a numeric column by name. Each row is passed to execute, and the
 * result table is registered under a new RegressionResult_ name whose TableInfo goes to the output
 * slot.
 */
package evsazo.regression;

import de.noon.NUtils;
import de.noon.gui.NoonUtils;

import evsazo.Application;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.data.DataManager;
import evsazo.data.TuplesFlavor;
import evsazo.regression.legacy.mpr.Regression;
import evsazo.regression.res.ResRoot;
import evsazo.utils.I18n;
import evsazo.utils.TableInfo;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import nu.xom.Element;

import org.apache.log4j.Logger;

import table.Column;
import table.IntegerType;
import table.RealType;
import table.Table;
import table.Type;

/*********************************************************************
 * Use existing regression model to predict target in column.
 *********************************************************************/
public class RegressionExecutionTask extends AbstractTask
{
    private static final Logger s_log = Logger.getLogger("im.tasks.reg.exec");
    private static final I18n s_i18n = new I18n(ResRoot.class);

    /**
     * All slots stay null until registerSlots creates them, in either constructor.
     */
    private ConnectionSlot m_slotInReg;
    private ConnectionSlot m_slotInTable;
    private OutputSlot<TableInfo> m_slotOutTable;


    public RegressionExecutionTask(TaskManager parent)
    {
        super(parent);

        m_slotInReg = null;
        m_slotInTable = null;
        m_slotOutTable = null;

        registerSlots();
        
    }

    public RegressionExecutionTask(TaskManager parent, Element source)
    {
        super(parent, source, s_log);

        m_slotInReg = null;
        m_slotInTable = null;
        m_slotOutTable = null;

        registerSlots();
        initSlotsFromXml(source, s_log);
    }

    protected void registerSlots()
    {
        m_image = NUtils.createImage(ResRoot.class, "task-regexec-large.gif");

        // input
        registerInputSlot(m_slotInTable = new ConnectionSlot(this, "InTable",
            s_i18n, TableInfo.class));
        registerInputSlot(m_slotInReg = new ConnectionSlot(this, "InReg",
            s_i18n, Regression.class));

        // output
        registerOutputSlot(m_slotOutTable = new OutputSlot<TableInfo>(this,
                "OutTable", s_i18n));
    }

    public void run()
    {
        s_log.trace("()");

        try
        {
            helperBeginRun(s_log);
        }
        catch (Exception e)
        {
            // If helperBeginRun fails, the task returns without reporting anything or producing
            // output.
            return;
        }

        // try to get regression
        Regression cReg = (Regression) m_slotInReg.getValueForced(s_log);
        if (null == cReg)
        {
            helperError("could not get value from input slot: "
                + m_slotInReg.getName(), s_log);
            return;
        }

        TableInfo tiInTable = null;
        Table cTuples = null;

        tiInTable = (TableInfo) m_slotInTable.getValueForced(s_log);
        if (null == tiInTable)
        {
            helperError("could not get value from input slot: "
                + m_slotInTable.getName(), s_log);
            return;
        }

        // get tuples
        DataManager dm = Application.getCurrentSession().getDataManager();
        cTuples = dm.getTable(tiInTable.getId(),
            TuplesFlavor.class, s_log).getTuples();

        int cnt1;
        int cnt2;

        Column vctDelta;
        // nDim covers every named dimension of the model. For a model from the builder this means
        // the inputs followed by the target, so the target column must also be present in this
        // table.
        int nDim = cReg.getDim();

        Column[] cols = new Column[nDim];

        // check that all needed columns are available
        for (cnt1 = 0; cnt1 < nDim; cnt1++)
        {
            // Columns are found by name, not by position. The first missing or non-numeric one
            // aborts the run through helperError before any output is made.
            if ((cols[cnt1] = cTuples.getColumn(cReg.getName(cnt1))) == null)
            {
                helperError("Missing column " + cReg.getName(cnt1), s_log);
                return;
            }
            else // check for correct type
            {
                Type type = cols[cnt1].getType();

                if (! (type instanceof RealType ||
                        type instanceof IntegerType))
                {
                    helperError("Column " + cReg.getName(cnt1) +
                        " is not numeric", s_log);
                    return;
                }
            }
        }

        cnt2 = cTuples.getRowCount();
        double pt[] = new double[nDim];

        // The result column is sized to the row count and filled from the last row to the first.
        vctDelta = new Column("mpr", new RealType(), cnt2);

        while (--cnt2 >= 0)
        {
            // pt gets one value per model dimension in the model's order. For example, with names
            // x, z, y, a row with x=2, z=5, y=7 gives pt = [2, 5, 7].
            for (cnt1 = nDim; --cnt1 >= 0;)
            {
                pt[cnt1] = ((Double) cols[cnt1].getValueAt(cnt2)).doubleValue();
            }

            // The double returned by execute is narrowed to float before it is stored.
            vctDelta.setValueAt((float) cReg.execute(pt), cnt2);
        }

        // create new table with copies of the old columns plus the result column
        Table cT = new Table(cTuples.getName());

        // Each column is cloned rather than shared with the source table, and null columns are
        // logged and skipped.
        for (cnt1 = 0; cnt1 < cTuples.getColumnCount(); cnt1++)
        {
            Column cVal = cTuples.getColumn(cnt1);

            if (cVal == null)
            {
                s_log.warn("could not find column #'" + cnt1 + "' in old table");
            }
            else
            {
                cT.addColumn((Column)cVal.clone());
                if (s_log.isDebugEnabled())
                {
                    s_log.debug("cloned column #" + cnt1);
                }
            }
        }

        // The prediction column is appended last, after all copied columns.
        cT.addColumn(vctDelta);

        try
        {
            if (s_log.isDebugEnabled())
            {
                s_log.debug("creating output data flavor");
            }

            // register table
            String strOutTable = "RegressionResult_" + NoonUtils.nextId();
            // The table is stored under RegressionResult_ plus the id from NoonUtils.nextId, and
            // only that name is passed on through the output slot.
            dm.addTable(strOutTable, new TuplesFlavor(strOutTable, cT), s_log);
            m_slotOutTable.setValue(new TableInfo(strOutTable));
        }
        catch (Exception x)
        {
            // Only the registration step is guarded here; its failures are reported with the
            // exception class and message.
            helperError(x.getClass() + ": " + x.getMessage(), s_log);
            return;
        }

        helperFinishRun(s_log);
    }

    public static Icon getSmallIcon()
    {
        return new ImageIcon(NUtils.createImage(ResRoot.class,
                "task-regexec-small.gif"));
    }
}
