/*
 * Shows a text dump of the current session's task manager model in a dockable panel titled "Raw".
 * The layout comes from panel-modeldump.xml, and its txtModel area is rewritten whenever any of
 * the five inform callbacks fires. The layout-XML and group-id callbacks do nothing here.
 */
package evsazo.gui;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import evsazo.Application;
import evsazo.core.IMinerGui;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.LocationHint;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.gui.res.ResRoot;

import java.awt.Component;

import javax.swing.JTextArea;

import nu.xom.Element;

public class ModelDumpPanel extends FormPanel implements IMinerGui, Dockable
{
    private JTextArea m_txtModel = null;
    private DockKey m_key = null;
    
    public ModelDumpPanel() throws FormException
    {
        super(ResRoot.class.getResourceAsStream("panel-modeldump.xml"));
        m_key = new DockKey("keyModelDump", "Raw");
        
        m_txtModel = (JTextArea) this.getComponentByName("txtModel");

        // Registers with the session's manager at construction. update is not called here, so no
        // dump is shown until the first change notification.
        TaskManager tm = Application.getCurrentSession().getTaskManager();
        
        tm.addMinerGui(this);
    }
    
    public void informConnectionInserted(TaskManager tm,
            String strSourceNode, String strSourcePort,
            String strTargetNode, String strTargetPort)
    {
        update();
    }

    public void informConnectionRemoved(TaskManager tm,
            String strTargetNode, String strTargetPort)
    {
        update();
    }
    
    public void informStateChanged(TaskManager tm, String strNode)
    {
        update();
    }
    
    public void informTaskCreated(TaskManager tm, AbstractTask task, LocationHint location)
    {
        update();
    }
    
    public void informTaskDeleted(TaskManager tm, String strNode)
    {
        update();
    }
    
    /**
     * Reads the manager from the current session instead of using the one passed to the callback.
     * The whole text is replaced on each change.
     */
    private void update()
    {
        TaskManager tm = Application.getCurrentSession().getTaskManager();
        m_txtModel.setText(tm.dump());
    }
    
    public void setOptionalXml(TaskManager tman, String nodeName, Element xmlData) { }
    public void getOptionalXml(TaskManager tman, String nodeName, Element xmlData) { }
    public void rawSetGroupId(TaskManager tman, String name, int nGroupId) { }
   
    public Component getComponent()
    {
        return this;
    }

    public DockKey getDockKey()
    {
        return m_key;
    }

}
