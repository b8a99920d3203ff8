/*
 * Builds, in a static initialiser, four fuzzy partitions over the trends of lift, confidence,
 * recall and support. Each partition has the same five set names, from much_decr to much_incr, and
 * breakpoints that step by 0.2, 0.1, 0.05 and 0.025 respectively. Eleven antecedences combine
 * these sets into concepts, and they are exposed in insertion order through a read-only Swing list
 * model.
 */
package evsazo.temporal.rules.fuzzy;

import de.noon.fuzzy.FuzzyPartition;
import de.noon.fuzzy.sets.LeftOpenFuzzySet;
import de.noon.fuzzy.sets.RightOpenFuzzySet;
import de.noon.fuzzy.sets.TrapezoidFuzzySet;
import de.noon.rules.heuristics.ConfidenceHeuristic;
import de.noon.rules.heuristics.LiftHeuristic;
import de.noon.rules.heuristics.RecallHeuristic;
import de.noon.rules.heuristics.SupportHeuristic;

import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

public class FuzzyConcepts
{
	/**
	 * Filled only in the static block; insertion order fixes each concept's index in the list
	 * model.
	 */
	private static Vector<FuzzyAntecedence> s_vecConcepts = new Vector<FuzzyAntecedence>();
	
	/**
	 * Assigned once the concepts exist, so every index it serves is already filled.
	 */
	public static ListModel s_listConcepts = null;
	
	static
	{
		FuzzyPartition fpLift = new FuzzyPartition(LiftHeuristic.class);
		fpLift.addSet(new LeftOpenFuzzySet("much_decr", -0.4, -0.2));
		fpLift.addSet(new TrapezoidFuzzySet("decr", -0.4, -0.2, -0.2, 0));
		fpLift.addSet(new TrapezoidFuzzySet("unchanged", -0.2, 0, 0, 0.2));
		fpLift.addSet(new TrapezoidFuzzySet("incr", 0, 0.2, 0.2, 0.4));
		fpLift.addSet(new RightOpenFuzzySet("much_incr", 0.2, 0.4));

		FuzzyPartition fpConf = new FuzzyPartition(ConfidenceHeuristic.class);
		fpConf.addSet(new LeftOpenFuzzySet("much_decr", -0.2, -0.1));
		fpConf.addSet(new TrapezoidFuzzySet("decr", -0.2, -0.1, -0.1, 0));
		fpConf.addSet(new TrapezoidFuzzySet("unchanged", -0.1, 0, 0, 0.1));
		fpConf.addSet(new TrapezoidFuzzySet("incr", 0, 0.1, 0.1, 0.2));
		fpConf.addSet(new RightOpenFuzzySet("much_incr", 0.1, 0.2));

		FuzzyPartition fpRecall = new FuzzyPartition(RecallHeuristic.class);
		fpRecall.addSet(new LeftOpenFuzzySet("much_decr", -0.1, -0.05));
		fpRecall.addSet(new TrapezoidFuzzySet("decr", -0.1, -0.05, -0.05, 0));
		fpRecall.addSet(new TrapezoidFuzzySet("unchanged", -0.05, 0, 0, 0.05));
		fpRecall.addSet(new TrapezoidFuzzySet("incr", 0, 0.05, 0.05, 0.1));
		fpRecall.addSet(new RightOpenFuzzySet("much_incr", 0.05, 0.1));
		
		FuzzyPartition fpSup = new FuzzyPartition(SupportHeuristic.class);
		fpSup.addSet(new LeftOpenFuzzySet("much_decr", -0.05, -0.025));
		fpSup.addSet(new TrapezoidFuzzySet("decr", -0.05, -0.025, -0.025, 0));
		fpSup.addSet(new TrapezoidFuzzySet("unchanged", -0.025, 0, 0, 0.025));
		fpSup.addSet(new TrapezoidFuzzySet("incr", 0, 0.025, 0.025, 0.05));
		fpSup.addSet(new RightOpenFuzzySet("much_incr", 0.025, 0.05));
		
		// Has no conditions, so it scores 1 for every rule and prints as "<no concept>".
		FuzzyAntecedence faRoot = new FuzzyAntecedence();
		FuzzyAntecedence faLiftUNCHConfINCR = new FuzzyAntecedence();
		faLiftUNCHConfINCR.addCondition(fpLift, "unchanged");
		faLiftUNCHConfINCR.addCondition(fpConf, "incr");
		FuzzyAntecedence faLiftUNCH = new FuzzyAntecedence();
		faLiftUNCH.addCondition(fpLift, "unchanged");
		FuzzyAntecedence faLiftINCRCL = new FuzzyAntecedence();
		faLiftINCRCL.addCondition(fpLift, "incr");
		faLiftINCRCL.addCondition(fpConf, "incr");
		FuzzyAntecedence faLiftINCR = new FuzzyAntecedence();
		faLiftINCR.addCondition(fpLift, "incr");
		FuzzyAntecedence faLiftMINCR = new FuzzyAntecedence();
		faLiftMINCR.addCondition(fpLift, "much_incr");
		FuzzyAntecedence faLiftINCRSUPINCR = new FuzzyAntecedence();
		faLiftINCRSUPINCR.addCondition(fpLift, "incr");
		faLiftINCRSUPINCR.addCondition(fpSup, "incr");
		FuzzyAntecedence faRecallI = new FuzzyAntecedence();
		faRecallI.addCondition(fpRecall, "incr");
		FuzzyAntecedence faSupportI = new FuzzyAntecedence();
		faSupportI.addCondition(fpSup, "incr");
		FuzzyAntecedence faConfD = new FuzzyAntecedence();
		faConfD.addCondition(fpConf, "decr");
		FuzzyAntecedence faDecrLiftDecrSup = new FuzzyAntecedence();
		faDecrLiftDecrSup.addCondition(fpLift, "decr");
		faDecrLiftDecrSup.addCondition(fpSup, "decr");

		s_vecConcepts.add(faRoot);
		s_vecConcepts.add(faLiftUNCHConfINCR);
		s_vecConcepts.add(faLiftUNCH);
		s_vecConcepts.add(faLiftINCRCL);
		s_vecConcepts.add(faLiftINCR);
		s_vecConcepts.add(faLiftMINCR);
		s_vecConcepts.add(faLiftINCRSUPINCR);
		s_vecConcepts.add(faRecallI);
		s_vecConcepts.add(faSupportI);
		s_vecConcepts.add(faConfD);
		s_vecConcepts.add(faDecrLiftDecrSup);

		s_listConcepts = new ListModel(){

			// Registration is ignored, so attached views never receive change events.
			@Override public void addListDataListener(ListDataListener l)
			{
			}

			@Override public Object getElementAt(int index)
			{
				// An index outside 0 to size minus one makes Vector.get throw
				// ArrayIndexOutOfBoundsException.
				return s_vecConcepts.get(index);
			}

			@Override public int getSize()
			{
				return s_vecConcepts.size();
			}

			@Override public void removeListDataListener(ListDataListener l)
			{
			}
			
		};

	}
}
