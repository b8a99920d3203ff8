package evsazo.neuralnets.som;

import evsazo.Application;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.data.FileFlavor;
import evsazo.neuralnets.Module;
import evsazo.neuralnets.som.legacy.SOMNet;
import evsazo.neuralnets.som.legacy.SOMView;
import evsazo.neuralnets.som.res.ResRoot;
import evsazo.utils.I18n;
import evsazo.utils.TableInfo;

import java.util.Vector;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * A SomViewer visualizes SomNets. It takes a SOMNet and calls the Visualisation routines.
 * 
 * 
 */

public class SomViewerTask extends AbstractTask {

	/**
	 * The log.
	 */
	private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_NEURALNETS);

	/**
	 * Texts of the slots.
	 */
	private static final I18n s_i18n = new I18n(ResRoot.class);

	/**
	 * Input slot: somnet.
	 */
	private ConnectionSlot m_slotInSomNet = null;
	/**
	 * Input slot: table from which the SOM was trained.
	 */

	private ConnectionSlot m_slotInTable = null;

	/**
	 * Ctr.
	 * 
	 * @param mgr Manager
	 */
	public SomViewerTask(TaskManager mgr) {
		super(mgr);
		registerSlots();
	}

	/**
	 * Ctr.
	 * 
	 * @param mgr Manager
	 * @param elem XML element with saved state.
	 */
	public SomViewerTask(TaskManager mgr, Element elem) {
		// Slots are registered after the base constructor and before initSlotsFromXml, which needs
		// them in place to restore saved values.
		super(mgr, elem, s_log);
		registerSlots();
		initSlotsFromXml(elem, s_log);
	}

	/**
	 * Register input/output slots.
	 */
	protected void registerSlots() {

		registerInputSlot(m_slotInSomNet = new ConnectionSlot(this, "InSomNet", s_i18n, SomNetInfo.class));
		registerInputSlot(m_slotInTable = new ConnectionSlot(this, "InTable", s_i18n, TableInfo.class));

	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public void run() {
		s_log.trace("()");

		try {
			helperBeginRun(s_log);
		} catch (Exception e) {
			return;
		}

		FileFlavor input = null;
		// The table is checked before the net, so a missing table ends the run even when a net
		// is connected.
		TableInfo ti = (TableInfo) m_slotInTable.getValueForced(s_log);
		if (null == ti) {
			helperError("could not get value from input slot: " + m_slotInTable.getName(), s_log);
			return;
		}

		SomNetInfo sni;
		if (null == (sni = (SomNetInfo) m_slotInSomNet.getValueForced(s_log))) {
			helperError("could not get value from input slot: " + m_slotInSomNet.getName(), s_log);
			return;
		}
		// The table is requested after the net, whose trainer adds each row's winning unit to it,
		// and as a FileFlavor because SOMView is given its table file.
		input = Application.getCurrentSession().getDataManager().getTable(ti.getId(), FileFlavor.class, s_log);

		try {
			SOMNet somnet;
			SOMView mapView;
			double[][] weights;
			int xSize;
			int ySize;
			boolean isLabeling = false;
			String[] labelUnits = null;
			Vector labelList = null;
			// The net is read again with getValue; the null check above used getValueForced.
			somnet = ((SomNetInfo) m_slotInSomNet.getValue(s_log)).getSomNet();
			xSize = somnet.xSize();
			ySize = somnet.ySize();
			weights = somnet.weights();
			String vName = "DensityView";
			String label = somnet.labeling();
			// Tells SOMView whether the map is drawn on a hexagonal grid.
			boolean hexGrid = somnet.isHexGrid();
			// Labels and label units are fetched only when labeling is not "no"; otherwise
			// labelList and labelUnits stay null and isLabeling stays false.
			if (!label.equals("no")) {
				labelList = somnet.getLabels();
				labelUnits = somnet.labelUnit();
				isLabeling = true;
			}
			int[] distribute = somnet.getDistributeData();

			System.out.println(xSize + " " + ySize + " " + label);
			mapView = new SOMView(vName, xSize, ySize, weights, input.getTableFile(), isLabeling, hexGrid, labelList, labelUnits, distribute);
			mapView.setVisible(true);
		} catch (Exception e) {
			// Any exception while building or showing the view is reported here and ends the run.
			helperError(e.getMessage(), s_log);
			return;
		}

		helperFinishRun(s_log);
	}
}
