/*
 * Turns a rule into a JFreeChart dataset that plots per-period values against the period index as
 * x. transform always returns the support dataset, which holds one series, "Joint", with each
 * period's joint weight. Periods whose parameters are null are skipped and leave gaps in x.
 * Periods with invalid parameters report a joint weight of 0 and are plotted at 0.
 */
package evsazo.temporal.rules.viewer;

import evsazo.temporal.rules.Rule;

import org.apache.commons.collections15.Transformer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class RuleToChartSeriesTransformer implements Transformer<Rule, XYDataset> {

    public XYDataset transform(Rule rule) {
	
	return getSupportDataset(rule);
    }
    
    
    private XYDataset getSupportDataset(Rule rule) {
	
	XYSeries series1 = new XYSeries("Antecedent");
	XYSeries series2 = new XYSeries("Joint");
	XYSeries series3 = new XYSeries("Consequent");
	
	// only the joint weight is charted
	for(int i = 0; i < rule.getNumberOfRuleParams(); i++) {
	    
	    RuleParams ruleParam = rule.getRuleParams(i);
	    
	    if(ruleParam == null)
		continue;
	    
	    series2.add(i, ruleParam.getJointWeight());
	}

	XYSeriesCollection dataset = new XYSeriesCollection();
        // Only series2 is added, so the returned collection has a single series at index 0.
        dataset.addSeries(series2);
        
        return dataset;
    }
    
    private XYDataset getConfidenceDataset(Rule rule) {
	
	XYSeries series = new XYSeries("Confidence");
	
	for(int i = 0; i < rule.getNumberOfRuleParams(); i++) {
	    
	    RuleParams ruleParam = rule.getRuleParams(i);
	    
	    if(ruleParam == null)
		continue;
	    
	    series.add(i, ruleParam.getConsequentWeight());
	}

	XYSeriesCollection dataset = new XYSeriesCollection(series);
        
        return dataset;
    }
}
