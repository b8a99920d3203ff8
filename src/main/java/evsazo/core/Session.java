package evsazo.core;

import de.noon.gui.NoonUtils;

import evsazo.core.tasks.manager.TaskManager;
import evsazo.data.DataManager;
import evsazo.gui.MainFrame;

import java.io.File;

/**
 * A session containing wrapper information for a task and a data manager.
 * 
 */
public class Session {
    /** Identifier. */
    private int m_nId;

    /** Task manager. */
    private TaskManager m_mgrTask = null;

    /** Data manager. */
    private DataManager m_mgrData = null;

    /** Loaded model file */
    private File m_fModel = null;

    /**
     * Sessions are created through SessionManager.createSession, which registers them under their
     * id.
     */
    protected Session() {
        // The id is the map key in SessionManager, so it must be unique across sessions.
        m_nId = NoonUtils.nextId();

        // The task manager receives this session while m_mgrData is still null.
        m_mgrTask = new TaskManager(this);
        m_mgrData = new DataManager(this);
    }

    /**
     * Fetches the identifier.
     * 
     * @return <tt>int</tt> representing identifier.
     */
    public int getId() {
        return m_nId;
    }

    /**
     * Accesses the session's task manager.
     * 
     * @return Task manager.
     */
    public TaskManager getTaskManager() {
        return m_mgrTask;
    }

    /**
     * Accesses the session's data manager.
     * 
     * @return Data manager.
     */
    public DataManager getDataManager() {
        return m_mgrData;
    }

    public File getModelFile() {
        return m_fModel;
    }

    public void setModelFile(File fModel) {
        m_fModel = fModel;

        if (fModel != null) {
            // Requires MainFrame.s_instance to exist. The title text is fixed here, not taken from
            // ReleaseInfo.
            MainFrame.s_instance.setTitle(fModel.getName() + " - " + "Information Miner 2.0");
        } else {
            MainFrame.s_instance.setTitle("Information Miner 2.0");
        }
    }
}
