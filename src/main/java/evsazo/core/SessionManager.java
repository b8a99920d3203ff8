package evsazo.core;

import java.util.HashMap;

/**
 * This class keeps track of all sessions currently present.
 *
 */
public class SessionManager {
  /** Container taking all the sessions. */
  private HashMap<Integer, Session> m_mapSessions = new HashMap<Integer, Session>();

  /** Current session. */
  private Session m_sessCurrent = null;

  /**
   * Creates a new session and returns an instance to it.
   *
   * @return Created session.
   */
  public synchronized Session createSession() {
    // Synchronized on the manager, so concurrent creations cannot both become the first session.
    Session sess = new Session();
    m_mapSessions.put(sess.getId(), sess);

    // Only the very first session becomes current; later ones need setCurrentSession. A repeated
    // id replaces the earlier map entry.
    if (m_mapSessions.size() == 1) {
      m_sessCurrent = sess;
    }

    return sess;
  }

  /**
   * Getter for a session out of it's id.
   *
   * @param nSessionId
   *        Identifier of the session.
   * @return Matching session or <tt>null</tt> if no such exists.
   */
  public synchronized Session getSession(int nSessionId) {
    return m_mapSessions.get(nSessionId);
  }

  /**
   * Sets the session to be the global current one.
   *
   * @param nSessionId
   *        Session to be marked as current.
   */
  public synchronized void setCurrentSession(int nSessionId) {
    // An unknown id sets the current session to null.
    m_sessCurrent = getSession(nSessionId);
  }

  /**
   * Accesses the global current session.
   *
   * @return Session marked as current. In case there is none, no one will be created.
   */
  public synchronized Session getCurrentSession() {
    return m_sessCurrent;
  }
}
