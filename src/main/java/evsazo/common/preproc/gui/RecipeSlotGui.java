/*
 * A Swing form that edits a recipe slot through a NoteView inside a scroll pane, with buttons that
 * forward to the view's grid operations. Text comes in through setExpression, which parses it and
 * rebuilds the view using the parent slot's domain file. Text goes out through getExpression,
 * which serializes the current grid.
 */
package evsazo.common.preproc.gui;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;

import evsazo.common.preproc.gui.res.ResRoot;
import evsazo.core.tasks.slots.InputSlot;
import evsazo.core.tasks.slots.gui.ISlotGui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;

import nu.xom.Builder;
import nu.xom.Document;

import org.apache.log4j.Logger;

public class RecipeSlotGui extends FormPanel implements ISlotGui
{
	private static final Logger s_log = Logger.getLogger("im.slots");

	private RecipeSlot m_slotParent = null;

	private NoteView m_noteView;
	
	public RecipeSlotGui(InputSlot slot) throws FormException
	{
		super(ResRoot.class.getResourceAsStream("notes_form.xml"));
		// Throws ClassCastException unless the slot is a RecipeSlot, since m_dom is later read
		// from it.
		m_slotParent = (RecipeSlot) slot;

		// The form's placeholder bean is replaced by the scrollable view; NoteView's fixed
		// preferred size is what makes it scroll.
		getFormAccessor().replaceBean("lblPlaceholder",
				new JScrollPane(m_noteView = new NoteView()));

		getButton("btnAddRow").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_noteView.addRow();
			}
		});
		
		getButton("btnAddColumn").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_noteView.addColumn();
			}
		});

		getButton("btnAdd").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_noteView.addNote();
			}
		});

		getButton("btnCollapseAll").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_noteView.collapseAll();
			}
		});

		getButton("btnExpandAll").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_noteView.expandAll();
			}
		});
		

		getButton("btnDump").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_noteView.dumpRecipe();
			}
		});
		
	}

	

	


	public String getExpression()
	{
		// Serialized fresh from the grid on each call, so empty rows are dropped.
		return m_noteView.getRecipeAsElement().toXML();
	}

	public void setExpression(String strExpr)
	{
		try
		{
			Builder b = new Builder();
			// If parsing fails, the exception is logged and the view keeps its previous notes.
			Document doc = b.build(strExpr,"");
			// now we have to fill the gui elements
			m_noteView.setRecipeFromElement(doc.getRootElement(),m_slotParent.m_dom);
		}
		catch (Exception e)
		{
			s_log.error(e);
		}
	}

	/**
	 * The hint is not shown anywhere.
	 */
	public void setHint(String strHint)
	{
	}

}
