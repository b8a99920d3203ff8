/*
 * Turns a rule into an HTML page that describes it. transform builds a tree of HtmlTag nodes: a
 * body with an If/Then table listing each antecedent condition and the consequent, then a
 * "Development:" table with one row per rule parameter set showing time, units, confidence, lift
 * and recall. The tree is serialized into a string at the end. setRuleModel must be called before
 * transform, because the time labels are taken from the model.
 */
package evsazo.temporal.rules.viewer;

import de.noon.html.CssStyles;
import de.noon.html.HtmlTag;

import evsazo.temporal.rules.Rule;

import java.util.List;
import java.util.Locale;

import org.apache.commons.collections15.Transformer;

public class RuleExplainer implements Transformer<Rule, String>
{

	// reference to the rule model
	
	private RuleModel m_model;
	
	
	/**
	 * transform reads the model only for its time labels.
	 */
	public void setRuleModel (RuleModel model)
	{
		m_model = model;
	}
	
	
    public String transform (Rule rule)
    {
        HtmlTag body = null;

        HtmlTag html = new HtmlTag ("HTML");
        body = new HtmlTag ("BODY");
        body.getStyle().set ("font-family", "Tahoma, sans-serif");
        body.getStyle().set ("font-size", "12pt");
        
        HtmlTag table = null;
        HtmlTag tr = null;
        HtmlTag ttr = null;
        
        HtmlTag tableIfThen;
        {
            tableIfThen = new HtmlTag ("TABLE");
            tableIfThen.getStyle().set ("background-color", "lightgray");
            tableIfThen.addStyle (CssStyles.createBasicFontStyle ("Tahoma, sans-serif", "12pt", "normal", "black"));
            tableIfThen.setAttribute ("width", "100%");

            HtmlTag rowIf = new HtmlTag ("TR");
            rowIf.getStyle().set ("background-color", "gray");
            rowIf.getStyle().set ("color", "white");
            rowIf.getStyle().set ("font-weight", "bold");
            rowIf.addChildTag (new HtmlTag ("TD", "If"));
            tableIfThen.addChildTag (rowIf);

            // Adds one row per antecedent attribute, in the rule's attribute order, each shown as
            // "attribute = value".
            for (int i = 0; i < rule.getAntecedentAttributes().size(); i++)
            {
                String sAttribute = rule.getAntecedentAttributes().get (i);
                
                HtmlTag rowIfCondition = new HtmlTag ("TR");
                rowIfCondition.addChildTag (new HtmlTag ("TD", sAttribute + " = " + rule.getAntecedentValue (sAttribute)));
                tableIfThen.addChildTag (rowIfCondition);
            }

            HtmlTag rowThen = new HtmlTag ("TR");
            rowThen.getStyle().set ("background-color", "gray");
            rowThen.getStyle().set ("color", "white");
            rowThen.getStyle().set ("font-weight", "bold");
            rowThen.addChildTag (new HtmlTag ("TD", "Then"));
            tableIfThen.addChildTag (rowThen);

            HtmlTag rowCons = new HtmlTag ("TR");
            rowCons.addChildTag (new HtmlTag ("TD", rule.getConsequentAttribute() + " = " + rule.getConsequentValue()));
            tableIfThen.addChildTag (rowCons);
        }

        // add if/then table to body
        
        body.addChildTag (tableIfThen);

        // table for support etc
        
        body.addChildTag (new HtmlTag ("p", "Development:"));
        
        // The header row defines five columns, and every data row below adds its cells in that
        // same order.
        table = new HtmlTag ("table");
        {
            table.getStyle().set ("background-color", "lightgray");
            table.addStyle (CssStyles.createBasicFontStyle ("Tahoma, sans-serif", "12pt", "normal", "black"));
            table.setAttribute ("width", "100%");

            tr = new HtmlTag ("tr");
            tr.getStyle().set ("background-color", "silver");
            tr.getStyle().set ("color", "white");
            tr.getStyle().set ("font-weight", "bold");
            ttr = new HtmlTag ("td", "Time");
            ttr.addStyle (CssStyles.createBorderStyle ("1px", "solid", "gray"));
            tr.addChildTag (ttr);
            ttr = new HtmlTag ("td", "Units");
            ttr.addStyle (CssStyles.createBorderStyle ("1px", "solid", "gray"));
            tr.addChildTag (ttr);
            ttr = new HtmlTag ("td", "Confidence");
            ttr.addStyle (CssStyles.createBorderStyle ("1px", "solid", "gray"));                
            tr.addChildTag (ttr);
            ttr = new HtmlTag ("td", "Lift");
            ttr.addStyle (CssStyles.createBorderStyle ("1px", "solid", "gray"));                
            tr.addChildTag (ttr);
            ttr = new HtmlTag ("td", "Recall");
            ttr.addStyle (CssStyles.createBorderStyle ("1px", "solid", "gray"));                
            tr.addChildTag (ttr);                
            table.addChildTag (tr);
            
            List lstTimeLabels = m_model.getTimeLabels(); 

            for ( int i=0; i<rule.getNumberOfRuleParams(); i++ )
            {
                tr = new HtmlTag ("tr");

                RuleParams params = rule.getRuleParams (i);
                // A null parameter set produces no row, but i still advances, so later rows keep
                // their matching time labels.
                if ( params == null ) {
                    continue;
                }
                
                // time label cell
                
                HtmlTag td;
                // With a non-empty label list, row i shows label i; with no list or an empty one,
                // it shows the index itself, such as "3".
                if ( (lstTimeLabels != null) && (lstTimeLabels.size()>0) )
                {
                    td = new HtmlTag ("td", m_model.getTimeLabels().get (i));
                }
                else
                {
                    td = new HtmlTag ("td", String.valueOf (i));
                }
                
                td.addStyle (CssStyles.createBorderStyle ("1px", "solid", "gray"));
                tr.addChildTag (td);
                // Units are the joint weight rounded to a whole number, so 12.5 gives "13".
                td = new HtmlTag ("td", String.format (Locale.US, "%d", Math.round (params.getJointWeight())));
                td.addStyle (CssStyles.createBorderStyle ("1px", "solid", "gray"));
                td.setAttribute ("align", "right");
                tr.addChildTag (td);
                // Confidence is shown as a percentage with two decimals, so 0.456 gives "45.60%".
                td = new HtmlTag ("td", String.format (Locale.US, "%.02f%%", 100d * params.getConfidence()));
                td.addStyle (CssStyles.createBorderStyle ("1px", "solid", "gray"));                
                tr.addChildTag (td);
                // Lift is shown with one decimal and an "x", so 1.26 gives "1.3x".
                td = new HtmlTag ("td", String.format (Locale.US, "%.01fx", params.getLift()));
                td.addStyle (CssStyles.createBorderStyle ("1px", "solid", "gray"));                
                tr.addChildTag (td);
                // Recall is the joint probability divided by the consequent probability, so 0.1
                // and 0.4 give "25.00%".
                td = new HtmlTag ("td", String.format (Locale.US, "%.02f%%", 100d * params.getJointProbability() / params.getConsequentProbability()));
                td.addStyle (CssStyles.createBorderStyle ("1px", "solid", "gray"));                
                tr.addChildTag (td);
                
                table.addChildTag (tr);
            }
        }
        
        // add table
        
        body.addChildTag (table);
        
        // done
        
        html.addChildTag (body);

        // The whole tree is written into one buffer, so the returned string is the complete HTML
        // page.
        StringBuffer sb = new StringBuffer();
        html.toBuffer (sb);

        return sb.toString();
    }
	
}
