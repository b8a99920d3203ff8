/*
 * Builds a form panel from the panel-status.xml layout resource, found beside ResRoot. It keeps no
 * state besides a logger and adds no behaviour beyond the loaded layout.
 */
package evsazo.gui;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;

import evsazo.Application;
import evsazo.gui.res.ResRoot;

import org.apache.log4j.Logger;

public class StatusPanel extends FormPanel
{
    private final static Logger s_log = Logger.getLogger("im.gui");

    public StatusPanel() throws FormException
    {
        super(ResRoot.class.getResourceAsStream("panel-status.xml"));

        Application.getCurrentSession().getDataManager();
        
   }

}
