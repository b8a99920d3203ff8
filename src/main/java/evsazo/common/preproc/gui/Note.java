/*
 * A Swing panel, laid out from the note.xml form, that is one draggable box inside a NoteView and
 * holds a single conversion step. The user picks an attribute mode (new, rename, remove or nop)
 * from a popup, fills in the in and out attribute names, and picks a value getter from a combo
 * box; getter instances are cached per name, so switching back restores the earlier one. Mouse
 * presses select the note and bring it to the front, while drags and releases go to the parent,
 * which moves the selected notes and snaps them to its grid. The grid cell is stored as a column
 * and row, and each snap turns it into a pixel position centred in that cell. writeToConv
 * serializes the mode and the getter as XOM elements under a given parent, reusing any existing
 * "attributes" and "getters" children.
 */
package evsazo.common.preproc.gui;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;
import com.jeta.forms.gui.form.GridView;

import de.noon.NUtils;

import evsazo.common.preproc.converters.GetterCollection;
import evsazo.common.preproc.converters.IValueGetter;
import evsazo.common.preproc.gui.res.ResRoot;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.Border;

import nu.xom.Attribute;
import nu.xom.Element;

public class Note extends FormPanel implements MouseListener, MouseMotionListener
{
	//mode source icons 
	static private Icon s_icoNew = new ImageIcon (NUtils.createImage(ResRoot.class, "add.gif"));
	static private Icon s_icoRename = new ImageIcon (NUtils.createImage(ResRoot.class, "update.gif"));
	static private Icon s_icoRemove = new ImageIcon (NUtils.createImage(ResRoot.class, "delete.gif"));
	static private Icon s_icoNop = new ImageIcon (NUtils.createImage(ResRoot.class, "nop.gif"));
	static private Icon s_icoClose= new ImageIcon (NUtils.createImage(ResRoot.class, "close.gif"));
	static private Icon s_icoCustomize= new ImageIcon (NUtils.createImage(ResRoot.class, "flat.gif"));
	
	/**
	 * Initial size, also restored when the note is expanded; a collapsed note is 20x20.
	 */
	static public final int DEFAULT_WIDTH = 200;
	static public final int DEFAULT_HEIGHT = 120;
	
	/**
	 * Grid cell indices; the constructor sets both to -1 until setGridLocation or
	 * snapToGridFromCurrentPosition assigns a cell.
	 */
	protected int m_nColumn, m_nRow;
	
	/**
	 * Press point in the note's own coordinates, kept so each drag event can be turned into an
	 * offset.
	 */
	private int m_startX, m_startY;
	
	/**
	 * Container that supplies grid sizes, selection handling, note removal and moving.
	 */
	private NoteView m_nvwParent;
	
	/**attribute modification button*/
	private JButton m_btnAttributeModifier;
	/**description label*/
	private JLabel m_lblDescription;
	
	private JButton m_btnCustomize;
	private JTextField m_txtAttrIn, m_txtAttrOut;
	private JComboBox m_cboGetters;
	private GridView m_grd;
	/**
	 * Swapped by setSelected; the unselected border is the grid's own border, captured before
	 * anything changes it.
	 */
	private Border m_brdSelected, m_brdUnselected;
	
	/**selected and collapsed flags*/
	private boolean m_bSelected, m_bCollapsed;

	/**currently selected getter*/
	private IValueGetter m_getter;
	/**initialized getters (names and (possibly not configured) instances)*/
	private Map<String, IValueGetter> m_mapGetterHistory = new HashMap<>();
	
	/**
	 * Current attribute mode; while it is NOP, writeToConv adds no attributes element.
	 */
	private NoteType m_nMode = NoteType.NOP;
	
	public Note(NoteView parent) throws FormException 
	{
		// Components are fetched by name after this, so the names used below must match those in
		// the form file.
		super(ResRoot.class.getResourceAsStream("note.xml"));
		
		m_nvwParent = parent;

		m_grd = (GridView)getComponentByName("grd");
		
		m_brdUnselected = m_grd.getBorder();
		//create also border
		m_brdSelected = BorderFactory.createLineBorder(Color.red, 1);
		
		m_btnAttributeModifier = (JButton)getButton("btnAttributeModifier");
		
		
		m_btnAttributeModifier.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent ae) 
			{
				// A new popup is built on every click, with one action per mode; choosing an entry
				// calls setAttributeModfifier.
				JPopupMenu popup = new JPopupMenu();
				popup.add(new AttributeModifierAction(m_btnAttributeModifier, NoteType.NEW));
				popup.add(new AttributeModifierAction(m_btnAttributeModifier, NoteType.RENAME));
				popup.add(new AttributeModifierAction(m_btnAttributeModifier, NoteType.REMOVE));
				popup.add(new AttributeModifierAction(m_btnAttributeModifier, NoteType.NOP));
				// The popup opens at the button's x/y within its own parent, applied as
				// coordinates on this note.
				popup.show(Note.this, ((JButton)ae.getSource()).getX(), ((JButton)ae.getSource()).getY());
			}
		}
		);
		//txtAttrIn / Out
		
		m_lblDescription = getLabel("lblDescription");
		
		m_txtAttrIn = getTextField("txtAttrIn");
		m_txtAttrOut = getTextField("txtAttrOut");

		getButton("btnDelete").setIcon(s_icoClose);
		getButton("btnDelete").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				// The repaint is needed so the area the note covered is redrawn once it is
				// removed.
				m_nvwParent.remove(Note.this);
				m_nvwParent.repaint();
			}
		}
		);
		
		m_cboGetters = getComboBox("cboGetters");
		// Every selection in the combo goes through the listener below to updateGetter.
		m_cboGetters.setModel(GetterCollection.getComboBoxModel());
		m_cboGetters.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				// The model's items must be String getter names, since the selected item is cast
				// to String.
				String strName = (String)m_cboGetters.getModel().getSelectedItem();
				updateGetter(strName);
			}
		}
		);
		
		m_btnCustomize = (JButton)getButton("btnCustomize");
		m_btnCustomize.setIcon(s_icoCustomize);
		m_btnCustomize.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				// The summary is refreshed after the dialog because customizing can change what
				// the getter reports.
				if(m_getter != null) {
					m_getter.showCustomizingDialog();
					updateSummary();
				}
				else
					JOptionPane.showMessageDialog(Note.this, "No getter selected.");
			}
		}
		);
		
		//preset the initial dimension
		setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		
		//mouse listeners on the note itself
		addMouseListener(this);
		addMouseMotionListener(this);
		
		//positions in grid
		m_nColumn = m_nRow = -1;
	}
	
	
	
	
	/**
	 * @param strName - new getter name
	 */
	protected void updateGetter(String strName) 
	{
		// A cached instance keeps its configuration: selecting A, then B, then A again returns the
		// same A object.
		m_getter = m_mapGetterHistory.get(strName);
		if(m_getter == null){
			// A new getter gets null in place of a saved element, plus a supplier that reads the
			// out field each time it is called, so later edits are seen.
			m_mapGetterHistory.put(strName, m_getter = GetterCollection.createInstance(strName));
			m_getter.configure(new IStringSupplier() {
				
				@Override
				public String getString() {
					//return the current content of out name
					return m_txtAttrOut.getText();
				}
			}, null);
		}
		// Runs for both cached and new getters, so the label always follows the selection.
		updateSummary();
	}




	/**
	 * ask getter for its summary and update description label
	 */
	public void updateSummary() 
	{
		// With no getter the label keeps its previous text.
		if(m_getter!= null)
			m_lblDescription.setText(m_getter.getSummary());
	}
	

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) 
	{
		m_startX = e.getX(); m_startY = e.getY();
		// Z-order 0 draws this note on top of its siblings.
		m_nvwParent.setComponentZOrder(this, 0);
		
		// An already selected note leaves the selection as it is, so one drag moves every selected
		// note; otherwise the others are cleared first.
		if(!m_bSelected){
			m_nvwParent.unselectAll();
			setSelected(true);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		//do dragged snap to grid
		m_nvwParent.snapToGridFromCurrentPosition();
	}

	
	@Override
	public void mouseDragged(MouseEvent e) {
		//move 
		m_nvwParent.moveSelectedNotes(m_startX - e.getX(), m_startY - e.getY());

	}

	@Override
	public void mouseMoved(MouseEvent e) {}

	public void snapToGrid() 
	{ int columns, rows;
		// Both counts are clamped to at least 1 so the divisions below never divide by zero.
		columns = m_nvwParent.getColumnCount();columns = columns >0 ? columns : 1;
		rows = m_nvwParent.getRowCount() ; rows = rows > 0 ? rows : 1; 
		
	int	width = m_nvwParent.getWidth() / columns;
	int	height = m_nvwParent.getHeight() / rows;
		
		// Centres the note in its cell: a parent 800 wide with 4 columns gives a width of 200, so
		// column 1 with a note 200 wide lands at 1*200+100-100 = 200.
		setLocation(m_nColumn * width + (width / 2) - getWidth() / 2, m_nRow * height + (height / 2) - getHeight() / 2);
	}

	/**
	 * from current coordinates, get the grid width/height and determine the row/column
	 */
	public void snapToGridFromCurrentPosition() 
	{
		//get the width, height from a parent
		int	width = m_nvwParent.getWidth() / m_nvwParent.getColumnCount();
		// Unlike snapToGrid, this needs both parent counts to be above zero.
		int	height = m_nvwParent.getHeight() / m_nvwParent.getRowCount();

		//get the real note middle point
		int centX = getX() + getWidth() / 2;
		// The note's centre, not its corner, decides the cell: x=250 with width 200 gives centX
		// 350, which with 200-wide cells is column 1.
		int centY = getY() + getHeight() / 2;
		
		//correct for grid range
		m_nColumn = centX / width;
		// Integer division truncates toward zero, so a centre at -50 still yields column 0.
		m_nRow = centY / height;
			
		//ask for snap to grid
		setLocation(m_nColumn * width + (width / 2) - getWidth() / 2, m_nRow * height + (height / 2) - getHeight() / 2);
		}


	/**
	 * @param column
	 * @param row
	 */
	public void setGridLocation(int column, int row) 
	{
		// Stores the cell first, because snapToGrid reads these fields.
		m_nColumn = column;
		m_nRow = row;
		snapToGrid();
	}




	/**
	 * @param b - selected or not
	 */
	public void setSelected(boolean b) 
	{
		// The border goes on the note panel itself, not on the grid.
		m_bSelected = b;
		
		if(b)
			setBorder(m_brdSelected);
		else
			setBorder(m_brdUnselected);
	}

	/**
	 * @return - is selected?
	 */
	public boolean isSelected() {
		return m_bSelected;
	}




	/**
	 * @param elParent - parent to which the attribute and getter subelements are added
	 */
	public void writeToConv(Element elParent) 
	{
		// A null parent writes nothing.
		if(elParent == null) return;
		//check for the mode-driven attributes starting
		if(m_nMode != NoteType.NOP){
			Element elAttr = null;
			//check for attributes present
			if(null ==(elAttr = elParent.getFirstChildElement("attributes"))){
				//create the element and append it back
				elParent.appendChild(elAttr = new Element("attributes"));
			}
			Element elNew = null;
			// Each mode appends a child named after it; NEW writes only "out", REMOVE only "in",
			// and RENAME writes both, taken from the fields at write time.
			switch (m_nMode) 
			{
				case NEW: 
					elAttr.appendChild(	
							(elNew = new Element("new"))
							);
					elNew.addAttribute(new Attribute("out", m_txtAttrOut.getText()));
				break;
					case RENAME:
					elAttr.appendChild(	
							(elNew = new Element("rename"))
							);
					elNew.addAttribute(new Attribute("in", m_txtAttrIn.getText()));
					elNew.addAttribute(new Attribute("out", m_txtAttrOut.getText()));
				break;
				case REMOVE: 					
					elAttr.appendChild(	
							(elNew = new Element("remove"))
							);
					elNew.addAttribute(new Attribute("in", m_txtAttrIn.getText()));
				break;
			}
			
		}
		//check for getter assigned
		if(m_getter != null) {
			// Same reuse rule as for "attributes": one shared "getters" child per parent.
			Element elGetters = elParent.getFirstChildElement("getters");
			if(elGetters == null){
				elGetters = new Element("getters");	//create element
				elParent.appendChild(elGetters);
			}
			//append getter to it
			Element elGetter = m_getter.toElement();
			// A getter that serializes to null adds nothing.
			if(elGetter != null)
				elGetters.appendChild(elGetter); 
		}
	}




	/**
	 * @param attribute - attribute to set in
	 */
	public void setInAttr(String attribute) {
		m_txtAttrIn.setText(attribute);
	}




	/**
	 * @param attribute - attribute to set out
	 */
	public void setOutAttr(String attribute) {
		m_txtAttrOut.setText(attribute);
	}
	
	/**
	 * Restores a getter from a saved element whose "class" attribute names it, and configures it
	 * from that element.
	 */
	public void initGetter(Element elGetter){
		String strClass = elGetter.getAttributeValue("class");
		//find the getter
		m_getter = GetterCollection.createInstance(strClass);
		m_getter.configure(new IStringSupplier() {
			
			@Override
			public String getString() {
				return m_txtAttrOut.getText();
			}
		}, elGetter);
		//set to map
		m_mapGetterHistory.put(strClass, m_getter);
		//set to gui
		m_cboGetters.setSelectedItem(strClass);
	}
	
	
	
	/**
	 * One popup entry per mode, with its label and icon taken from NoteType.
	 */
	class AttributeModifierAction extends AbstractAction
	{
		
		private JButton m_btnAttMod;
		
		private String m_strVerb;
		
		private NoteType m_nMode;
		
		public AttributeModifierAction(JButton btnAttMod, NoteType mode) {
			m_btnAttMod = btnAttMod;
			m_strVerb = mode.toString();
			m_nMode = mode;
			//add icon for the mode
			putValue(SMALL_ICON, mode.getIcon());
			//add name
			putValue(NAME, m_strVerb);
		}
		
		@Override
		public void actionPerformed(ActionEvent ae) 
		{
			Note.this.setAttributeModfifier(m_nMode);
		}
		
	}
	
	public void setAttributeModfifier(NoteType type)
	{
		//show new icon now
		m_btnAttributeModifier.setIcon((m_nMode = type).getIcon());
	}




	public void setCollapsed(boolean b) 
	{
		// Expanding always returns to the default size, not to any earlier size.
		m_bCollapsed = b;
		if(m_bCollapsed)
			setSize(20, 20);
		else
			setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	/**
	 * Attribute change modes; NOP means the attribute is left as it is.
	 */
	static enum  NoteType
	{
		NEW, RENAME, REMOVE, NOP;

		/**enumeration to icon map*/
		private static EnumMap<NoteType, Icon> s_mapTypeToIcon;
		static {
			s_mapTypeToIcon = new EnumMap<>(NoteType.class);
		}
		
		/**enumeration to verb map*/
		private static EnumMap<NoteType, String> s_mapTypeToVerb;
		static {
			s_mapTypeToVerb = new EnumMap<>(NoteType.class);
			
			s_mapTypeToVerb.put(NoteType.NEW, "New");
			s_mapTypeToVerb.put(NoteType.RENAME, "Rename");
			s_mapTypeToVerb.put(NoteType.REMOVE, "Remove");
			s_mapTypeToVerb.put(NoteType.NOP, "Nop");
			
			// The icons are the outer class's static fields, loaded from image resources.
			s_mapTypeToIcon.put(NoteType.NEW, s_icoNew);
			s_mapTypeToIcon.put(NoteType.RENAME, s_icoRename);
			s_mapTypeToIcon.put(NoteType.REMOVE, s_icoRemove);
			s_mapTypeToIcon.put(NoteType.NOP, s_icoNop);			
		}
		
		@Override
		public String toString(){
			// The verb is the popup entry's label, because the action uses toString as its NAME.
			return s_mapTypeToVerb.get(this);
		}
		
		/**
		 * @return - return appropriate icon for this type
		 */
		public Icon getIcon()
		{ 
			return s_mapTypeToIcon.get(this);
		}
	}

}
