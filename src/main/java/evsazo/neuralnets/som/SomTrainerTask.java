package evsazo.neuralnets.som;

import evsazo.Application;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.BooleanSlot;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.DoubleSlot;
import evsazo.core.tasks.slots.IntegerSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.core.tasks.slots.StringSlot;
import evsazo.data.TuplesFlavor;
import evsazo.neuralnets.Module;
import evsazo.neuralnets.som.legacy.Index;
import evsazo.neuralnets.som.legacy.SOMNet;
import evsazo.neuralnets.som.legacy.TrainSOM;
import evsazo.neuralnets.som.res.ResRoot;
import evsazo.utils.I18n;
import evsazo.utils.TableInfo;

import java.util.Vector;

import nu.xom.Element;

import org.apache.log4j.Logger;

import table.Column;
import table.IntegerType;
import table.RealType;
import table.Table;
import table.Type;

/**
 * Task encapsulates the training of Kohonen Nets.
 * 
 */
public class SomTrainerTask extends AbstractTask {

	/**
	 * The log.
	 */
	private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_NEURALNETS);

	/**
	 * Texts of the slots.
	 */
	private static final I18n s_i18n = new I18n(ResRoot.class);

	/**
	 * Input slot: network XSize.
	 */
	private IntegerSlot m_slotInXSize = null;

	/**
	 * Input slot: network YSize.
	 */
	private IntegerSlot m_slotInYSize = null;

	/**
	 * Input slot: initial radius.
	 */
	private IntegerSlot m_slotInRadius = null;

	/**
	 * Input slot: initial learning rate.
	 */
	private DoubleSlot m_slotInLearningRate = null;

	/**
	 * Input slot: initial max train epochs.
	 */
	private IntegerSlot m_slotInMaxTrainEpochs = null;

	/**
	 * Input slot: distance function.
	 */
	private StringSlot m_slotInDistanceFunction = null;

	/**
	 * Input slot: grid distance function.
	 */
	private StringSlot m_slotInGridDistanceFunction = null;

	/**
	 * Input slot: neighborhood function.
	 */
	private StringSlot m_slotInNeighborhoodFunction = null;

	/**
	 * Input slot: cool down radius.
	 */
	private StringSlot m_slotInCoolRad = null;

	/**
	 * Input slot: cool down learning rate.
	 */
	private StringSlot m_slotInCoolLearn = null;

	/**
	 * Input slot: scaling.
	 */
	private StringSlot m_slotInScale = null;

	/**
	 * Input slot: use shuffle.
	 */
	private BooleanSlot m_slotInShuffle = null;

	/**
	 * Input slot: labeling.
	 */
	private StringSlot m_slotInLabeling = null;

	/**
	 * Input slot: input table.
	 */
	private ConnectionSlot m_slotInTable = null;

	/**
	 * Output slot: somNet
	 */
	private OutputSlot<SomNetInfo> m_slotOutSomNet = null;

	/**
	 * Ctr.
	 * 
	 * @param mgr Manager
	 */
	public SomTrainerTask(TaskManager mgr) {
		super(mgr);
		registerSlots();
	}

	/**
	 * Ctr.
	 * 
	 * @param mgr Manager
	 * @param elem XML element with saved state.
	 */
	public SomTrainerTask(TaskManager mgr, Element elem) {
		// Slots are registered after the base constructor and before initSlotsFromXml, which needs
		// them in place to restore saved values.
		super(mgr, elem, s_log);
		registerSlots();
		initSlotsFromXml(elem, s_log);
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public void run() {
		s_log.trace("()");

		try {
			// If the run cannot begin, the method returns without reporting an error and without
			// calling helperFinishRun.
			helperBeginRun(s_log);
		} catch (Exception e) {
			return;
		}
		TuplesFlavor input = null;
		TuplesFlavor output = null;
		String attfile = null;

		{
			// A missing table value is reported through helperError and ends the run before any
			// table is fetched.
			TableInfo ti = (TableInfo) m_slotInTable.getValueForced(s_log);
			if (null == ti) {
				helperError("could not get value from input slot: " + m_slotInTable.getName(), s_log);
				return;
			}
			// The table is looked up by the id from the slot and requested as a TuplesFlavor so
			// its tuples can be read.
			input = Application.getCurrentSession().getDataManager().getTable(ti.getId(), TuplesFlavor.class, s_log);

		}

		Table maintable = input.getTuples();
		Table attTable = new Table("workTable");
		Vector<String> column = new Vector<String>();
		Vector<String> directions = new Vector<String>();
		Vector<String> types = new Vector<String>();
		Vector valuesList = new Vector();

		// collect the numeric input columns
		for (int i = 0; i < maintable.getColumnCount(); i++) {
			// Only columns with direction 1 and a real or integer type are kept; each kept column
			// goes into attTable with its name, direction IN and type IR.
			Type t = maintable.getColumn(i).getType();
			int dir = maintable.getColumn(i).getDir();
			if (dir == 1 && ((t instanceof RealType) || (t instanceof IntegerType))) {
				attTable.addColumn(maintable.getColumn(i));
				column.add(maintable.getColumn(i).getName());
				directions.add("IN");
				types.add("IR");
			}
		}

		// the data matrix: one row per tuple, one column per collected input column
		double[][] data = new double[maintable.getRowCount()][attTable.getColumnCount()];

		// labeling takes the labels from the target column (direction 2); valuesList holds its
		// values in the order of their first appearance
		String labeling = m_slotInLabeling.getValue(s_log);
		String[] labelData = null;
		Column target = null;
		for (int i = 0; i < maintable.getColumnCount(); i++) {
			if (maintable.getColumn(i).getDir() == 2)
				target = maintable.getColumn(i);
		}
		if (!labeling.equals("no")) {
			if (null == target) {
				helperError("labeling needs a target column in table " + maintable.getName(), s_log);
				return;
			}
			labelData = new String[data.length];
			column.add(target.getName());
			directions.add("OUT");
			types.add("TYP_SET");
		}

		try {
			for (int r = 0; r < data.length; r++) {
				for (int c = 0; c < attTable.getColumnCount(); c++)
					data[r][c] = ((Double) attTable.getColumn(c).getValueAt(r)).doubleValue();
				if (null != labelData) {
					labelData[r] = String.valueOf(target.getValueAt(r));
					if (!valuesList.contains(labelData[r]))
						valuesList.add(labelData[r]);
				}
			}

			// training scales data in place; the winners are found on the rows as read
			double[][] patterns = new double[data.length][];
			for (int r = 0; r < data.length; r++)
				patterns[r] = data[r].clone();

			TrainSOM trainer = new TrainSOM(data, m_slotInXSize.getValue(s_log), m_slotInYSize.getValue(s_log),
					m_slotInRadius.getValue(s_log), m_slotInLearningRate.getValue(s_log), m_slotInMaxTrainEpochs.getValue(s_log),
					m_slotInDistanceFunction.getValue(s_log), m_slotInGridDistanceFunction.getValue(s_log),
					m_slotInNeighborhoodFunction.getValue(s_log), m_slotInCoolRad.getValue(s_log), m_slotInCoolLearn.getValue(s_log),
					m_slotInScale.getValue(s_log), m_slotInShuffle.getValue(s_log), column, directions, types, labeling,
					(null == labelData) ? null : valuesList, labelData);
			SOMNet somnet = trainer.trainSOM();

			// each row's winning unit goes to the table as "x_y" (1-based), where the viewer reads it
			int[] winner = somnet.execSOM(patterns, "no", somnet.getLabels(), labelData);
			Column colWinner = new Column("som_winner_unit", null, winner.length);
			for (int r = 0; r < winner.length; r++) {
				int[] xy = Index.getCoordinates(winner[r] + 1, somnet.xSize(), somnet.ySize());
				colWinner.setValueAt((xy[0] + 1) + "_" + (xy[1] + 1), r);
			}
			maintable.removeColumn(colWinner.getName());
			maintable.addColumn(colWinner);
			output = new TuplesFlavor(input.getId(), maintable);
			Application.getCurrentSession().getDataManager().addTable(output.getId(), output, s_log);
			m_slotOutSomNet.setValue(new SomNetInfo(somnet));
		} catch (Exception e) {
			// e.g. a missing input value or a table without tuples
			helperError("could not train the SOM: " + e, s_log);
			return;
		}

		helperFinishRun(s_log);
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public boolean abort() {
		return false;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	protected void registerSlots() {
		// Input slots:
		registerInputSlot(m_slotInTable = new ConnectionSlot(this, "InTable", s_i18n, TableInfo.class));
		// Grid width, height and initial radius default to 2 and must be at least 1; at the
		// minimum, a 1 by 1 grid is allowed.
		registerInputSlot(m_slotInXSize = new IntegerSlot(this, "InXSize", s_i18n, "2", 1, Integer.MAX_VALUE, s_log));
		registerInputSlot(m_slotInYSize = new IntegerSlot(this, "InYSize", s_i18n, "2", 1, Integer.MAX_VALUE, s_log));
		registerInputSlot(m_slotInRadius = new IntegerSlot(this, "InRadius", s_i18n, "2", 1, Integer.MAX_VALUE, s_log));
		// Defaults to 1000 epochs, with 1 as the lowest accepted value.
		registerInputSlot(m_slotInMaxTrainEpochs = new IntegerSlot(this, "InMaxTrainEpochs", s_i18n, "1000", 1, Integer.MAX_VALUE, s_log));
		registerInputSlot(m_slotInShuffle = new BooleanSlot(this, "InShuffle", s_i18n, "false", s_log));

		// The learning rate has no effective bounds here, so zero or negative values pass; the
		// default is 0.9.
		registerInputSlot(m_slotInLearningRate = new DoubleSlot(this, "InLearningRate", s_i18n, "0.9", -Double.MAX_VALUE, Double.MAX_VALUE,
				s_log));
		// String slots take free text; their defaults are scale, linear, linear, no, euclidean
		// distance and cone neighborhood.
		registerInputSlot(m_slotInScale = new StringSlot(this, "InScale", s_i18n, "scale", s_log));
		registerInputSlot(m_slotInCoolRad = new StringSlot(this, "InCoolRad", s_i18n, "linear", s_log));
		registerInputSlot(m_slotInCoolLearn = new StringSlot(this, "InCoolLearn", s_i18n, "linear", s_log));
		registerInputSlot(m_slotInLabeling = new StringSlot(this, "InLabeling", s_i18n, "no", s_log));
		registerInputSlot(m_slotInDistanceFunction = new StringSlot(this, "InDistanceFunction", s_i18n, "euclidean distance", s_log));
		registerInputSlot(m_slotInGridDistanceFunction = new StringSlot(this, "InGridDistanceFunction", s_i18n, "euclidean distance",
				s_log));
		registerInputSlot(m_slotInNeighborhoodFunction = new StringSlot(this, "InNeighborhoodFunction", s_i18n, "cone neighborhood",
				s_log));

		// Output slots:
		registerOutputSlot(m_slotOutSomNet = new OutputSlot<SomNetInfo>(this, "OutSomNet", s_i18n));
	}
}
