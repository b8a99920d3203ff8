package evsazo.temporal.rules.viewer;

import de.noon.NUtils;
import de.noon.table.common.intf.IAttribute;
import de.noon.table.common.intf.IAttributeValue;
import de.noon.table.common.intf.IRelationSchema;
import de.noon.table.flat.FlatRelation;
import de.noon.table.flat.FlatTuple;
import de.noon.table.flat.PreTuple;
import de.noon.table.io.CsvDomainsReader;
import de.noon.table.io.CsvTableReader;
import de.noon.table.io.ImporterException;
import de.noon.table.tree.Tuple;
import de.noon.table.tree.errors.TupleNotFoundException;
import de.noon.table.tree.intf.IRelation;
import de.noon.table.tree.intf.ITuple;

import evsazo.common.preproc.DomFile;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.core.tasks.slots.StringSlot;
import evsazo.remote.SFile;
import evsazo.temporal.rules.Rule;
import evsazo.temporal.rules.res.ResRoot;
import evsazo.temporal.rules.viewer.input.RulesFileLoader;
import evsazo.utils.I18n;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * Trajectory task.
 */
public class TrajectoryTask extends AbstractTask {


    // private static
    /////////////////////////////////////////////////////////////////////////

    /**
     * Logger for this class
     */
    private static final Logger s_log = Logger.getLogger("im.tasks.temp.traj");

    /**
     * Resource Bundle with GUI labels.
     */
    private static final I18n s_i18n = new I18n(ResRoot.class);


    // private attributes
	/////////////////////////////////////////////////////////////////////////

	/**
	 * In slot: rules file.
	 */
    private ConnectionSlot m_slotInRules = null;

    /**
	 * In slot: acts as baseline for rules.
	 */
    private ConnectionSlot m_slotInDom = null;
    
    /**
	 * In: Data table.
	 */
    private ConnectionSlot m_slotInTable = null;
    
    /**
	 * In: Time attribute's name.
	 */
    private StringSlot m_slotInTimeAttr = null;
    
    /**
	 * In: Time attribute's values order.
	 */
   private StringSlot m_slotInTimeValuesOrder = null;
   
   /**
	 * Out: Rule model.
	 */
   private OutputSlot<RuleModel> m_slotOutRuleModel = null;


   // construction
   /////////////////////////////////////////////////////////////////////////

   /**
	 * Ctor.
	 *
	 * @param tmng
	 *            Task manager for this task.
	 */
	public TrajectoryTask(TaskManager tmng) {
		super(tmng);
		registerSlots();
	}

	/**
	 * Ctor by XOM element.
	 *
	 * Process will attach task to the given manager.
	 *
	 * @param tmng
	 *            Task manager for this task.
	 * @param xml
	 *            XOM xml object.
	 */
	public TrajectoryTask(TaskManager tmng, Element xml) {
		super(tmng, xml, s_log);
        registerSlots();
		initSlotsFromXml(xml, s_log);
   }


   // protected methods
	/////////////////////////////////////////////////////////////////////////

	protected void registerSlots() {
        if (s_log.isTraceEnabled()) {
            s_log.trace("()");
        }

		registerInputSlot(m_slotInRules = new ConnectionSlot(this,
				"rules", s_i18n, Object.class));
        registerInputSlot(m_slotInDom = new ConnectionSlot(this,
				"dom", s_i18n, SFile.class));
        registerInputSlot(m_slotInTable = new ConnectionSlot(this,
				"tab", s_i18n, SFile.class));
        registerInputSlot(m_slotInTimeAttr = new StringSlot(this,
				"timeAttr", s_i18n, "", s_log));
        registerInputSlot(m_slotInTimeValuesOrder = new StringSlot(this,
				"timeValuesOrder", s_i18n, "", s_log));
		registerOutputSlot(m_slotOutRuleModel = new OutputSlot<RuleModel>
            (this, "model", s_i18n));
    }


    // implemented AbstractTask methods
    /////////////////////////////////////////////////////////////////////////

    public void run() {
        try {
            helperBeginRun(s_log);
        } catch (Exception e) {
            return;
        }

		File flRules = null;
		File flTimes = null;
		
		// Get rule file.
		Object oRules = m_slotInRules.getValueForced(s_log);
		if (oRules == null) {
			helperError("input rules slot is null", s_log);
			return;
		}
		if (!(oRules instanceof SFile)) {
			helperError("input rules slot is not a file", s_log);
			return;
		}
		flRules = ((SFile) oRules).toFile();

		// Get baseline dom file
		Object oDom = m_slotInDom.getValueForced(s_log);
		if (oDom == null) {
			helperError("input dom slot is null", s_log);
			return;
		}
		if (!(oDom instanceof SFile)) {
			helperError("input dom slot is not a file", s_log);
			return;
		}
		DomFile dom = null;
		try {
			dom = new DomFile(((SFile) oDom).toFile());
		} catch (IOException e) {
			helperError(e, s_log);
			return;
		}
		
		Object oTimes = m_slotInTable.getValueForced(s_log);
		// The table slot is optional. Without it the rules are output with no per-frame statistics
		// and no time labels.
		if (oTimes != null) {
			
			// The table slot must hold an SFile here, or the cast throws.
			flTimes = ((SFile) oTimes).toFile();
			
			String sTimeAttr = m_slotInTimeAttr.getValue(s_log);
			String sTimeValuesOrder = m_slotInTimeValuesOrder.getValue(s_log);
			
			// The time attribute and its value order are required only when a table is connected.
			if (sTimeAttr == null || sTimeAttr.length() == 0) {
				helperError("specify a temporal attribute name!", s_log);
				return;
			}
			
			if (sTimeValuesOrder == null || sTimeValuesOrder.length() == 0) {
				helperError("specify a temporal attribute values ordering!", s_log);
				return;
			}

			// Load rules
			IRuleSource src = new RulesFileLoader(
					flRules, dom, s_log);
			RuleModel ruleModel = new RuleModel();
			try {
				src.buildRules(ruleModel);
			} catch (IOException e) {
				helperError(e, s_log);
				return;
			}
			
			s_log.info("read " +ruleModel.size() + " rules.");

			// Load table.
			IRelation data = loadTable(flTimes);
			if (data == null) {
				helperError("data table could not be loaded", s_log);
				return;
			}
			
			// Time labels & map.
			Map mapTimeLabels = new HashMap();
			// The order string is split on commas, and each label's position becomes its frame
			// index: "t1,t2,t3" maps t1 to 0, t2 to 1 and t3 to 2. A repeated label keeps its last
			// index.
			Vector vTimeLabels = NUtils.explode(sTimeValuesOrder, ',');
			for (int i = 0; i < vTimeLabels.size(); i++) {
				mapTimeLabels.put(vTimeLabels.get(i), i);
			}
			
			try {
				Vector vAttrs = new Vector();
				vAttrs.add(data.schema().attribute(sTimeAttr));
				// Conditioning on the time attribute gives one relation per time value.
				Collection rels = data.condition(vAttrs);
				Iterator iterRels = rels.iterator();
				// For each time frame.
				while (iterRels.hasNext()) {
					IRelation relTimeFrame = (IRelation) iterRels.next();
					String sTime 
						= ((IAttributeValue) relTimeFrame.getConditionInstance()
										.get(0)).getNominal();
					Integer oTime = (Integer) mapTimeLabels.get(sTime);
					// Frames whose time value is not in the order string are skipped, so rules get
					// no parameters for them.
					if (oTime == null) {
						continue;
					}

					// For each rule, build support & confidance.
					Iterator iterRule = ruleModel.iterator();
					while (iterRule.hasNext()) {
						Rule rule = (Rule) iterRule.next();
						
						// The consequent attribute and value named by the rule must exist in the
						// table's schema.
						IAttribute attrCons = data.schema().attribute(
								rule.getConsequentAttribute());
						s_log.debug("consequent attribute: " + attrCons.name());
								
						IAttributeValue attrvCons = attrCons.value(
								rule.getConsequentValue());
						s_log.debug("consequent value    : " + attrvCons.getNominal());
						
						// Get attributes of antecedent (may be empty)
						Vector vAntce = new Vector();
						Iterator iAttrs = rule.getAntecedentAttributes().iterator();
						while (iAttrs.hasNext()) {
							String sAttr = (String) iAttrs.next();
							vAntce.add(data.schema().attribute(sAttr));
						}
						
						// Rule's probabilities.
						if (vAntce.isEmpty()) {
							s_log.warn("following rule has no antecedent: " + rule.toString());
							continue;
						}

						// Marginalization for antecedent
						// P(antecedent)
						vAttrs = new Vector(relTimeFrame.schema().attributes());
						vAttrs.removeAll(vAntce);
						IRelation relCondAntce = relTimeFrame.marginalize(vAttrs);

						// Marginalization for antecedent && consequent
						// P(antecedent, consequent)
						vAttrs.remove(attrCons);
						IRelation relCondAnAc = relTimeFrame
									.marginalize(vAttrs);
						
						// Marginalization for consequent
						// P(consequent)
						IRelation relCondCons =
								relTimeFrame.marginal(attrCons, attrCons);
						
						// Probability and weight of the consequent value
						System.out.println(relTimeFrame);
						double p = relCondCons.prob(attrCons, attrvCons,
								null, null);
						double weight = p * relTimeFrame.count();
						System.out.println("P(" + attrCons.name() + "=" + attrvCons.getNominal() + ") = " + p);
						System.out.println("W(" + attrCons.name() + "=" + attrvCons.getNominal() + ") = " + weight);

						// Build tuple got antecedent
						// and read the antecedent's corresponding probability
						ITuple tupleA = new Tuple();
						double wA, pA;
						Iterator iterAttrs = vAntce.iterator();
						while (iterAttrs.hasNext()) {
							IAttribute attr = (IAttribute) iterAttrs.next();
							try {
								IAttributeValue antceValue =
									attr.value(rule.getAntecedentValue(attr.name()));
								System.out.println(attr.name() + "=" + antceValue.getNominal());

								// The tuple's attribute set must match relCondAntce for find to
								// succeed.
								tupleA.setValue(attr,
										attr.value(antceValue.getNominal()));
							} catch (Exception error) {
								System.out.println("error: " + error);
								// Any failure while building the tuples leaves run at once, for
								// all remaining rules and frames.
								helperError(error, s_log);
								return;
							}
						}

						// Let's find corresponding probability
						ITuple tupleAS = null;
						try {
							tupleAS = relCondAntce.find(tupleA);
						} catch (TupleNotFoundException e) {
							System.out.println(e);
							// The antecedent does not occur in this frame, so the rule gets no
							// parameters for it, as for frames missing from the order string.
							continue;
						}

						// P(antecedent) and W(antecedent).
						pA = tupleAS.getProbability();
						wA = tupleAS.getWeight();
						System.out.println("P(antecedence) = " + pA);
						System.out.println("W(antecedence) = " + wA);
						
						// Let's build tuple got consequent,
						// and find corresponding probability.
						ITuple tupleSC = null;
						try {
							// The same tuple is extended with the consequent value so it matches
							// relCondAnAc's antecedent-plus-consequent schema.
							tupleA.setValue(attrCons, attrvCons);
							tupleSC = relCondAnAc.find(tupleA);
						} catch (Exception e) {
							System.out.println(e);
							// Antecedent and consequent never occur together in this frame: no
							// parameters for this frame either.
							continue;
						}
						
						// Also get P(antecedence, consequent) 
						// and W(antecedence, consequent)
						double pSC = tupleSC.getProbability();
						double wSC = tupleSC.getWeight();
						
						System.out.println("P(antecedence,consequence) = " + pSC);
						System.out.println("W(antecedence,consequence) = " + wSC);

						System.out.println(
							"P(consequence|antecedence) = " + (pSC / pA));
						
						// Add result to the rule.
						RuleParams ruleParams = new RuleParams(wSC, pA, p, pSC);
						// Parameters are stored under the frame index taken from the order string,
						// not under the frame's position in the data.
						rule.setRuleInfo(oTime, ruleParams);
					}
				}
				
				// Calc temporal info for each rule.
				Iterator iterRule = ruleModel.iterator();
				while (iterRule.hasNext()) {
					Rule rule = (Rule) iterRule.next();
					// This runs only after every frame has been processed for every rule.
					rule.calcTemporalInfo();
				}
				
				// The time labels are set in the order string's order, including labels that
				// matched no frame.
				ruleModel.setTimeLabels(this, vTimeLabels);
				// The model is output only after all statistics are complete. On any exception
				// nothing is output.
				m_slotOutRuleModel.setValue(ruleModel);

			} catch (Exception e) {
				e.printStackTrace();
				helperError(e, s_log);
				return;
			}
		} else {

			// Load rules
			IRuleSource src = new RulesFileLoader(
					flRules, dom, s_log);
			RuleModel ruleModel = new RuleModel();
			try {
				src.buildRules(ruleModel);
			} catch (IOException e) {
				helperError(e, s_log);
				return;
			}
			// Without a table the model is output with no time labels set.
			m_slotOutRuleModel.setValue(ruleModel);
		}

		helperFinishRun(s_log);
    }

	/**
	 * Loads the data into a relation object.
	 */
	private IRelation loadTable(File flTable) {
		// Try read.
		try {
			// Read attribute schema.
			CsvDomainsReader rdrDomains = new CsvDomainsReader(
				flTable, ',');
			IRelationSchema schema = null;
			schema = rdrDomains.getRelationSchema();

			CsvTableReader rdrData = new CsvTableReader(flTable, ',',
				schema);
			FlatRelation relData = new FlatRelation("data", schema);

			// Read data.
			while (true) {
                PreTuple p = null;
    			try {
    				p = rdrData.nextTuple();
                } catch (ImporterException ie) {
                    // an unreadable tuple ends the import
                }

                if (p == null) {
                    break;
                }

                relData.add(new FlatTuple(p, schema));
            }
			// Tuples are added before seal and flatten, and nothing is added after them.
			relData.seal();
			relData.flatten();
			IRelation rel = null;
			// An empty list removes no attribute, so every attribute is kept and the result is an
			// IRelation.
			rel = relData.marginalize(new Vector<IAttribute>());
			rel.recomputeConvenienceData(true);

            s_log.debug(rel.count() + " tuples in relation.");

			return rel;
		} catch (Exception ex) {
			s_log.error(ex.getMessage(), ex);
			// Any failure returns null, which run reports as an error.
			return null;
		}
	}


}
