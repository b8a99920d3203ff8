package evsazo.data;

import de.noon.NUtils;

import evsazo.core.Session;
import evsazo.remote.SFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

import org.apache.log4j.Logger;

import table.Column;
import table.Table;
import util.TableReader;
import util.TableWriter;

/**
 * Holds the tables of a session, each under its id in the flavor it was registered with, and hands
 * them out in the flavor a task asks for, converting between {@link FileFlavor} and
 * {@link TuplesFlavor}.
 */
public class DataManager {
	/** The tables by id, in every flavor known so far. */
	private Map<String, Map<Class<?>, TableFlavor>> m_mapTables = new HashMap<String, Map<Class<?>, TableFlavor>>();

	/** The registered tables, as the "Data Flavors" panel lists them. */
	private DefaultListModel m_mdlFlavors = new DefaultListModel();

	/**
	 * @param session
	 *            Session the data belongs to.
	 */
	public DataManager(Session session) {
	}

	/**
	 * @return The list of the registered tables.
	 */
	public ListModel getDataFlavorsModel() {
		return m_mdlFlavors;
	}

	/**
	 * Registers a table under an id; a table registered before under the same id is replaced.
	 */
	public void addTable(String strId, TableFlavor flavor, Logger log) {
		Map<Class<?>, TableFlavor> map = m_mapTables.remove(strId);
		if (map != null) {
			for (TableFlavor f : map.values())
				m_mdlFlavors.removeElement(f);
		}
		map = new HashMap<Class<?>, TableFlavor>();
		map.put(flavor.getClass(), flavor);
		m_mapTables.put(strId, map);
		m_mdlFlavors.addElement(flavor);
		log.debug("table " + strId + " registered as " + flavor.getClass().getSimpleName());
	}

	/**
	 * Fetches a table in the wanted flavor, converting it if it was registered in another one.
	 * 
	 * @return The table, or <code>null</code> if there is no table with that id or it can't be
	 *         converted.
	 */
	public <T> T getTable(String strId, Class<T> clsFlavor, Logger log) {
		Map<Class<?>, TableFlavor> map = m_mapTables.get(strId);
		if (map == null) {
			log.error("no table with id " + strId);
			return null;
		}
		TableFlavor flavor = map.get(clsFlavor);
		try {
			if (flavor == null && clsFlavor == TuplesFlavor.class && map.containsKey(FileFlavor.class))
				flavor = toTuples((FileFlavor) map.get(FileFlavor.class));
			else if (flavor == null && clsFlavor == FileFlavor.class && map.containsKey(TuplesFlavor.class))
				flavor = toFile((TuplesFlavor) map.get(TuplesFlavor.class), log);
		} catch (Exception e) {
			log.error("could not convert table " + strId + " to " + clsFlavor.getSimpleName() + ": " + e.getMessage());
			return null;
		}
		if (flavor == null)
			return null;
		map.put(clsFlavor, flavor);
		return clsFlavor.cast(flavor);
	}

	/**
	 * Reads a table file into tuples. The target column gets direction 2, every other column 1.
	 */
	private TuplesFlavor toTuples(FileFlavor flavor) throws Exception {
		Table tbl = new Table(flavor.getId());
		TableReader reader = new TableReader(new FileReader(flavor.getTableFile()));
		try {
			for (int nClass = ScanFormat.RECORD; nClass <= ScanFormat.COMMENT; nClass <<= 1)
				reader.setChars(nClass, flavor.getScanFormat().getChars(nClass));
			tbl.read(reader);
		} finally {
			reader.close();
		}
		tbl.autoType();
		for (int i = 0; i < tbl.getColumnCount(); i++) {
			Column col = tbl.getColumn(i);
			col.setDir(col.getName().equals(flavor.getTargetColumn()) ? 2 : 1);
		}
		return new TuplesFlavor(flavor.getId(), tbl);
	}

	/**
	 * Writes tuples to a temporary table file, comma separated with a header line.
	 */
	private FileFlavor toFile(TuplesFlavor flavor, Logger log) throws Exception {
		File f = NUtils.genTempFile(flavor.getId(), ".tab");
		TableWriter writer = new TableWriter(new FileOutputStream(f));
		try {
			writer.setChars("\n, ?");
			flavor.getTuples().write(writer);
		} finally {
			writer.close();
		}
		String strTarget = "";
		Table tbl = flavor.getTuples();
		for (int i = 0; i < tbl.getColumnCount(); i++) {
			if (tbl.getColumn(i).getDir() == 2)
				strTarget = tbl.getColumn(i).getName();
		}
		return new FileFlavor(flavor.getId(), new SFile(f), new ScanFormat(true), strTarget, log);
	}
}
