/*
 * Reads a CSV table that ships as a resource into a relation and turns it into rules for the view.
 * buildRules(view) must be the entry point, because it sets m_view, which createRules needs. It
 * loads the table into m_rel, makes one rule for each combination of antecedent values and
 * consequent class, and fills in each rule's months from the Time attribute through setTimeFrames.
 * It then has the view set its number of time frames. buildRules(RuleModel) adds nothing.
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

import evsazo.core.tasks.OSDependentStuff;
import evsazo.temporal.rules.Rule;
import evsazo.temporal.rules.res.data.ResRoot;
import evsazo.temporal.rules.viewer.IRuleSource;
import evsazo.temporal.rules.viewer.RuleModel;
import evsazo.temporal.rules.viewer.RuleParams;
import evsazo.temporal.rules.viewer.RuleViewComponent;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Builds rules whose antecedent is Aircondition and Country and whose consequent is a Class
 * value, with one RuleParams per month.
 */
public class FlatRelationRuleCreator implements IRuleSource
{
    private Logger m_log = null;
	/**
	 * Holds the table that loadTable builds and that createRules and setTimeFrames read. It stays
	 * null if loading throws.
	 */
	private IRelation m_rel = null;
    private RuleViewComponent m_view = null;
    
	public FlatRelationRuleCreator(Logger log)
	{
	    m_log = log;
	}
	
    public void buildRules(RuleModel ruleModel) throws IOException
    {
    }

	public void buildRules(RuleViewComponent view) throws IOException 
    {
    	m_view = view;
    	loadTable();
	    createRules();
	    m_view.setNumberOfTimeFrames();
	}

	private void loadTable()
	{
		try
		{
			OSDependentStuff.getTempDir();
            // The resource is copied into the temp directory first, and that single file is then
            // read twice: once for its column domains and once for its tuples.
            OSDependentStuff.copyNormalFileToTemp(ResRoot.class, "tab.tab");
			File filDB = new File(OSDependentStuff.getTempDir(), "tab.tab");

			IRelationSchema datatypes = new CsvDomainsReader(filDB,
					',').getRelationSchema();

			CsvTableReader reader = new CsvTableReader(filDB, ',', datatypes);
			FlatRelation rel = new FlatRelation("musterdaten", datatypes);
			while (true)
			{
				PreTuple tuple = null;
				try
				{
					// An ImporterException leaves tuple null. A tuple that fails to import
					// therefore ends reading just as the end of input does, and no later tuple is
					// added.
					tuple = reader.nextTuple();
				}
				catch (ImporterException e)
				{
				}
				if (tuple == null)
					break;

				rel.add(new FlatTuple(tuple, datatypes));
			}

			// The relation is sealed and flattened before it is marginalized with an empty
			// attribute list, and m_rel holds that result, not rel.
			rel.seal();
			rel.flatten();
			m_rel = rel.marginalize(new Vector<IAttribute>());
			m_rel.recomputeConvenienceData(true);
			m_log.debug(m_rel.count() + " tuples in relation.");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void createRules()
	{
		// All three attribute names must exist in the table's schema, since each one is
		// dereferenced below.
		IAttribute attrMespa = m_rel.schema().attribute("Class");
		IAttribute attrAC = m_rel.schema().attribute("Aircondition");
		IAttribute attrManufacturer = m_rel.schema().attribute("Country");
		
		Vector<IAttributeValue> mespas = new Vector<IAttributeValue>(attrMespa.valuesAsList());
		Vector<IAttributeValue> acs = new Vector<IAttributeValue>(attrAC.valuesAsList());
		Vector<IAttributeValue> manufacturers = new Vector<IAttributeValue>(attrManufacturer.valuesAsList());
		
		// Each Aircondition/Country pair gets one rule per Class value, with that value as its
		// consequent: 3 classes, 2 Aircondition values and 4 countries give 24 rules.
		for (int y = 0; y < mespas.size(); y++)
		{
			IAttributeValue consequentValue = mespas.get(y);
		    for (int i = 0; i < acs.size(); i++)
            {
                for (int m = 0; m < manufacturers.size(); m++)
                {
            		Vector<IAttributeValue> vecAntecedent = new Vector<IAttributeValue>();
            		vecAntecedent.add(acs.get(i));
            		vecAntecedent.add(manufacturers.get(m));
            		
            	    // The antecedent attribute names and values are both listed Aircondition
            	    // first, then Country, so each name lines up with its value by position.
            	    Rule rule = new Rule(
            	            attrNames(m_rel.schema().attributes()), 
            	            attrNames(attrAC, attrManufacturer), 
            	            valueNames(vecAntecedent), 
            	            attrMespa.name(), consequentValue.getNominal());
            	    // The color that ends up on the rule is red for the class "failed" and blue
            	    // for any other class. The value's own color, set first, is replaced.
            	    rule.setConsequentColor(mespas.get(y).getColor());
            	    if (mespas.get(y).getNominal().equals("failed"))
                		rule.setConsequentColor(Color.red);
                	else
                		rule.setConsequentColor(Color.blue);
            	    
            	    // Pins the two antecedent attributes to this rule's values. setTimeFrames
            	    // groups by these keys and looks them up.
            	    Map<IAttribute, IAttributeValue> exceptions = new HashMap<IAttribute, IAttributeValue>();
            	    exceptions.put(attrAC, acs.get(i));
            	    exceptions.put(attrManufacturer, manufacturers.get(m));
            	    // If setTimeFrames throws, the rule is still added, with only the months that
            	    // were set before the failure.
            	    try {
            	    	setTimeFrames(rule, exceptions, consequentValue);
            	    } catch (Exception e) {
            	    	e.printStackTrace();
            	    }
            	    
            	    // Runs only after every month that could be set has its RuleParams.
            	    rule.calcTemporalInfo();
            	    m_view.getRuleModel().add(this, rule);  
                }
            }
		}
	}

	private void setTimeFrames(Rule rule, 
			Map<IAttribute, IAttributeValue> exceptions,
			IAttributeValue consequent)
	throws Exception
	{
		// Only Jan, Feb and Mar map to time frames 0 to 2. A Time value outside these three is
		// skipped at the continue below.
		Map<String, Integer> monthMap = new HashMap<String, Integer>();
		monthMap.put("Jan", 0);
		monthMap.put("Feb", 1);
		monthMap.put("Mar", 2);
		Vector<IAttribute> vec = new Vector<IAttribute>();
		vec.add(m_rel.schema().attribute("Time"));
		// Each relation here holds the tuples of one Time value, and its condition instance
		// carries that value. For example, the Feb tuples give nMonth 1.
		for (IRelation relTimeframe : m_rel.condition(vec))
		{
			Integer nMonth = monthMap.get(((IAttributeValue) relTimeframe.getConditionInstance().get(0)).getNominal());
			if (nMonth == null) continue;
			
			IAttribute consequentAttr = consequent.getAttribute();
			Vector<IAttribute> vecGroupBy = new Vector<IAttribute>();
			vecGroupBy.addAll(exceptions.keySet());
			// With a schema of Time, Aircondition, Country and Class, relAntecedent is
			// marginalized over Time and Class, and relBoth over Time only.
			Vector<IAttribute> vecJoinAttr = new Vector<IAttribute>(relTimeframe.schema().attributes());
			vecJoinAttr.removeAll(vecGroupBy);
			IRelation relAntecedent = relTimeframe.marginalize(vecJoinAttr);
			vecJoinAttr.remove(consequentAttr);
			IRelation relBoth = relTimeframe.marginalize(vecJoinAttr);
			IRelation relMarginalConsequent = relTimeframe.marginal(consequentAttr, consequentAttr);
			
			System.out.println(relTimeframe);
			
			double p_Cons = relMarginalConsequent.prob(consequentAttr, consequent, null, null);
			// Turns the probability into a weight using the month's tuple count: 0.3 of 50 tuples
			// gives 15.
			double n_Cons = p_Cons * relTimeframe.count();
			System.out.println("P(" + consequentAttr.name() + "=" + consequent.getNominal() + ") = " + p_Cons);
			System.out.println("W(" + consequentAttr.name() + "=" + consequent.getNominal() + ") = " + n_Cons);
			
			// The tuple holds the antecedent values, converted by attr.value into values of each
			// attribute. If a conversion fails, the whole method returns, so this month and every
			// later one gets no RuleParams.
			Tuple tuple = new Tuple();
			for (IAttribute attr : vecGroupBy)
			{
				IAttributeValue value = null;
				try {
					value = exceptions.get(attr);
					System.out.println(attr.name() + "=" + value.getNominal());
					tuple.setValue(attr, attr.value(value.getNominal()));
				} catch (Exception e) {
					System.out.println("error: " + e);
					return;
				}
			}
			
			ITuple tupleAntecedent = null;
			try {
				tupleAntecedent = relAntecedent.find(tuple);
			} catch (TupleNotFoundException e) {
				System.out.println(e);
				// Only this month is left without RuleParams.
				continue;
			}
			double p_Ante = tupleAntecedent.getProbability();
			double n_Ante = tupleAntecedent.getWeight();
			System.out.println("P(antecedence) = " + p_Ante);
			System.out.println("W(antecedence) = " + n_Ante);
					
			ITuple t_Both = null;
			try {
				// Adding the consequent to the same tuple turns it into the key for the joint
				// lookup in relBoth.
				tuple.setValue(consequentAttr, consequent);
				t_Both = relBoth.find(tuple);
			} catch (Exception e) {
				System.out.println(e);
				continue;
			}
			double p_Both = t_Both.getProbability();
			double n_Both = t_Both.getWeight();
			System.out.println("P(antecedence,consequence) = " + p_Both);
			System.out.println("W(antecedence,consequence) = " + n_Both);
			// The printed ratio is the conditional probability: p_Ante 0.4 and p_Both 0.1 print
			// 0.25.
			System.out.println("P(consequence|antecedence) = " + (p_Both / p_Ante));
			
			// The joint weight comes first, then P(antecedent), P(consequent) and P(both), stored
			// under the month index.
			RuleParams param = new RuleParams(n_Both, p_Ante, p_Cons, p_Both);
			rule.setRuleInfo(nMonth, param);
		}
	}
	
	/**
	 * Returns the attribute names in list order.
	 */
	private static List<String> attrNames(List<IAttribute> attributes)
	{
		List<String> list = new Vector<String>();
		for (IAttribute attr : attributes)
			list.add(attr.name());
		return list;
	}
	
	/**
	 * Returns the names in argument order, which keeps the antecedent names in the same order as
	 * the values given to the rule.
	 */
	private static List<String> attrNames(IAttribute... attrs)
	{
		List<String> list = new Vector<String>();
		for (IAttribute attr : attrs)
			list.add(attr.name());
		return list;
	}
	
	/**
	 * Returns each value's nominal string, in list order.
	 */
	private static List<String> valueNames(List<IAttributeValue> values)
	{
		List<String> list = new Vector<String>();
		for (IAttributeValue value : values)
			list.add(value.getNominal());
		return list;
	}
}
