/*
 * Reads a comma-separated table into a relation and builds one temporal rule for every combination
 * of the consequent attribute FC with the antecedent attributes RoadType and Max7TempLevel0. Each
 * rule is added to the model of the view passed to buildRules. loadTable fills m_rel, which
 * createRules and setTimeFrames then read; createRules also needs m_view, so buildRules must set
 * it before load runs. For each rule, setTimeFrames splits the relation by DaysInServiceLevel1
 * into up to five frames and stores probabilities and weights per frame. Errors are printed and
 * swallowed, so a failed load leaves fewer rules or none.
 */
package evsazo.temporal.rules.viewer.input;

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

import evsazo.conf.Config;
import evsazo.temporal.rules.Rule;
import evsazo.temporal.rules.viewer.IRuleSource;
import evsazo.temporal.rules.viewer.RuleModel;
import evsazo.temporal.rules.viewer.RuleParams;
import evsazo.temporal.rules.viewer.RuleViewComponent;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class VehicleRuleCreator implements IRuleSource {
	/**
	 * Relation left after loading and marginalizing; it stays null if loadTable fails, and
	 * createRules then adds no rules.
	 */
	private IRelation m_rel = null;
	private RuleViewComponent m_view = null;

	
	/**
	 * Logger handed in by the constructor and passed on to load, which logs the tuple count
	 * through it.
	 */
	private Logger m_log = null;
	
	public VehicleRuleCreator(Logger logger) {
		m_log  = logger;		
	}

	@Override
	public void buildRules(RuleViewComponent view) throws IOException {
		// Must be set before load, because createRules adds rules to this view's model and load
		// finally calls back into this view.
		m_view = view;
		load(m_log);
	}

	public void load(Logger log) {
		loadTable(log);
		createRules();

		// Runs last, once createRules has added all rules to the model.
		m_view.setNumberOfTimeFrames();
	}

	private void loadTable(Logger log) {
		
		
		try {
	        // The same file is read twice: first to derive the schema and domains, then to read
	        // the rows against that schema.
	        // The preference rule-demo-2-table of the configuration names the file; without it
	        // the demo's own file is read.
	        String strFile = Config.getInstance().getSetting("rule-demo-2-table");
	        File f =  new File(strFile.length() > 0 ? strFile : "c:\\temp\\data\\e-clean-proj-fc-proj-red.tab");	
			// The domains reader only yields the schema; the table reader below needs that schema
			// to type each row.
			CsvDomainsReader sr = new CsvDomainsReader(f, ',');
	        IRelationSchema rs = sr.getRelationSchema();
			
	        CsvTableReader reader = new CsvTableReader(f, ',', rs);		
	        FlatRelation rel = new FlatRelation("ka",rs);
			
			do {
				PreTuple tuple = null;
				try {
					tuple = reader.nextTuple();
				} catch (ImporterException ie) {
				}				
				// A null tuple marks the end of the file; an ImporterException also leaves tuple
				// null, so reading stops at the first row that fails to import.
				if (tuple == null) {
					break;
				}	
				FlatTuple ft = new FlatTuple(tuple, rs);
                // Rows with any missing value are dropped rather than added.
                if (!ft.hasMissingValues()) {
                        rel.add(ft);
                }
			} while (true);				
			rel.seal();	
			rel.flatten();
			// Starts from every attribute of the schema. marginalize takes the attributes to sum
			// out, as its use in setTimeFrames shows, so DaysInServiceLevel1, RoadType,
			// Max7TempLevel0 and FC must stay out of this list or the name lookups in createRules
			// and setTimeFrames fail.
			Vector<IAttribute> attrs = new Vector<IAttribute>(rs.attributes());

			attrs.remove(rs.attribute("DaysInServiceLevel1"));
			attrs.remove(rs.attribute("RoadType"));
			attrs.add(rs.attribute("RoadpavementCond"));
			attrs.remove(rs.attribute("Max7TempLevel0"));
			attrs.add(rs.attribute("RoadbaseType"));
			attrs.remove(rs.attribute("FC"));
			
			m_rel = rel.marginalize(attrs);
			m_rel.recomputeConvenienceData(true);
			log.debug( m_rel.count() + " tuples in relation." );
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Nests over the values of FC, RoadType and Max7TempLevel0, so the rule count is their
	 * product: with 3, 4 and 2 values that is 24 rules.
	 */
	private void createRules() {
		try {
			IAttribute rcAttr = m_rel.schema().attribute("FC");
			IAttribute tAntAttr = m_rel.schema().attribute("RoadType");
			IAttribute aAntAttr = m_rel.schema().attribute("Max7TempLevel0");
	
			/* get combinations of rule attributes' values */
			Vector<IAttributeValue> rcAttrVals = 
				new Vector<IAttributeValue> (rcAttr.valuesAsList());
			Vector<IAttributeValue> tAntAttrVals = 
				new Vector<IAttributeValue> (tAntAttr.valuesAsList());
			Vector<IAttributeValue> aAntAttrVals = 
				new Vector<IAttributeValue> (aAntAttr.valuesAsList());

			for (int r = 0; r < rcAttrVals.size(); ++r) {				
				for (int t = 0; t < tAntAttrVals.size(); ++t) {
					for (int a = 0; a < aAntAttrVals.size(); ++a) {
							Vector<IAttributeValue> antVal = new Vector<IAttributeValue>();
							antVal.add(tAntAttrVals.get(t));
							antVal.add(aAntAttrVals.get(a));
							
							// Antecedent names and values line up by position, RoadType first and
							// then Max7TempLevel0, in both lists.
							Rule rule = new Rule(
									attrNames(m_rel.schema().attributes()),  	
									attrNames(tAntAttr, aAntAttr),	
									valueNames(antVal),	
									rcAttr.name(),	
									rcAttrVals.get(r).getNominal());
							
							rule.setConsequentColor(rcAttrVals.get(r).getColor());

							// The same antecedent values keyed by attribute, which setTimeFrames
							// uses to build the tuple it searches for.
							Map<IAttribute, IAttributeValue> antMap = new HashMap<IAttribute, IAttributeValue>();
							antMap.put(tAntAttr, tAntAttrVals.get(t));
							antMap.put(aAntAttr, aAntAttrVals.get(a));

							// A failure here is printed, and the rule is still added with only the
							// frames set before the failure.
							try {
								setTimeFrames(rule, antMap, rcAttrVals.get(r));
							}
							catch (Exception e){ e.printStackTrace(); }

							rule.calcTemporalInfo();
							
							/* add it to the model */
							m_view.getRuleModel().add(this, rule);
					}					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* computes the rule parameters for each time frame and sets them to the rule object */
	private void setTimeFrames(
			Rule rule,
			Map<IAttribute, IAttributeValue> antVals, 
			IAttributeValue incVal) 
			throws Exception {

		// Maps each DaysInServiceLevel1 label to a frame index from 0 to 4, in ascending order of
		// days; a label not listed here gets no frame.
		Map<String, Integer> daysMap = new HashMap<String, Integer>();

		daysMap.put("|-360_-_-91|", 0);
    daysMap.put("|-90_-_0|", 1);
    daysMap.put("|0_-_90|", 2);
    daysMap.put("|91_-_270|", 3);
    daysMap.put("|271_-_720|", 4);

		Vector<IAttribute> attrs = new Vector<IAttribute>();
		attrs.add(m_rel.schema().attribute("DaysInServiceLevel1"));
		
		/* condition relation on the days in service, one sub-relation per time frame */
		Collection<IRelation> conRels = m_rel.condition(attrs);
		Iterator<IRelation> iter = conRels.iterator();
		while (iter.hasNext()) {

      IRelation r = iter.next();

      // The condition instance holds the single conditioning value. For example, the label
      // |0_-_90| gives index 2, and any unmapped label skips this sub-relation.
      Integer idx = daysMap.get(((IAttributeValue) r.getConditionInstance().get(0)).getNominal());
		  if (idx == null)
		  	continue;

			/* 
			 * within the sub-relation of this time frame
			 * we compute P( inc )
			 * we compute P( ant )
			 * we compute P( ant, inc )
			 */
			IAttribute incAttr = incVal.getAttribute();
			
			/* the antecedent attributes */			
			Vector<IAttribute> antAttrs = new Vector<IAttribute>();
			// The HashMap's key order does not matter, since tuple values are later set per
			// attribute.
			antAttrs.addAll(antVals.keySet());

			/* all attributes of the sub-relation except the antecedent ones */
			Vector<IAttribute> nonAntAttrs= new Vector<IAttribute>(r.schema().attributes());
			nonAntAttrs.removeAll(antAttrs);
			
			// Summing out every non-antecedent attribute leaves the joint distribution of the
			// antecedent attributes within this frame.
			IRelation antRel = r.marginalize(nonAntAttrs);

			// The same list, minus the consequent attribute, keeps that attribute in antIncRel,
			// which therefore covers the antecedents plus the consequent.
			nonAntAttrs.remove(incAttr);
									
			IRelation antIncRel = r.marginalize(nonAntAttrs);
			IRelation incRel = r.marginal(incAttr, incAttr);

			System.out.println(r);
			// pCon is P(consequent) within this frame; the weight scales it by the frame's tuple
			// count, e.g. 0.25 times 400 tuples gives 100.
			double pCon = incRel.prob(incAttr, incVal, null, null);
			double wCon = pCon * r.count();
			System.out.println("P(" + incAttr.name() + "=" +incVal.getNominal() + ") = " + pCon);
			System.out.println("W(" + incAttr.name() + "=" +incVal.getNominal() + ") = " + wCon);
							
			ITuple antTuple = new Tuple();
			Iterator<IAttribute> iter2 = antAttrs.iterator();
			while (iter2.hasNext()) {
				IAttribute antAttr = null;
				try {		
					antAttr = iter2.next();	
					IAttributeValue val = antVals.get(antAttr);
					System.out.println(antAttr.name()+ "=" + val.getNominal());
					// antAttr.value maps the nominal back to the attribute's own value object. If
					// this fails the method returns, so this frame and all later ones stay unset.
					antTuple.setValue(antAttr, antAttr.value(val.getNominal()));
				}
				catch (Exception e) {
					System.out.println("error: " + e);
					return;
				}
			}
							
			ITuple foundAnt = null;
			ITuple foundAntInc = null;
							
			try {
				foundAnt = antRel.find(antTuple);
			}
			catch (TupleNotFoundException e) {
				System.out.println(e);
				// If the antecedent combination is missing in this frame, only this frame is not
				// set.
				continue;
			}
			
			double pAnt = foundAnt.getProbability();				
			double wAnt = foundAnt.getWeight();				
			System.out.println("P(antecedence) = " + pAnt);
			System.out.println("W(antecedence) = " + wAnt);
							
			try {
				// The antecedent tuple, extended by the consequent value, is the key into
				// antIncRel; if no match is found, this frame is skipped.
				antTuple.setValue(incAttr, incVal);
				foundAntInc = antIncRel.find(antTuple);
			}
			catch (Exception e){
				System.out.println(e);
				continue;
			}
						
			double pAntInc = foundAntInc.getProbability();				
			double wAntInc = foundAntInc.getWeight();				
			System.out.println("P(antecedence,consequence) = " + pAntInc);
			System.out.println("W(antecedence,consequence) = " + wAntInc);
							
			// Confidence is the joint probability over the antecedent probability, e.g. 0.06 / 0.2
			// = 0.3. It is only printed, because RuleParams receives the parts instead.
			System.out.println("P(consequence|antecedence) = " + (pAntInc / pAnt));
							
			RuleParams params = new RuleParams(wAntInc, pAnt, pCon, pAntInc);
			
			// idx picks the frame slot, so frames can be filled in whatever order the conditioning
			// returns them.
			rule.setRuleInfo(idx, params);

		}
	}

	/**
	 * Collects names in list order, for the Rule constructor's list of all attributes.
	 */
	private static List<String> attrNames(List<IAttribute> attrs) {
		List<String> result = new Vector<String>();
		Iterator<IAttribute> iter = attrs.iterator();
		while (iter.hasNext()) {
			IAttribute a = iter.next();
			result.add(a.name());
		}
		return result;		
	}
	
	/**
	 * Varargs form, used for the two antecedent names.
	 */
	private static List<String> attrNames(IAttribute... attrs) {
		List<String> result = new Vector<String>();
		for (IAttribute a : attrs) {
			result.add(a.name());
		}
		return result;		
	}

	/**
	 * Collects the nominal labels of the values, in list order.
	 */
	private static List<String> valueNames(List<IAttributeValue> vals) {
		List<String> result = new Vector<String>();
		Iterator<IAttributeValue> iter = vals.iterator();
		while (iter.hasNext()) {
			IAttributeValue v = iter.next();
			result.add(v.getNominal());
		}
		return result;		
	}
	
	/**
	 * Rules are only built through the view overload; this one leaves the model unchanged.
	 */
	@Override
	public void buildRules(RuleModel model) throws IOException {
	}
}
