/*
 * Parses a text file of association rules into Rule objects, each with a single RuleParams at time
 * frame 0. internalBuildRules reads with util.Scanner a consequent, the arrow, a list of items,
 * and then a parenthesized list of numbers. Items and consequent are split at '=' into attribute
 * and value names, and the full attribute list comes from the DomFile. Both buildRules overloads
 * share the parser, and the view overload then updates the view's time frame count. A syntax error
 * throws IOException, and rules parsed before it stay in the model.
 */
package evsazo.temporal.rules.viewer.input;

import de.noon.NUtils;

import evsazo.common.preproc.DomFile;
import evsazo.temporal.rules.Rule;
import evsazo.temporal.rules.viewer.IRuleSource;
import evsazo.temporal.rules.viewer.RuleModel;
import evsazo.temporal.rules.viewer.RuleParams;
import evsazo.temporal.rules.viewer.RuleViewComponent;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import util.Scanner;

public class RulesFileLoader implements IRuleSource
{
    private Logger m_log = null;
    private File m_fRules = null;
    private DomFile m_dom = null;

    public RulesFileLoader(File fRules, DomFile dom, Logger log)
    {
        m_log = log;
        m_fRules = fRules;
        m_dom = dom;
    }

    private void internalBuildRules(RuleModel ruleModel) throws IOException
    {
        Scanner token = new Scanner(new FileReader(m_fRules));

        // The list is reused for every rule and cleared after each one is added.
        Vector<String> vecItemSet = new Vector<String>();
        // token types of util.Scanner: 256 end of input, 257/258 item tokens, 260 the '<-' arrow
        while (token.nextToken() != 256)
        {
            // The token that was just read is pushed back so that getID can read it as the
            // consequent.
            token.pushBack();
            token.getID();
            // this is the consequent:
            String strConsequent = token.value;

            if (token.nextToken() != 260)
                throw new IOException("'<-' expected " + token.lno());

            while (token.nextToken() == 258 || token.ttype == 257)
            {
                m_log.debug(token.value);
                vecItemSet.add(token.value);
            }
            // The first token that is not an item goes back to the scanner so that getChar('(')
            // can check it.
            token.pushBack();

            // this is the parenthesized parameter list:
            token.getChar('(');
            token.getNumber();
            float fP1;
            try
            {
                // Percentages are divided by 100, so 25 becomes 0.25.
                fP1 = Float.parseFloat(token.value) / 100;
            }
            catch (NumberFormatException e)
            {
                throw new IOException("malformed number '" + token.value + "'"
                        + token.lno());
            }
            token.getChar('/');
            token.getNumber();
            int nW1;
            try
            {
                // The number after '/' is parsed as an integer count. A value such as "12.5" fails
                // here with an IOException.
                nW1 = Integer.parseInt(token.value);
            }
            catch (NumberFormatException e)
            {
                throw new IOException("malformed number '" + token.value + "'"
                        + token.lno());
            }

            token.getChar(',');
            token.getNumber();
            float fP2;
            try
            {
                fP2 = Float.parseFloat(token.value) / 100;
            }
            catch (NumberFormatException e)
            {
                throw new IOException("malformed number '" + token.value + "'"
                        + token.lno());
            }
            token.getChar(',');
            token.getNumber();
            float fP3;
            try
            {
                fP3 = Float.parseFloat(token.value) / 100;
            }
            catch (NumberFormatException e)
            {
                throw new IOException("malformed number '" + token.value + "'"
                        + token.lno());
            }

            // The fourth number is optional. Without a comma the token is pushed back so that
            // getChar(')') sees it.
            if (token.nextToken() != ',')
            {
                token.pushBack();
            }
            else
            {
                token.getNumber();// this is the temporal param (ignored)
            }
            token.getChar(')');

            Rule rule = new Rule(m_dom.getAttributes(),
                                 attrNames(vecItemSet), 
                                 valueNames(vecItemSet),
                                 attrName(strConsequent), 
                                 valueName(strConsequent));
            // Traced with fP1 0.2, fP2 0.5 and fP3 0.8, this gives P(antecedent) 0.4,
            // P(consequent) 0.625 and a joint 0.2. Dividing by 1.0 makes each value a double.
            RuleParams param = new RuleParams(nW1, // number of observations 
                    fP1 / fP2 / 1.0, // P(antecedent)
                    fP2 / fP3 / 1.0, // P(consequent)
                    fP1 / 1.0); // P(antecedent and consequent)
            // Every rule read from the file gets time frame 0 only.
            rule.setRuleInfo(0, param);

            ruleModel.add(this, rule);
            rule.dump();
            vecItemSet.clear();
        }
        
        m_log.debug("loaded " + ruleModel.size() + " rule(s)");
    }
    
    public void buildRules(RuleViewComponent view) throws IOException 
    {
        internalBuildRules(view.getRuleModel());
        view.setNumberOfTimeFrames();
    }

    public void buildRules(RuleModel ruleModel) throws IOException 
	{
	    internalBuildRules(ruleModel);
	}

	private static List<String> attrNames(List<String> names)
	{
		List<String> list = new Vector<String>();
		for (String name : names)
			list.add(NUtils.explode(name, '=').get(0));
		return list;
	}

	private static List<String> valueNames(List<String> names)
	{
		List<String> list = new Vector<String>();
		for (String name : names)
			list.add(valueName(name));
		return list;
	}

	private static String attrName(String name)
	{
		// Like attrNames, but for a single item such as the consequent.
		return NUtils.explode(name, '=').get(0);
	}

	private static String valueName(String name)
	{
		// The part after the first '=', as in "red" of "color=red"; an item without '=' is kept whole.
		return name.substring(name.indexOf('=') + 1);
	}
}
