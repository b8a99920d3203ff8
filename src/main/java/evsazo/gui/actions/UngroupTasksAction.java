package evsazo.gui.actions;

import evsazo.gui.MinerGraph;
import evsazo.gui.res.Icons;
import evsazo.gui.res.ResRoot;
import evsazo.utils.I18n;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Toolbar or menu action that ungroups the nodes currently selected in the given graph.
 */
public class UngroupTasksAction extends AbstractAction {
	
	private static I18n s_i18n = new I18n(ResRoot.class);
	
	private MinerGraph m_graph = null;
	
	//
	// Constructors
	//

	public UngroupTasksAction(MinerGraph graph)
	{
		// Label and tooltip both come from the "UngroupTasksAction" key in the ResRoot resources.
		super(s_i18n.getString("UngroupTasksAction"));
		putValue(SMALL_ICON, Icons.ICON_UNGROUP);
		putValue(SHORT_DESCRIPTION, s_i18n.getString("UngroupTasksAction"));
		m_graph = graph;
	}

	public void actionPerformed(ActionEvent e) {
		m_graph.ungroupSelectedNodes();
	}	
	
}
