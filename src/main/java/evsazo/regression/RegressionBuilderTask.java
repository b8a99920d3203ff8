/*
 * Fits a Regression model to a stored table and publishes it on the output slot. The table arrives
 * through a connection slot as a TableInfo id and is fetched from the session's data manager. The
 * target is the column marked with direction 2, and the inputs are the numeric columns marked with
 * direction 1. The degree slot feeds the Regression constructor. Every row is aggregated, evaluate
 * completes the model, and any failure goes to helperError without setting the output.
 */
package evsazo.regression;

import de.noon.NUtils;

import evsazo.Application;
import evsazo.core.IMWarning;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.IntegerSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.data.TuplesFlavor;
import evsazo.regression.legacy.mpr.Regression;
import evsazo.regression.res.ResRoot;
import evsazo.utils.I18n;
import evsazo.utils.TableInfo;

import java.util.Vector;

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
 * Regression model builder task
 *
 * Input: 
 * <ul>
 * <li>input data
 * <li>degree
 * </ul>
 * Output: Regression model
 * @see Regression
 *********************************************************************/
public class RegressionBuilderTask extends AbstractTask
{
    private static final Logger s_log = Logger.getLogger("im.tasks.reg.bld");
    private static final I18n s_i18n = new I18n(ResRoot.class);

    /**
     * All three slots stay null until registerSlots creates and registers them, and run relies on
     * that having happened.
     */
    private ConnectionSlot m_slotInTable;
    private IntegerSlot m_slotInDegree;
    private OutputSlot<Regression> m_slotOutReg;


    public RegressionBuilderTask(TaskManager parent)
    {
        super(parent);

        m_slotInTable = null;
        m_slotInDegree = null;
        m_slotOutReg = null;

        registerSlots();
    }

    public RegressionBuilderTask(TaskManager parent, Element source)
    {
        super(parent, source, s_log);

        m_slotInTable = null;
        m_slotInDegree = null;
        m_slotOutReg = null;

        registerSlots();
        // Slot values from the element can only be applied once registerSlots has declared the
        // slots.
        initSlotsFromXml(source, s_log);
    }

    protected void registerSlots()
    {
        m_image = NUtils.createImage(ResRoot.class, "task-regbuild-large.gif");

        // input
        registerInputSlot(m_slotInTable = new ConnectionSlot(this, "InTable",
            s_i18n, TableInfo.class));
        // The degree defaults to 1 and is limited to the range 1 to Integer.MAX_VALUE.
        registerInputSlot(m_slotInDegree = new IntegerSlot(this, "InDegree",
            s_i18n, "1", 1, Integer.MAX_VALUE, s_log));

        // output
        registerOutputSlot(m_slotOutReg = new OutputSlot<Regression>(this,
                "OutReg", s_i18n));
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
            // If helperBeginRun refuses to start, the task ends silently and does not touch the
            // output.
            return;
        }

        TableInfo tiInTable = null;
        Table cInTable = null;
        int cnt;
        
        tiInTable = (TableInfo) m_slotInTable.getValueForced(s_log);
        if (null == tiInTable)
        {
            helperError("could not get value from input slot: "
                + m_slotInTable.getName(), s_log);
            return;
        }

        // get the data
        TuplesFlavor df = Application.getCurrentSession()
                                                    .getDataManager()
                                                    .getTable(tiInTable.getId(),
                TuplesFlavor.class, s_log);

        try
        {
            Regression cReg = null;

            Vector vIn = null;
            Column cTarget = null;

            cInTable = df.getTuples();

            // check if there is a target to predict
            cTarget = getTargetColumn(cInTable);
            if (cTarget == null)
            {
                // IMWarning is caught below, so a missing target ends the run with this text
                // passed to helperError.
                throw new IMWarning("No target column defined.");
            }

            // check if target is numeric
            Type tgtType = cTarget.getType();

            if (! (tgtType instanceof RealType ||
                    tgtType instanceof IntegerType))
            {
                throw new IMWarning("Target " + cTarget.getName() +
                    " is not numeric!");
            }

            // get all input columns
            vIn = new Vector();

            // Inputs are collected in column order, and non-numeric columns marked as inputs are
            // skipped without a warning. Example: columns x (real, 1), label (string, 1), y (real,
            // 2) and z (integer, 1) give inputs [x, z] and target y.
            for (int i = 0; i < cInTable.getColumnCount(); i++)
            {
                // get each column
                Column cval = cInTable.getColumn(i);

                // check for correct type
                Type type = cval.getType();

                // direction 1 marks an input column
                if ((cInTable.getColumn(i).getDir() == 1) &&
                        (type instanceof RealType ||
                        type instanceof IntegerType))
                {
                    vIn.add(cval);
                }
            }

            if (vIn.isEmpty())
            {
                throw new IMWarning(
                    "Missing input columns!");
            }
            else
            {
                s_log.debug("# of input variables: " + vIn.size());
            }

            // init regression
            cReg = new Regression(vIn.size() + 1, m_slotInDegree.getValue(s_log)
                                                                       .intValue());

            // The model has one dimension per input plus one for the target. Names follow the
            // layout of pt: indices 0 to n-1 are the inputs and index n is the target, so [x, z]
            // with y gives the names x, z, y.
            for (int i = 0; i < vIn.size(); i++)
            {
                cReg.setName(i, ((Column) vIn.get(i)).getName());
            }

            cReg.setName(vIn.size(), cTarget.getName());

            // One buffer is reused for every row. Each row overwrites all n+1 entries before
            // aggregate is called with the constant 1D as its second argument.
            double pt[] = new double[vIn.size() + 1];

            int nRows = cInTable.getRowCount();

            // Rows are read from the last to the first; with zero rows nothing is aggregated
            // before evaluate.
            for (cnt = nRows; --cnt >= 0;)
            {
                for (int i = 0; i < vIn.size(); i++)
                {
                    pt[i] = ((Double) ((Column) vIn.get(i)).getValueAt(cnt)).doubleValue();
                }

                pt[vIn.size()] = ((Double) cTarget.getValueAt(cnt)).doubleValue();

                cReg.aggregate(pt, 1D);
            }

            // evaluate is called once, after all rows, and only then is the model placed on the
            // output slot.
            cReg.evaluate();

            m_slotOutReg.setValue(cReg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception, including the IMWarning checks above, ends the run here before
            // setValue, so the output slot stays unset.
            helperError(e.getMessage(), s_log);
            return;
        }

        helperFinishRun(s_log);
    }

    public static Icon getSmallIcon()
    {
        return new ImageIcon(NUtils.createImage(ResRoot.class,
                "task-regbuild-small.gif"));
    }

    /**
     * get column where target is set
     *
     */
    private static Column getTargetColumn(Table t)
    {
        if (t == null)
        {
            return null;
        }

        // Scans from the last column down, so if several columns have direction 2 the one with the
        // highest index wins; returns null when there is none.
        for (int i = t.getColumnCount(); --i >= 0;)
        {
            Column cVal = t.getColumn(i);

            // direction 2 marks the target column
            if (cVal.getDir() == 2)
            {
                return cVal;
            }
        }

        return null;
    }
}
