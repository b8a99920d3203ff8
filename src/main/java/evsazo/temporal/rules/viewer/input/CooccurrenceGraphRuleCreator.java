/*
 * Builds one rule per line of a rules text file and gives each rule one RuleParams per
 * co-occurrence graph read from a series of numbered files. buildRules(view) keeps the view, and
 * load then reads all graphs before parsing the rule lines. For each rule, every graph supplies
 * marginal and joint probabilities, and a graph's position in the list is its time frame index.
 * The rules are added to the view's model, while buildRules(RuleModel) adds none.
 */
package evsazo.temporal.rules.viewer.input;

import evsazo.temporal.cooccurrences.AnnotatedGraph;
import evsazo.temporal.rules.Rule;
import evsazo.temporal.rules.viewer.IRuleSource;
import evsazo.temporal.rules.viewer.RuleModel;
import evsazo.temporal.rules.viewer.RuleParams;
import evsazo.temporal.rules.viewer.RuleViewComponent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CooccurrenceGraphRuleCreator implements IRuleSource
{
	private RuleViewComponent m_view = null;
	private String m_strFilenameBase = null;
	Logger m_log;
	
	public CooccurrenceGraphRuleCreator(Logger log)
	{
	    m_log = log;
		// Graph files are looked up as this base name plus ".0", ".1" and so on.
		m_strFilenameBase = "c:\\temp\\data\\visits-200-300";
	}
	
    public void buildRules(RuleViewComponent view) throws IOException
    {
    	m_view = view;
		load(m_log);
    }
    
	public void buildRules(RuleModel ruleModel) throws IOException
	{
	}

	public void load(Logger log) 
	{
		Vector<AnnotatedGraph> vecGraphs = loadData(log);
		
		try {
			String strLine;
			BufferedReader in = new BufferedReader(new FileReader(new File("c:\\temp\\data\\rules.rul"))); 
			while ((strLine = in.readLine())!=null) {
				// The columns are fixed: characters 0 to 2 are the consequent and 7 to 9 the
				// antecedent, so a line shorter than ten characters throws and the catch below
				// ends the whole load.
				String consequent = strLine.substring(0, 3);
				String antecedent = strLine.substring(7, 10);
				// If no graph file was found, get(0) throws and the catch ends loading with no
				// rules added.
				Rule rule = new Rule(vecGraphs.get(0).getVertices(), list(antecedent), list("present"), consequent, "present");
				int i = 0;
				
				if (antecedent.trim().startsWith("(")) continue;
				
				for (AnnotatedGraph graph : vecGraphs) {
					double dAntecedent = graph.getMarginalProb(antecedent);
					double dAntecedentWeight = dAntecedent * graph.getTotalEdgeWeights();
					double dConsequent = graph.getMarginalProb(consequent);
					double dConsequentWeight = dConsequent * graph.getTotalEdgeWeights();
					double dBoth = graph.getJointProb(antecedent, consequent);
					double dBothWeight = dBoth * graph.getTotalEdgeWeights();
					// The first argument is the joint probability scaled by the graph's total edge
					// weight, so 0.05 of a total of 400 gives 20. The time frame index i is the
					// graph's position, starting at 0.
					RuleParams params = new RuleParams(dBothWeight, dAntecedent, dConsequent, dBoth);
					rule.setRuleInfo(i++, params);
				}
				
				m_view.getRulePainter().setDrawAntecedent(false);
				m_view.getRulePainter().setPieInterior(false);
				m_view.getRuleModel().add(this, rule);
			}
			m_view.getTimeSliderComponent().setTimeSpan(12);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Copies the arguments into a new list, keeping their order.
	 */
	public static List<String> list(String... data) 
	{
		List<String> list = new Vector<String>();
		for (int i = 0; i < data.length; i++)
			list.add(data[i]);
		return list;
	}
	
	private Vector<AnnotatedGraph> loadData(Logger log)
	{
		int i = 0;
		// Files are read in order from ".0" up to the first missing number, so if ".0", ".1" and
		// ".3" exist, only two graphs load.
		File file = new File(m_strFilenameBase + "." + String.valueOf(i));
		Vector<AnnotatedGraph> vecGraphs = new Vector<AnnotatedGraph>();
		while (file.exists())
		{
			AnnotatedGraph graph = new AnnotatedGraph(log);
			graph.loadFromFile(file);
			vecGraphs.add(graph);
			i++;
			file = new File(m_strFilenameBase + "." + String.valueOf(i));
		}
		return vecGraphs;
	}
}
