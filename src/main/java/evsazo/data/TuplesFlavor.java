package evsazo.data;

import table.Table;

/**
 * A table held in memory as tuples.
 */
public class TuplesFlavor extends TableFlavor {
	private Table m_tblTuples = null;

	public TuplesFlavor(String strId, Table tuples) {
		super(strId);
		m_tblTuples = tuples;
	}

	public Table getTuples() {
		return m_tblTuples;
	}
}
