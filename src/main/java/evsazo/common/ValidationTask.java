/*
 * Runs k-fold cross-validation over a chain of downstream tasks. run splits the input table into k
 * fold files with a TSplitTask. For each fold i it publishes fold i on TestData, merges the other
 * folds into train_i.tab with the native tmerge command and publishes that on TrainData. It then
 * resets the tasks feeding the ResultCollector[n] inputs, along with their predecessors, and reads
 * every collector again. After the last fold, each collected list of per-fold values goes out on
 * the matching Out[n] slot.
 */
package evsazo.common;

import de.noon.osdep.OsHelper;

import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.NativeExecutionException;
import evsazo.core.tasks.OSDependentStuff;
import evsazo.core.tasks.TaskLockedException;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.BooleanSlot;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.IntegerSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.core.tasks.slots.StringSlot;
import evsazo.remote.SFile;
import evsazo.utils.I18n;

import java.rmi.Remote;
import java.io.File;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class ValidationTask extends AbstractTask implements Remote{
	private static final Logger s_log = Logger.getLogger("im.tasks.common");
	private static final I18n s_i18n = new I18n(ResRoot.class);
	/**
	 * Number of Out[n]/ResultCollector[n] pairs made in registerSlots; what ResultCollector[1]
	 * gathers goes out on Out[1], and so on.
	 */
	private static final int NUMBER_OF_OUTPUTSLOTS = 3;
	
	private ConnectionSlot		m_slotInTable 			= null;
	private OutputSlot<SFile>	m_slotTrainTable 		= null;
	private OutputSlot<SFile> 	m_slotTestTable 		= null;
	private IntegerSlot			m_slotInFoldNumber 		= null;
	private BooleanSlot 		m_slotInRandomize 		= null;
	private BooleanSlot 		m_slotInStratify 		= null;
	private StringSlot 			m_slotInClassName 		= null;
	private StringSlot			m_slotInParams			= null;
	private Vector<OutputSlot<Object>> m_vecOutputSlots = null;
	private Vector<ConnectionSlot>	m_vecResultCollectorSlots = null;
	
	/**
	 * Filled during run with one value per fold, in fold order.
	 */
	private Map<String, Vector<Object> > m_mapResults   = new Hashtable<String, Vector<Object>>();  // key = name of result collector slot
	
	public ValidationTask(TaskManager mgrOwner) {
		super(mgrOwner);
		if (s_log.isTraceEnabled()) s_log.trace("(" + mgrOwner + ")");
		registerSlots();
	}

	public ValidationTask(TaskManager mgrOwner, Element e) {
		super(mgrOwner, e, s_log);
		if (s_log.isTraceEnabled()) s_log.trace("(" + mgrOwner + ", " + e + ")");
		registerSlots();
		initSlotsFromXml(e, s_log);
	}

	protected void registerSlots() {
		if (s_log.isTraceEnabled()) s_log.trace("()");
		registerInputSlot(m_slotInTable = new ConnectionSlot(this, "InTable", s_i18n, SFile.class));
		registerOutputSlot(m_slotTrainTable = new OutputSlot<SFile>(this, "TrainData", s_i18n)); 
		registerOutputSlot(m_slotTestTable = new OutputSlot<SFile>(this, "TestData", s_i18n));
		registerInputSlot(m_slotInFoldNumber = new IntegerSlot(this, "InFolds", s_i18n, "5", 2, Integer.MAX_VALUE, s_log));
		registerInputSlot(m_slotInRandomize = new BooleanSlot(this, "InRandomize", s_i18n, "false", s_log));
		registerInputSlot(m_slotInStratify = new BooleanSlot(this, "InStratify", s_i18n, "false", s_log));
		registerInputSlot(m_slotInClassName = new StringSlot(this, "InClassName", s_i18n, "", s_log));
		registerInputSlot(m_slotInParams = new StringSlot(this, "params", s_i18n, "", s_log));
		
		m_vecOutputSlots = new Vector<OutputSlot<Object>>();
		m_vecResultCollectorSlots = new Vector<ConnectionSlot>();
		// Each pair shares an index numbered from 1, so i = 0 creates Out[1] and
		// ResultCollector[1].
		for (int i = 0; i < NUMBER_OF_OUTPUTSLOTS; ++i){
			OutputSlot<Object> s = new OutputSlot<Object>(this, String.format("Out[%d]", i + 1), s_i18n);
			registerOutputSlot(s);
			m_vecOutputSlots.add(s);
			ConnectionSlot c = new ConnectionSlot(this, String.format("ResultCollector[%d]", i + 1), s_i18n, Object.class);
			registerInputSlot(c);
			m_vecResultCollectorSlots.add(c);
		}
	}

	public void run() {
		if (s_log.isTraceEnabled()) s_log.trace("()");
		try {
			helperBeginRun(s_log);
		} catch (Exception e) {
			return;
		}
		final boolean randomize = m_slotInRandomize.getValue(s_log);
		final boolean stratify  = m_slotInStratify.getValue(s_log);
		String className = null;
		// The class name is read and checked only when stratifying; an empty name ends the run
		// before any split.
		if (stratify){
			className = m_slotInClassName.getValue(s_log);
			if (className.isEmpty()){
				helperError("no class/field name for stratificaton specified", s_log);
				return;
			}
		}
		final String param = m_slotInParams.getValue(s_log);
		
		// Clearing here keeps the lists of a previous run from also collecting this run's folds.
		this.m_mapResults.clear();
		
		// SPLIT
		Vector<String> args = new Vector<String>();
		args.add(param);
		if (randomize)
			args.add("-x");
		if (stratify)
			args.add(String.format("-c%s", className));
		
		final int foldnum = m_slotInFoldNumber.getValue(s_log);
		args.add(String.format("-t%d", foldnum));
		// "%%" gives a literal "%i" in the template, for example -o<temp>/fold_%i.tab. The loop
		// below expects files fold_0.tab to fold_(foldnum-1).tab.
		args.add(String.format("-o%s%sfold_%%i.tab", OsHelper.getTempDir().getAbsolutePath(), File.separator));
		
		try {
			TSplitTask t = new TSplitTask((TaskManager)this.m_mgrOwner);
			StringBuffer sb = new StringBuffer();
			for (String s : args){
				sb.append(s + " ");
			}
			t.setSlotValue("params", sb.toString(), s_log);
			// The split task receives InTable's expression instead of a value read by this task.
			t.setSlotValue("tab", this.m_slotInTable.getExpression(), s_log);
			// tsplit runs synchronously in this thread. A failed split ends this run with the split's
			// error, so no fold files of an earlier run are merged.
			t.run();
			if (t.getState() == AbstractTask.TaskState.OUTPUTS_READY)
				s_log.debug("splitting done");
			else {
				helperError((t.getError() != null) ? t.getError() : new Exception("splitting failed"), s_log);
				return;
			}
		} catch (RemoteException e) {
			this.helperError(e, s_log);
			return;
		}
		// per fold: set the test fold to the output slot
		// and merge the remaining folds into the training table
		for (int i = 0; i < foldnum; ++i){
			// TestData is set before the merge, but TrainData only after tmerge succeeds, so a
			// merge failure ends the run with TestData already pointing at the new fold.
			m_slotTestTable.setValue(new SFile(OsHelper.getTempDir(), String.format("fold_%d.tab", i)));
			args.clear();
			
			// With foldnum 3 and i = 1, the command is tmerge p <temp>/fold_0.tab
			// <temp>/fold_2.tab <temp>/train_1.tab.
			args.add(String.format("tmerge", OSDependentStuff.getTempDir()));
			args.add(param); // parms
			for (int j = 0; j < foldnum; ++j){
				if (j == i) continue;
				args.add(String.format("%s%sfold_%d.tab", OSDependentStuff.getTempDir(), File.separator, j));
			}
			args.add(String.format("%s%strain_%d.tab", OSDependentStuff.getTempDir(), File.separator, i));
			
			try {
				// The merge runs and is waited for before TrainData is set, so train_i.tab is
				// written when it goes out.
				OSDependentStuff.execCommandAndWait(args, s_log, this);
			} catch (NativeExecutionException e) {
				helperError(e, s_log);
				return;
			}
			m_slotTrainTable.setValue(new SFile(OsHelper.getTempDir(),  String.format("train_%d.tab", i)));

			// This runs only after both slots carry the new fold, so the collector sources are
			// reset for this fold's files before they are read below.
			resetRelevantTasks();

			for (ConnectionSlot s : this.m_vecResultCollectorSlots){
				Vector<Object> vec = m_mapResults.get(s.getName());
				if (vec == null){
					vec = new Vector<Object>();
					m_mapResults.put(s.getName(), vec);
				}
				// collect the values from the result collectors
				vec.add(s.getValueForced(s_log));
			}
		}
		
		// write results to out slots
		for (String outName : this.m_mapResults.keySet()){
			Vector<Object> val = m_mapResults.get(outName);
			this.getOutputSlot(getOSlotName(outName)).setValue(val);
		}
		helperFinishRun(s_log);
	}
	
	/**
	 * Uses the text between the brackets: "ResultCollector[2]" gives "Out[2]".
	 */
	private String getOSlotName(String s) {
		String number = s.substring(s.indexOf('[') + 1, s.indexOf(']'));
		return "Out[" + number + "]";
	}

	/**
	 * Starts from the source task of each ResultCollector input; a null source is skipped by
	 * resetTaskAndPredecessors.
	 */
	private void resetRelevantTasks(){
		for (ConnectionSlot s : this.m_vecResultCollectorSlots){
			AbstractTask t = s.getSourceTask();
			resetTaskAndPredecessors(t);
		}
	}
	
	private void resetTaskAndPredecessors(AbstractTask t){
		if (t == null) return;
		// Stopping at this task keeps the walk from resetting the validation task that is running
		// it, and ends any path that leads back here.
		if (t == this) return;
		// Unlocking first lets reset act on locked tasks. A TaskLockedException is still ignored,
		// and that task's predecessors are visited anyway.
		t.setLocked(false);  // force unlock
		try {
			t.reset(s_log);
		} catch (TaskLockedException e) {
			// empty
		}
		// A task that can be reached along several paths is reset once for each path.
		for (ConnectionSlot s : t.getInputConnectionSlots().values()){
			resetTaskAndPredecessors(s.getSourceTask());
		}
	}
	
	@Override
	public Class<?> getPainterClass() {
		return ValidationTaskNodePainter.class;
	}

	@Override
	public int getNumberOfOutputSlots() {
		// Counts only the Out[n] slots; TrainData and TestData are registered as outputs too but
		// are not part of this number.
		return ValidationTask.NUMBER_OF_OUTPUTSLOTS;
	}
}
