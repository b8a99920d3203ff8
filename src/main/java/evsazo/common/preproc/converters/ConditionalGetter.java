/*
 * Replaces an input attribute's value with a configured replacement when the value matches
 * exactly, and passes any other value through. The value-to-replacement pairs are read from and
 * written to a params element of if tags, and consumeTuple looks them up for each tuple. The modal
 * dialog shows the pairs in a table. On OK it builds a new params element and passes it to
 * configure together with the current attribute names.
 */
package evsazo.common.preproc.converters;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;

import evsazo.common.preproc.converters.res.ResRoot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Elements;

public class ConditionalGetter extends AbstractGetter
{
	public static final String VERB = "condition";

	private Map<String, String> m_mapReplacements = new HashMap<String, String>();
	

	
	@Override
	protected void setParams(Element paramsTag)
	{
		m_mapReplacements.clear();
		Elements ifList = paramsTag.getChildElements("if");
		int ixIf, nIfCount = ifList.size();
		
		for (ixIf=0; ixIf<nIfCount; ++ixIf)
		{
			Element ifTag = ifList.get(ixIf);
			// If two if tags share a value, the later tag's replacement wins.
			m_mapReplacements.put(ifTag.getAttributeValue("value"), ifTag.getAttributeValue("then"));
		}
	}

	
	
	@Override
	protected Element getParams()
	{
		Element root = new Element("params");
		
		Set<String> setKeys = m_mapReplacements.keySet();
		// The if tags are written in the HashMap's iteration order.
		for (String strKey : setKeys)
		{
			String strReplacement = m_mapReplacements.get(strKey);
			Element ifTag = new Element("if");
			ifTag.addAttribute(new Attribute("value", strKey));
			ifTag.addAttribute(new Attribute("then", strReplacement));
			root.appendChild(ifTag);
		}

		return root;
	}

	

	@Override
	public void consumeTuple(Map<String, String> inTuple, Map<String, String> outTuple)
			throws IOException
	{
		if (null == inTuple)
			throw new IOException("input tuple is null");

		if (null == outTuple)
			throw new IOException("output tuple is null");
		
		String strOldValue = inTuple.get(m_strInAttr);
		if (null == strOldValue)
		{
			// no value for input found at all
			outTuple.put(m_strOutAttr, "NA");
			return;
		}

		String strMapped = m_mapReplacements.get(strOldValue);
		if (null == strMapped)
		{
			// no replacement found
			outTuple.put(m_strOutAttr, strOldValue);
		}
		else
		{
			// Example: with the pair "m" then "male", an input "m" yields "male", while "f" with
			// no pair yields "f" unchanged.
			outTuple.put(m_strOutAttr, strMapped);
		}
	}

	

	@Override
	public String getSummary()
	{
		return "<html># of replacements: <b>" + m_mapReplacements.size() + "</b></html>";
	}


	
	@Override
	public void showCustomizingDialog()
	{
		new CustomizeDialog().setVisible(true);
	}


	
	@Override
	public String getVerb()
	{
		return VERB;
	}
	
	
	
	class CustomizeDialog extends JDialog
	{
		private JTable m_tblReplacements;


		
		public CustomizeDialog()
		{
			FormPanel formPanel = null;
			try
			{
				formPanel = new FormPanel(ResRoot.class.getResourceAsStream("dlg-condition.xml"));
				this.getContentPane().add(formPanel);
			}
			catch(FormException fe)
			{
				fe.printStackTrace();
				return;
			}
			
			// The table is assumed to use a DefaultTableModel with the value in column 0 and the
			// replacement in column 1.
			m_tblReplacements = formPanel.getTable("tblReplacements");
			
			// show loaded parameters
			Set<String> setKeys = m_mapReplacements.keySet();
			for (String strKey : setKeys)
			{
				String strReplacement = m_mapReplacements.get(strKey);
				((DefaultTableModel)m_tblReplacements.getModel()).addRow(new String[] {strKey, strReplacement });
			}
			
			formPanel.getButton("btnAddRow").addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						((DefaultTableModel)m_tblReplacements.getModel()).addRow(new String[] {"", ""});
					}
				}
			);

			formPanel.getButton("btnOK").addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						// The dialog is hidden before the new params are applied. If configure
						// throws, the error is only printed and the dialog stays closed.
						CustomizeDialog.this.setVisible(false);
						
						Element newParams = new Element("params");
						for (int ixReplacement=0; ixReplacement<m_tblReplacements.getRowCount(); ++ixReplacement)
						{
							Element ifTag = new Element("if");
							String strValue = (String)m_tblReplacements.getValueAt(ixReplacement, 0);
							// Rows with an empty value are dropped, so clearing a row's value cell
							// deletes that replacement.
							if ((null == strValue) || (0 == strValue.length()))
								continue;

							ifTag.addAttribute(new Attribute("value", strValue));
							ifTag.addAttribute(new Attribute("then", (String)m_tblReplacements.getValueAt(ixReplacement, 1)));
							newParams.appendChild(ifTag);
						}
						
						try
						{
							// The rebuilt params are applied together with the current output and
							// input attribute names.
							configure(m_strOutAttr, m_strInAttr, newParams, null);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			);
			
			formPanel.getButton("btnCancel").addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						CustomizeDialog.this.setVisible(false);
					}
				}
			);
			
			setSize(600, 400);
			setModal(true);
		}
	}
}
