/*
 * Renders one rule per list cell using a panel laid out from a form description. The constructor
 * loads the form and looks up its grid, check box and labels by name. getListCellRendererComponent
 * then recolors them for the selection state and, for CheckListItem values, fills them from the
 * Rule the item carries. The same panel instance is returned for every cell, so each call
 * overwrites what the previous cell set.
 */
package evsazo.temporal.rules.viewer;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;
import com.jeta.forms.gui.form.GridView;

import de.noon.NUtils;
import de.noon.gui.checklist.CheckListItem;

import evsazo.gui.res.Icons;
import evsazo.temporal.rules.Rule;
import evsazo.temporal.rules.viewer.res.ResRoot;

import java.awt.Color;
import java.awt.Component;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class RuleCellRenderer extends FormPanel implements ListCellRenderer
{
    private GridView m_grid = null;
    private JCheckBox m_check = null;
    private JLabel m_lblAnte = null;
    private JLabel m_lblCons = null;
    private JLabel m_lblArrow = null;
    private JLabel m_lblDetails = null;
    private JLabel m_lblSupport = null;
    private JLabel m_lblConf = null;
    private JLabel m_lblLift = null;
    
    /**
     * These colors are read once, when the class loads, from the look and feel that is current at
     * that moment.
     */
    static Color s_listForeground, s_listBackground, s_listSelectionForeground, s_listSelectionBackground;
    
    static {
        
        LookAndFeel laf = UIManager.getLookAndFeel();
        UIDefaults uid = laf.getDefaults();
        s_listForeground = uid.getColor ("List.foreground");
        s_listBackground = uid.getColor ("List.background");
        s_listSelectionForeground = uid.getColor ("List.selectionForeground");
        s_listSelectionBackground = uid.getColor ("List.selectionBackground");
    }
    
    
    public RuleCellRenderer() throws FormException
    {
        // Looking components up by name ties the fields below to the component names in
        // cell-rule.xml.
        super (ResRoot.class.getResourceAsStream ("cell-rule.xml"));
        
        m_grid = (GridView) getComponentByName ("grdItem");
        m_check = getCheckBox ("chkItem");
        m_lblAnte = getLabel ("lblAnte");
        m_lblCons = getLabel ("lblCons");
        m_lblArrow = getLabel ("lblArrow");
        m_lblArrow.setIcon ( Icons.ICON_FORWARD );
        
        m_lblDetails = getLabel ("lblDetails");
        m_lblSupport = getLabel ("lblSupport");
        m_lblConf = getLabel ("lblConfidence");
        m_lblLift = getLabel ("lblLift");
    }
    
    
    public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
    	// Only the check box, the antecedent label and the grid switch colors; the other labels
    	// keep the colors the form gave them.
    	if ( isSelected ) {
            
            m_check.setBackground (s_listSelectionBackground);
            m_check.setForeground (s_listSelectionForeground);
            
            m_lblAnte.setBackground (s_listSelectionBackground);
            m_lblAnte.setForeground (s_listSelectionForeground);            

            m_grid.setBackground (s_listSelectionBackground);
            m_grid.setForeground (s_listSelectionForeground);            
    	}
    	else {

            m_check.setBackground (s_listBackground);
            m_check.setForeground (s_listForeground);
            
            m_lblAnte.setBackground (s_listBackground);
            m_lblAnte.setForeground (s_listForeground);

            m_grid.setBackground (s_listBackground);
            m_grid.setForeground (s_listForeground);            
    	}
    	
    	// For a CheckListItem the box shows the item's checked state, and the item's data must be
    	// a Rule because it is cast without a check.
    	if (value instanceof CheckListItem) 
    	{
    		CheckListItem item = (CheckListItem) value;
            m_check.setSelected (item.isChecked());

            Rule rule = (Rule) item.getData();
            
            String sAnte = "<html><b>%s</b></html>";
            String sCons = "<html><b><font color=\"%s\">%s</font></html>";
            String sDetails = "<html><font color=\"red\">Support: <b>%.2f</b></font>, <font color=\"green\">Confidence: <b>%.2f</b></font>, <font color=\"blue\">Lift: <b>%.2f</b></font></html>";
            
            StringBuffer sbAnteText = new StringBuffer();
            String sConsText;
            
            sConsText = rule.getConsequentAttribute() + "=" + rule.getConsequentValue();
            
            int nNumAnte = rule.getAntecedentAttributes().size();
            // Antecedents are joined as attribute=value with " & " between them, so attributes A
            // and B with values 1 and 2 give "A=1 & B=2", shown in bold.
            for (int i=0; i<nNumAnte; i++)
            {
                String sAttr = rule.getAntecedentAttributes().get (i);
                sbAnteText.append (sAttr);
                sbAnteText.append ("=");
                sbAnteText.append (rule.getAntecedentValue (sAttr));
                
                if ( i<nNumAnte-1 ) {
                    sbAnteText.append (" & ");
                }
            }

            m_lblAnte.setText (String.format (Locale.US, sAnte, sbAnteText.toString()));
            
            // The consequent text is drawn in the rule's consequent color, converted to an HTML
            // color value.
            m_lblCons.setText (String.format (Locale.US, sCons, NUtils.colorToHtmlColor (rule.getConsequentColor()), sConsText));
           
            // The details label is emptied on every cell.
            m_lblDetails.setText ("");
       
            // Support is shown with no decimals, so a joint weight of 12.6 reads "13"; confidence
            // and lift keep two decimals, and Locale.US fixes the decimal point.
            m_lblSupport.setText (String.format (Locale.US, "%.0f", rule.getJointWeight (0d)));
            m_lblConf.setText (String.format (Locale.US, "%.2f", rule.getConfidence (0d)));
            m_lblLift.setText (String.format (Locale.US, "%.2f", rule.getLift (0d)));  
    	}
    	
        return this;
    }
}
