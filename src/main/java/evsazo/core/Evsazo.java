package evsazo.core;

import evsazo.VanRearGuard;
import evsazo.conf.Config;

import org.apache.log4j.Logger;

/**
 * Most basic class wrapping all the others to keep them from having to be static or to ensure singleton pattern is
 * properly implemented.
 * 
 */
public class Evsazo {
    /** Manager controlling the sessions */
    private SessionManager m_mgrSessions = null;

    /**
     * Class's main constructor. During this non-static method execution time is spent to load and initialize depending
     * modules and instances of depending classes.
     * 
     * @param strArgs
     *            The command line arguments.
     */
    public Evsazo(String[] strArgs) {
        // Stays ahead of all logging and Config access below.
        VanRearGuard.init(strArgs);

        Logger loggerApp = Logger.getLogger("im.app");
        loggerApp.info("---[ EvsaZo 2 ]--------------------------------------------------------------------------------");
        loggerApp.info("running on " + System.getProperty("os.name"));
        // Reports the platform default unless the configuration was loaded before this point.
        loggerApp.info("locale is " + Config.getInstance().getLocale());

        m_mgrSessions = new SessionManager();
        // The first session created becomes current automatically, so getCurrentSession below is
        // non-null.
        m_mgrSessions.createSession();

        // Only this first session receives the available task list; sessions created later are not
        // given one here.
        getCurrentSession().getTaskManager().setAvailableTasks(Config.getInstance().loadAvailableTasks());
    }

    /**
     * Provides the session manager used by the evsazo
     * 
     * @return Session manager
     */
    public SessionManager getSessionManager() {
        return m_mgrSessions;
    }

    /**
     * Fetches the current session.
     * 
     * @return Currently selected session.
     */
    public Session getCurrentSession() {
        return m_mgrSessions.getCurrentSession();
    }

}
