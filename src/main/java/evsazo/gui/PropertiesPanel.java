/*
 * Builds a form panel from the panel-properties.xml layout, which is loaded from the resource
 * package next to ResRoot. It holds no state of its own.
 */
package evsazo.gui;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;

import evsazo.Application;
import evsazo.gui.res.ResRoot;

public class PropertiesPanel extends FormPanel
{
    public PropertiesPanel() throws FormException
    {
        super(ResRoot.class.getResourceAsStream("panel-properties.xml"));
        
        Application.getCurrentSession().getTaskManager();
    }
}
