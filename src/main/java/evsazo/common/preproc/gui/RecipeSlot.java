/*
 * An input slot whose expression is a recipe held as raw XML text and edited through a
 * RecipeSlotGui grid. setExpression stores the text without checking it and also loads a DomFile
 * from the owning task's "dom" input connection into m_dom, which the GUI reads. getValue parses
 * the stored text into a XOM Document on every call.
 */
package evsazo.common.preproc.gui;

import com.jeta.forms.gui.common.FormException;
import com.jgoodies.forms.layout.RowSpec;

import evsazo.common.preproc.DomFile;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.slots.InputSlot;
import evsazo.core.tasks.slots.InvalidExpressionException;
import evsazo.core.tasks.slots.gui.ISlotGui;
import evsazo.remote.SFile;
import evsazo.utils.I18n;
import evsazo.utils.Utils;

import java.io.IOException;

import nu.xom.Builder;
import nu.xom.Document;

import org.apache.log4j.Logger;

public class RecipeSlot extends InputSlot
{
	private static final Logger s_log = Logger.getLogger("im.slots");
	
	private String m_strRecipe;
	
	/**
	 * Package-visible so RecipeSlotGui can pass it to NoteView. It keeps its previous value when
	 * no domain file is connected or loading fails.
	 */
	DomFile m_dom = null;

	public RecipeSlot(AbstractTask owner, String strName, String strExpression)
	{
		super(owner, strName, strExpression);
		try
		{
			m_gui = new RecipeSlotGui(this);
		}
		catch (FormException e)
		{
			// If the form fails to load, an error label takes the place of the editor.
			m_gui = (ISlotGui) Utils.errorLabel("Could not load MultiLineTextSlot gui: ", e);
		}
	}

	public RecipeSlot(AbstractTask owner, String strName, I18n i18n, String strExpression, Logger log)
	{
		// The superclass receives the localized text for key <task type>.<name>; the hint uses the
		// same key with .hint appended.
		super(owner, strName, i18n.getString(owner.getType() + "." + strName));
		try
		{
			m_gui = new RecipeSlotGui(this);
			setInputHint(i18n.getString(owner.getType() + "." + strName + ".hint"));
		}
		catch (FormException e)
		{
			m_gui = (ISlotGui) Utils.errorLabel("Could not load MultiLineTextSlot gui: ", e);
		}

		try
		{
			setExpression(strExpression,log);
		}
		catch (InvalidExpressionException e)
		{
			if (log!=null)
				log.error(e.getMessage());
		}
	}

	

	/**
	 * No validation is done, so every expression is accepted.
	 */
	public void checkExpression(String strExpr, Logger lg)
			throws InvalidExpressionException
	{
	}

	@Override
	public String getExpression()
	{
		return m_strRecipe;
	}

	public Object getValue(Logger log)
	{
		try
		{
			Builder b = new Builder();
			// Parses the string content with an empty base URI; malformed XML is logged and yields
			// null.
			Document doc = b.build(m_strRecipe,"");
			return doc;
		}
		catch (Exception e)
		{
			s_log.error("could not create XML recipe", e);
			return null;
		}
		
	}

	@Override
	public void setExpression(String strExpr, Logger lg)
			throws	InvalidExpressionException
	{
		// The domain file is read again from the "dom" connection on every setExpression call.
		Object o = m_taskOwner.getInputConnectionSlot("dom").getValueForced(s_log);		
		if (o==null)
		{
			s_log.info("no domain file given");
		}
		else
		{
			try
			{
				m_dom = new DomFile(((SFile)o).toFile());
			}
			catch (IOException e)
			{
				s_log.error(e);
			}
		}
		
		// The text is stored even when the domain file could not be loaded.
		m_strRecipe = strExpr;
	}

	public void setValueDirect(Object newObj)
	{
	}


	public Class getType()
	{
		return String.class;
	}

	public RowSpec getRowSpec()
	{
		return new RowSpec("fill:200dlu:grow");
	}


}
