/*
 * Shows a Regression model in a window: a table of its coefficients with the exponent of each
 * input, and the model written as a LaTeX formula rendered by cHotEqn. Coefficients whose absolute
 * value does not exceed the minimum slot value are left out of the table. The JTable, equation
 * view and frame are built on the first run and kept, so later runs swap the table model and
 * formula in the same window. RegTable adapts the coefficient and exponent arrays for Swing, and
 * getLaTeX builds the formula text.
 */
package evsazo.regression;

import atp.cHotEqn;

import de.noon.NUtils;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.DoubleSlot;
import evsazo.regression.legacy.mpr.Regression;
import evsazo.regression.res.ResRoot;
import evsazo.utils.I18n;

import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.NumberFormatter;

import nu.xom.Element;

import org.apache.log4j.Logger;

/*********************************************************************
 * Show the equation and the coefficient table of a {@linkplain Regression}.
 *********************************************************************/
public class RegressionViewerTask extends AbstractTask
{
    private static final Logger s_log = Logger.getLogger("im.tasks.reg.view");
    private static final I18n s_i18n = new I18n(ResRoot.class);

    private ConnectionSlot m_slotInReg;
    private DoubleSlot m_slotInMinValue;
    /**
     * The view fields are transient, start null, are created together on the first run and are
     * reused after that.
     */
    private transient JTable m_table;
    private transient cHotEqn m_eqn;
    private transient JFrame m_frame;


    public RegressionViewerTask(TaskManager parent)
    {
        super(parent);

        m_slotInReg = null;
        m_slotInMinValue = null;
        m_table = null;
        m_eqn = null;
        m_frame = null;

        registerSlots();
    }

    public RegressionViewerTask(TaskManager parent, Element source)
    {
        super(parent, source, s_log);

        m_slotInReg = null;
        m_slotInMinValue = null;
        m_table = null;
        m_eqn = null;
        m_frame = null;

        registerSlots();
        initSlotsFromXml(source, s_log);
    }

    protected void registerSlots()
    {
        m_image = NUtils.createImage(ResRoot.class, "task-regview-large.gif");

        // input
        registerInputSlot(m_slotInReg = new ConnectionSlot(this, "InReg", s_i18n,
            Regression.class));

        // The threshold defaults to 0 and is limited to the range 0 to Integer.MAX_VALUE.
        registerInputSlot(m_slotInMinValue = new DoubleSlot(this, "InMinValue",
            s_i18n, "0", 0, Integer.MAX_VALUE, s_log));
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
            return;
        }

        // get the regression object
        Regression cReg = (Regression) m_slotInReg.getValueForced(s_log);
        if (null == cReg)
        {
            helperError("could not get value from input slot: "
                + m_slotInReg.getName(), s_log);
            return;
        }

        try
        {
            // get the minimum coefficient size
            double dMin = m_slotInMinValue.getValue(s_log).doubleValue();

            // now we run through all coefficients and check if they are above
            // the minValue
            int nNew = 0;
            int cnt;
            double dCoeffs[] = cReg.getCoeffs();
            int nExpos[][] = cReg.getExpos();

            // first run (count of coefficients greater than minimum)
            for (cnt = dCoeffs.length; --cnt >= 0;)
            {
                // The test is strictly greater, so with the default 0 any coefficient that is
                // exactly zero is dropped.
                if (Math.abs(dCoeffs[cnt]) > dMin)
                {
                    nNew++;
                }
            }

            // any coefficients which must be thrown away?
            if (nNew != dCoeffs.length)
            {
                // create new arrays
                double[] dNewCoeff = new double[nNew];
                int[][] nNewExpos = new int[nNew][];

                // Filtering keeps the original order and pairs each kept coefficient with the same
                // exponent row array. Example: coefficients [0.5, -0.02, 3] with threshold 0.1
                // give [0.5, 3] and exponent rows 0 and 2.
                int nPtNewExpos = 0;

                // copy all data into these new arrays
                for (cnt = 0; cnt < dCoeffs.length; cnt++)
                {
                    if (Math.abs(dCoeffs[cnt]) <= dMin)
                    {
                        continue;
                    }

                    dNewCoeff[nPtNewExpos] = dCoeffs[cnt];
                    nNewExpos[nPtNewExpos++] = nExpos[cnt];
                }

                // assign new coefficients
                dCoeffs = dNewCoeff;
                nExpos = nNewExpos;
            }

            // prepare table model for the table component
            RegTable model = new RegTable(dCoeffs, nExpos, cReg.getDim());

            // set name of columns
            for (cnt = cReg.getDim() - 1; --cnt >= 0;)
            {
                // cnt runs from getDim()-2 down to 0, so table columns 1 to getDim()-1 take the
                // names of dimensions 0 to getDim()-2, and the last dimension gets no column. For
                // names x, z, y this sets column 2 to z and column 1 to x.
                model.setColumnName(cnt + 1, cReg.getName(cnt));
            }

            // The formula is built from the whole model, so it lists every coefficient even when
            // the table hides some.
            if (m_table != null)
            {
                // update model view
                m_table.setModel(model);
                m_eqn.setEquation(getLaTeX(cReg));
            }
            else
            {
                // create master table and formula equation view
                m_table = new JTable(model);
                // With auto-resize off, each column keeps its preferred width and wide models
                // scroll horizontally inside the scroll pane.
                m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                m_table.setPreferredScrollableViewportSize(m_table.getPreferredSize());

                // setup frame
                m_frame = new JFrame();

                JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
                sp.setTopComponent(new JScrollPane(m_table));

                // formula
                m_eqn = new cHotEqn(getLaTeX(cReg));

                m_eqn.setDebug(false);
                m_eqn.setEditable(false);
                sp.setBottomComponent(m_eqn);

                m_frame.getContentPane().add(sp);
                m_frame.setLocation(50, 50);
            }

            // m_frame is set in the same branch as m_table, so this block runs on every pass that
            // reaches it.
            if (m_frame != null)
            {
                Dimension dSize = m_table.getPreferredSize();

                // The viewport is capped at 800 by 600 pixels before pack, so large tables scroll
                // instead of making the window bigger than that.
                if (dSize.width > 800)
                    dSize.width = 800;
                if (dSize.height > 600)
                    dSize.height = 600;

                m_table.setPreferredScrollableViewportSize(dSize);
                m_frame.pack();
                m_frame.setVisible(true);
                m_frame.toFront();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            helperError(e.getMessage(), s_log);
            return;
        }

        helperFinishRun(s_log);
    }

    public static Icon getSmallIcon()
    {
        return new ImageIcon(NUtils.createImage(ResRoot.class,
                "task-regview-small.gif"));
    }

    private String getLaTeX(Regression regression)
    {
        StringBuffer buff = new StringBuffer();
        int cnt;

        // function
        buff.append("\\hat{f}(");

        // Writes the signature from the first getDim()-1 names and closes it with )= after the
        // last one, for example \hat{f}(x,z)= for names x, z, y.
        for (cnt = 0; cnt < regression.getDim() - 1; cnt++)
        {
            buff.append(regression.getName(cnt) +
                ((cnt == regression.getDim() - 2) ? ")=" : ","));
        }

        double[] dCoeffs = regression.getCoeffs();
        int[][] nExpos = regression.getExpos();

        // The pattern #.## rounds to at most two decimals, so 3.14159 becomes 3.14.
        NumberFormatter formatter = new NumberFormatter(new DecimalFormat(
                    "#.##"));

        for (cnt = 0; cnt < dCoeffs.length; cnt++)
        {
            // Only non-negative terms after the first get an explicit \ + separator; negative
            // values carry their own minus sign.
            if ((cnt > 0) && (dCoeffs[cnt] >= 0))
            {
                buff.append("\\ +");
            }

            try
            {
                buff.append(formatter.valueToString(new Double(dCoeffs[cnt])) +
                    " ");
            }
            catch (ParseException ex)
            {
                // If formatting fails, the stack trace is printed and the coefficient text is left
                // out, but its factors are still written.
                ex.printStackTrace();
            }

            // Exponent j belongs to name j: 0 omits the factor, 1 writes {name}, and higher values
            // write {name}^{e}. Example: coefficients [1.5, -2.25] with exponent rows [0, 0] and
            // [2, 1] for x, z give 1.5 -2.25 {x}^{2}{z} after the signature.
            for (int j = 0; j < nExpos[cnt].length; j++)
            {
                if (nExpos[cnt][j] > 0)
                {
                    buff.append((nExpos[cnt][j] > 1) ? ("{" +
                        regression.getName(j) + "}^{" + nExpos[cnt][j] + "}") : ("{" +
                        regression.getName(j) + "} "));
                }
            }
        }

        return buff.toString();
    }

    /**
     * Read-only table model with one row per kept coefficient. Column 0 shows the coefficient as a
     * Float, and column c shows exponent c-1 of that row as an Integer. Column names other than 0
     * stay null until setColumnName fills them.
     */
    class RegTable extends AbstractTableModel
    {
        private int cnt;
        private String[] names;
        private int[][] expos;
        private double[] coeffs;

        public RegTable(double[] coeffs, int[][] expos, int nColumns)
        {
            // There is one coefficient column plus one column per input, also when the threshold
            // left no row.
            this.cnt = nColumns;
            this.names = new String[nColumns];
            this.names[0] = "coefficient";
            this.expos = expos;
            this.coeffs = coeffs;
        }

        public void setColumnName(int iCol, String str)
        {
            names[iCol] = str;
        }

        public int getRowCount()
        {
            return coeffs.length;
        }

        public int getColumnCount()
        {
            return cnt;
        }

        public String getColumnName(int iCol)
        {
            return names[iCol];
        }

        public Object getValueAt(int iRow, int iCol)
        {
            if (iCol == 0)
            {
                return new Float(coeffs[iRow]);
            }
            else
            {
                return new Integer(expos[iRow][iCol - 1]);
            }
        }
    }
}
