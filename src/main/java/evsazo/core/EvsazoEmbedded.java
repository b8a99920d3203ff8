package evsazo.core;

import org.apache.log4j.Logger;

/**
 * Most basic class wrapping all the others to keep them from having to be static or to ensure singleton pattern is
 * properly implemented.
 * 
 */
public class EvsazoEmbedded {
	/** Manager controlling the sessions */
	private SessionManager m_mgrSessions = null;

	/** Instantiates a new Evsazo without a config. */
	public EvsazoEmbedded() {

		// Unlike Evsazo, this skips VanRearGuard and Config, so no task types are loaded into
		// the session.
		Logger loggerApp = Logger.getLogger("im.app");
		loggerApp.info("---[ EvsaZo 2 ]--------------------------------------------------------------------------------");
		loggerApp.info("running on " + System.getProperty("os.name"));

		m_mgrSessions = new SessionManager();
		// Being the first, this session becomes the current one.
		m_mgrSessions.createSession();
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
