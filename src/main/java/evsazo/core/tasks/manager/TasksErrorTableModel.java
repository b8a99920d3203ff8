package evsazo.core.tasks.manager;

import evsazo.core.tasks.AbstractTask;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * This class is the TableModel that is filled with all tasks which are erroneous.
 */
public class TasksErrorTableModel extends AbstractTableModel
{
    private static final Logger s_log = Logger.getLogger("im.gui");

    // contains all tasks that are currently erroneous
    public Vector<AbstractTask> m_vecErroneousTasks = new Vector<AbstractTask>();

    private TaskManager m_taskman = null;

    public TasksErrorTableModel(TaskManager taskman)
    {
        m_taskman = taskman;
    }

    public int getColumnCount()
    {
        return 2;    // task name, message
    }

    /**
     * find all tasks which are erroneous
     */
    private void updateErroneousTasks()
    {
        // clear the vector first and find new erroneous tasks
        m_vecErroneousTasks.clear();

        // Rebuilt from a fresh snapshot on every getRowCount and getValueAt call. The table needs
        // no bookkeeping of its own, but it scans all tasks for every cell it reads.
        for (AbstractTask task : m_taskman.getTasks())
        {
            if (task.getState() == AbstractTask.TaskState.ERROR)
            {
                m_vecErroneousTasks.add(task);
            }
        }
    }

    public int getRowCount()
    {
        updateErroneousTasks();

        return m_vecErroneousTasks.size();
    }

    public Object getValueAt(int nRow, int nCol)
    {
        updateErroneousTasks();

        // The list was just rebuilt and can be shorter than the row count the table saw earlier.
        // Such a row shows the text "null" instead of throwing.
        if (nRow > m_vecErroneousTasks.size() - 1) return "null";   //Index out of bounds

        AbstractTask task = m_vecErroneousTasks.get(nRow);

        if (nCol == 0)
        {
            // return task name
            return task.getName();
        }

        else if (nCol == 1)
        {
            // return message
            if (task.getError() != null)
            {
                return task.getError().getMessage();
            }
            else return "error is null";
        }

        return "<wrong column name>";
    }

    public String getColumnName(int column)
    {
        String[] arrColumnNames = {"Task", "Message"};

        // Only columns 0 and 1 exist. Any other index throws ArrayIndexOutOfBoundsException.
        return arrColumnNames[column];
    }

    public Exception getError(int index)
    {
        // Uses the list from the last scan without rescanning, so index must refer to the rows as
        // last read.
        return m_vecErroneousTasks.get(index).getError();
    }
}
