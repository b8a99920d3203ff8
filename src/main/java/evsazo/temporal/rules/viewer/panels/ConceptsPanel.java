/*
 * A dockable panel, loaded from panel-concepts.xml, that can float but not be closed and lists
 * concepts. The list comes from the form and gets its contents only when setConceptsModel is
 * called.
 */
package evsazo.temporal.rules.viewer.panels;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import evsazo.temporal.rules.res.ResRoot;
import evsazo.temporal.rules.viewer.ConceptsModel;

import java.awt.Component;

import javax.swing.JList;

public class ConceptsPanel extends FormPanel implements Dockable { 

    private DockKey m_key;
    private JList m_lstConcepts;

    public ConceptsPanel() throws FormException
    {
        super(ResRoot.class.getResourceAsStream("panel-concepts.xml"));

        m_key = new DockKey( "keyConcepts","Concepts");
        m_lstConcepts = null;
        
        m_key.setCloseEnabled(false);
        m_key.setFloatEnabled(true);
        
        // Looks up the list by its component name in the form file; setConceptsModel depends on
        // this lookup having found it.
        m_lstConcepts = getList("lstConcepts");
    }
    
    /**
     * Implementation of {@link com.vlsolutions.swing.docking.Dockable#getComponent()}
     */
    public Component getComponent() {
        return this;
    }

    /**
     * Implementation of
     * {@link com.vlsolutions.swing.docking.Dockable#getDockKey()}
     */
    public DockKey getDockKey() {
        return m_key;
    }
    
    /**
     * Swaps in the list model supplied by the given concepts model; a null argument throws
     * NullPointerException at the getListModel call.
     */
    public void setConceptsModel(ConceptsModel model) {
    	m_lstConcepts.setModel(model.getListModel());
    }
}
