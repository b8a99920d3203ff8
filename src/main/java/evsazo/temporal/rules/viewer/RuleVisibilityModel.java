/*
 * Keeps a per-rule visibility flag in a map and notifies PropertyChangeListeners under the
 * "visible" property whenever a put changes the stored value. Rules never set are reported
 * visible, so a fresh model shows everything. Listeners are called synchronously, in the order the
 * listener manager's iterator yields them.
 */
package evsazo.temporal.rules.viewer;

import de.noon.gui.listenersmanager.NListenersManager;

import evsazo.temporal.rules.Rule;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RuleVisibilityModel {
	public static final String VISIBLE = "visible";
	/**
	 * Holds only flags set through setVisible, keyed by the rule's equals and hashCode.
	 */
	private Map<Rule, Boolean> m_mapViz;
	private NListenersManager m_mgrListeners;

	public RuleVisibilityModel() {
		m_mapViz = new HashMap<Rule, Boolean>();
		m_mgrListeners = new NListenersManager();
	}

	public void setVisible(Object who, Rule rule, Boolean visible) {
		// put returns the previous flag; the first call for a rule with TRUE still fires, with old
		// value null, and a null visible argument fails at equals.
		Boolean bOld = m_mapViz.put(rule, visible);
		if (!visible.equals(bOld)) {
			fireVisibilityChangeEvent(new PropertyChangeEvent(who, VISIBLE,
					bOld, visible));
		}
	}

	public boolean isVisible(Rule rule) {
		// rules that have not been explicitly made invisible are visible by
		// default
		Boolean bVisible = m_mapViz.get(rule);
		if (bVisible != null) {
			return bVisible;
		}
		return true;
	}

	public void addVisibilityListener(PropertyChangeListener l) {
		m_mgrListeners.addEventListener(PropertyChangeListener.class, l);
	}

	public void removeVisibilityListener(PropertyChangeListener l) {
		m_mgrListeners.removeEventListener(PropertyChangeListener.class, l);
	}

	/**
	 * The event's source is the who object given to setVisible.
	 */
	protected void fireVisibilityChangeEvent(PropertyChangeEvent evt) {
		for (Iterator<PropertyChangeListener> i = m_mgrListeners
				.iterator(PropertyChangeListener.class); i.hasNext();) {
			PropertyChangeListener l = i.next();
			l.propertyChange(evt);
		}
	}
}
