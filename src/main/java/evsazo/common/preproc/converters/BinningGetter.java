/*
 * Maps a numeric input attribute to the name of a configured bin (interval) that contains its
 * value. The bins are read from a params element of bin tags and written back to one, and they
 * live in one shared set that consumeTuple checks for every tuple. The modal customizing dialog
 * copies that set into editable rows. On OK it parses every row into new bins before it replaces
 * the set's contents. IntervalType says which bounds each bin includes and gives its XML literal,
 * and Bin applies that rule to a value.
 */
package evsazo.common.preproc.converters;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import de.noon.NUtils;

import evsazo.common.preproc.converters.res.ResRoot;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListDataListener;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Elements;

public class BinningGetter extends AbstractGetter
{
	public static final String VERB = "binning";

	/**
	 * Bin does not override equals or hashCode, so two bins with equal fields are both kept. The
	 * iteration order of this set is not defined.
	 */
	private Set<Bin> m_setBins = new HashSet<Bin>();
	


	@Override
	protected void setParams(Element paramsTag)
	{
		m_setBins.clear();
		// Each bin tag needs name, min and max attributes, and its interval attribute is optional.
		Elements binList = paramsTag.getChildElements("bin");
		int ixBin, nBinCount = binList.size();
		
		for (ixBin=0; ixBin<nBinCount; ++ixBin)
		{
			Element binTag = binList.get(ixBin);
			String strModeTag = binTag.getAttributeValue("interval");
			// A missing interval attribute gives a closed bin. An unknown literal falls through to
			// IntervalType.getDefault, which is right-open.
			if (null == strModeTag) strModeTag = IntervalType.CLOSED.toString();
			Bin bin = new Bin(
					binTag.getAttributeValue("name"),
					Double.parseDouble(binTag.getAttributeValue("min")),
					Double.parseDouble(binTag.getAttributeValue("max")),
					IntervalType.fromString(strModeTag)
				);
			m_setBins.add(bin);
		}
	}


	
	@Override
	protected Element getParams()
	{
		Element root = new Element("params");
		
		// The bin tags come out in the set's iteration order, so a round trip may reorder them.
		for (Bin bin : m_setBins)
			bin.writeToParams(root);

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
		
		// The value is parsed again inside the loop for each bin, so when it is missing or not a
		// number the first pass writes "NA" and stops.
		String strOldValue = inTuple.get(m_strInAttr);
		
		// Only the first matching bin in the set's order is used. With overlapping bins the winner
		// is therefore not fixed. If no bin matches, or the set is empty, nothing is written to
		// the output tuple.
		for (Bin bin : m_setBins)
		{
			try
			{
				if (bin.matches(Double.parseDouble(strOldValue)))
					outTuple.put(m_strOutAttr, bin.name);
				else
					continue;
			}
			catch(NumberFormatException | NullPointerException e)
			{
				// value missing or not a number
				outTuple.put(m_strOutAttr, "NA");
			}
			// This is reached only after a match or after "NA" has been written, because
			// non-matching bins continue before getting here.
			break;
		}
	}



	@Override
	public String getSummary()
	{
		StringBuffer summary = new StringBuffer();
		summary.append("<html># of bins: <b>" + m_setBins.size() + "</b></html>");		
		return summary.toString();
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
	
	

	enum IntervalType
	{
		OPEN,
		LEFT_OPEN,
		RIGHT_OPEN,
		CLOSED;

		/**
		 * This map is the single source for the XML literals, which toString and fromString both
		 * use.
		 */
		private static EnumMap <IntervalType, String>s_mapLiteral;
		
		static
		{
			s_mapLiteral = new EnumMap<IntervalType, String>(IntervalType.class); 
			s_mapLiteral.put(OPEN, "open");
			s_mapLiteral.put(LEFT_OPEN, "leftopen");
			s_mapLiteral.put(RIGHT_OPEN, "rightopen");
			s_mapLiteral.put(CLOSED, "closed");
		}
		
		
		
		@Override
		public String toString()
		{
			return s_mapLiteral.get(this);
		}



		public static IntervalType fromString(String s)
		{
			// The lookup compares the string exactly, so "Closed" does not match "closed" and
			// yields the default.
			Set<IntervalType> setAll = s_mapLiteral.keySet();
			for (IntervalType it : setAll)
				if (it.toString().equals(s))
					return it;
			
			return getDefault();
		}

		
		
		public static IntervalType getDefault()
		{
			return RIGHT_OPEN;
		}
		

		
		public String getDescription()
		{
			// A square bracket facing outward means that bound is excluded, so OPEN, "]...[",
			// leaves out both min and max.
			switch(this)
			{
			case OPEN:
				return "]...[";
				
			case LEFT_OPEN:
				return "]...]";
				
			case RIGHT_OPEN:
				return "[...[";
				
			default:
				return "[...]";
			}
		}
	}
	

	
	
	class Bin
	{
		public String name;
		public double min, max;
		public IntervalType mode;
		


		public Bin(String strName, double fMin, double fMax, IntervalType im)
		{
			name = strName;
			min = fMin;
			max = fMax;
			mode = im;
		}



		public boolean matches(double fValue)
		{
			// Example: with min 0 and max 10, a value of 10 matches LEFT_OPEN and CLOSED but not
			// OPEN or RIGHT_OPEN, and a value of 0 matches only RIGHT_OPEN and CLOSED.
			switch(mode)
			{
			case OPEN:
				return ((min < fValue) && (fValue < max));
				
			case LEFT_OPEN:
				return ((min < fValue) && (fValue <= max));
				
			case CLOSED:
				return ((min <= fValue) && (fValue <= max));
				
			// RIGHT_OPEN is handled here, and so is any other mode not listed above.
			default:
				return ((min <= fValue) && (fValue < max));
				
			}
		}
		
		
		
		public void writeToParams(Element paramsTag)
		{
			if (null == paramsTag)
				return;
			
			Element binTag = new Element("bin");
			binTag.addAttribute(new Attribute("name", name));
			// Concatenating gives Double.toString text, such as "1.5", which Double.parseDouble in
			// setParams reads back.
			binTag.addAttribute(new Attribute("min", "" + min));
			binTag.addAttribute(new Attribute("max", "" + max));
			binTag.addAttribute(new Attribute("interval", mode.toString()));
			
			paramsTag.appendChild(binTag);
		}
	}

	

	
	
	
	class CustomizeDialog extends JDialog
	{
		private BinList m_binlist;


		
		public CustomizeDialog()
		{
			FormPanel formPanel = null;
			try
			{
				formPanel = new FormPanel(ResRoot.class.getResourceAsStream("dlg-binning.xml"));
				// The form's placeholder label is swapped for the scrollable row list, so
				// m_binlist is set before the rows are filled.
				formPanel.getFormAccessor().replaceBean("lblPlaceholder", m_binlist = new BinList());
				this.getContentPane().add(formPanel);

				// show loaded parameters
				for (Bin bin : m_setBins)
				{
					BinListEntry row = m_binlist.addBin();
					row.setBinName(bin.name);
					row.setMin("" + bin.min);
					row.setMax("" + bin.max);
					row.setIntervalType(bin.mode);
				}
			}
			catch(FormException fe)
			{
				fe.printStackTrace();
				// After a form load failure the constructor returns early, so no buttons are wired
				// and the size and modality are not set.
				return;
			}
			
			formPanel.getButton("btnOK").addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						// All rows are parsed before the bins are replaced. An empty or non-numeric
						// min or max keeps the old bins and the dialog open.
						Set<Bin> setBins = new HashSet<Bin>();
						try
						{
							for (BinListEntry row : m_binlist.getBins())
							{
								Bin bin = new Bin(
									row.getBinName(),
									Double.parseDouble(row.getMin()),
									Double.parseDouble(row.getMax()),
									row.getIntervalType()
								);
								setBins.add(bin);
							}
						}
						catch(NumberFormatException e)
						{
							JOptionPane.showMessageDialog(CustomizeDialog.this, "min and max of each bin must be numbers: " + e.getMessage());
							return;
						}
						// The dialog is hidden only after every row parsed, and the name text is
						// taken as typed, even when it is empty.
						CustomizeDialog.this.setVisible(false);
						
						// replace the bins with the edited ones
						m_setBins.clear();
						m_setBins.addAll(setBins);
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
			
			
			formPanel.getButton("btnAddRow").addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						// The new row has empty min and max fields and a closed interval, so it
						// must be filled in before OK succeeds.
						m_binlist.addBin();
					}
				}
			);
			
			
			setSize(600, 400);
			// Because the dialog is modal, showCustomizingDialog's setVisible call blocks until OK
			// or Cancel hides it.
			setModal(true);
		}



		
		class BinList extends JPanel
		{
			private FormLayout m_layout;
			private JPanel m_panel;
			/**
			 * The row numbers start at 1, and the entry at list index i sits in layout row i+1.
			 */
			private List<BinListEntry> m_lstBins;			// entries in row order



			public BinList()
			{
				m_lstBins = new Vector<BinListEntry>();
				
				ColumnSpec colSpec = new ColumnSpec("fill:default:grow");
				m_layout = new FormLayout(new ColumnSpec[] {colSpec,}, new RowSpec[] {});
				m_panel = new PanelBuilder(m_layout).getPanel();
				m_panel.setBorder(BorderFactory.createLineBorder(Color.blue, 1)); 
				this.setLayout(new FormLayout("fill:pref:grow", "fill:pref:grow"));
				this.add(new JScrollPane(m_panel), new CellConstraints().xy(1, 1));
				this.setBorder(BorderFactory.createLineBorder(Color.red, 1)); 
			}


			
			public BinListEntry addBin()
			{
				try
				{
					BinListEntry newBin = new BinListEntry(this);
					// The layout gains one row per entry, so the row count after appending is the
					// new entry's row number.
					m_layout.appendRow(new RowSpec("fill:pref:none"));
					m_panel.add(newBin, new CellConstraints().xy(1, m_layout.getRowCount()));
					// The entry stores its row so that its remove button can tell this list which
					// row to delete.
					newBin.setRow(m_layout.getRowCount());
					m_lstBins.add(newBin);
					m_panel.updateUI();
					return newBin;
				}
				catch (FormException e)
				{
					e.printStackTrace();
					// When the row panel fails to load, a caller gets null and no row is added.
					return null;
				}
			}
			
			
			
			public void removeBin(int nRow)
			{
				// nRow is the 1-based layout row, so the list index is one less.
				BinListEntry entry = m_lstBins.get(nRow-1);
				m_panel.remove(entry);
				m_layout.removeRow(nRow);
				m_lstBins.remove(nRow-1);
				
				// update rows of remaining bins
				for (int i=0; i<m_lstBins.size(); ++i)
					m_lstBins.get(i).setRow(i+1);
				m_panel.updateUI();
			}


			
			public List<BinListEntry> getBins()
			{
				// This returns the live list, not a copy.
				return m_lstBins;
			}
		}



		
		class BinListEntry extends FormPanel
		{
			private BinList m_parent;
			private int m_row;
			private JTextField m_txtBinName, m_txtMin, m_txtMax;
			private JComboBox m_cboInterval;
			private JLabel m_lblRow;



			public BinListEntry(BinList parent) throws FormException
			{
				super(ResRoot.class.getResourceAsStream("pnl-bin.xml"));

				m_parent = parent;
				m_lblRow = this.getLabel("lblRow");
				
				m_txtBinName = this.getTextField("txtName");
				m_txtMin = this.getTextField("txtMin");
				m_txtMax = this.getTextField("txtMax");
				m_cboInterval = this.getComboBox("cboInterval");
				
				m_cboInterval.setModel(new IntervalListModel());
				m_cboInterval.setRenderer(new IntervalTypesRenderer());
				
				JButton btnRemove = (JButton)this.getButton("btnRemove");
				// The close icon is loaded from a different resource package than the row form.
				btnRemove.setIcon(new ImageIcon(NUtils.createImage(evsazo.common.preproc.gui.res.ResRoot.class, "close.gif")));
				btnRemove.addActionListener(
					new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent event)
						{
							// m_row is read when the button is clicked, so it reflects any
							// renumbering done since the row was created.
							m_parent.removeBin(m_row);
						}
					}
				);
			}



			public void setRow(int nRow)
			{
				m_row = nRow;
				m_lblRow.setText(Integer.toString(m_row));
			}
			

			
			public String getBinName()
			{
				return m_txtBinName.getText();
			}

			
			
			public void setBinName(String strBinName)
			{
				m_txtBinName.setText(strBinName);
			}
			

			
			public String getMin()
			{
				return m_txtMin.getText();
			}

			
			
			public void setMin(String strMin)
			{
				m_txtMin.setText(strMin);
			}
			

			
			public String getMax()
			{
				return m_txtMax.getText();
			}

			
			
			public void setMax(String strMax)
			{
				m_txtMax.setText(strMax);
			}
			

			
			public void setIntervalType(IntervalType intervaltype)
			{
				m_cboInterval.getModel().setSelectedItem(intervaltype);
			}
			

			
			public IntervalType getIntervalType()
			{
				return (IntervalType)m_cboInterval.getModel().getSelectedItem();
			}


			
			class IntervalTypesRenderer extends DefaultListCellRenderer
			{
				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index,
						boolean isSelected, boolean cellHasFocus)
				{
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					// The combo shows the bracket notation instead of the enum's XML literal.
					setText(((IntervalType)value).getDescription());
					return this;
				}
			}



			
			class IntervalListModel implements ComboBoxModel
			{
				/**
				 * The selection starts as CLOSED, which matches how setParams treats a bin tag
				 * with no interval attribute.
				 */
				public IntervalType m_eSelected;


				
				public IntervalListModel()
				{
					m_eSelected = IntervalType.CLOSED;
				}



				@Override
				public Object getSelectedItem()
				{
					return m_eSelected;
				}


				
				@Override
				public void setSelectedItem(Object anItem)
				{
					m_eSelected = (IntervalType)anItem;
				}


				
				@Override
				public void addListDataListener(ListDataListener l)
				{
				}


				
				@Override
				public Object getElementAt(int index)
				{
					// The entries follow the enum's declaration order, from OPEN to CLOSED.
					return IntervalType.values()[index];
				}


				
				@Override
				public int getSize()
				{
					return IntervalType.values().length;
				}

				
				
				@Override
				public void removeListDataListener(ListDataListener l)
				{
				}
			}
		}
	}
}
