package evsazo.data;

/**
 * A table registered with the {@link DataManager} in one of its forms (flavors).
 */
public abstract class TableFlavor {
	/** Id under which the table is registered. */
	protected String m_strId = null;

	protected TableFlavor(String strId) {
		m_strId = strId;
	}

	public String getId() {
		return m_strId;
	}

	/** The text the "Data Flavors" list shows. */
	public String toString() {
		return m_strId + " (" + getClass().getSimpleName() + ")";
	}
}
