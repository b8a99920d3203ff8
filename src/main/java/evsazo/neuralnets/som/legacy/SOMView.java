/*
 * Shows a trained map in a Swing window. The top holds the chosen visualisation panel beside its
 * legend, and the bottom holds a tabbed table of the rows read from a data file whose first line
 * gives the column names. Clicking table rows turns their som_winner_unit cells into unit indices
 * and hands them to the panel to mark. selectedUnit copies the rows whose winner cell matches one
 * unit into a second tab. The data, columnNames and som_column fields are shared by these paths,
 * and setData must fill the first two before any table is built.
 */
package evsazo.neuralnets.som.legacy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
public class SOMView extends JFrame {
	/**
	 * The fields are set first because setData and setVisualisation read them; after that come the
	 * data, menu, visualisation, legend, and last the table built from the parsed data.
	 */
	public SOMView(String titel, int xSize, int ySize, double weights[][], File file, boolean isLabeling, boolean is_hex_grid, Vector labels, String labelUnit[], int distributeData[]) {
		setTitle(titel);
		this.xSize = xSize;
		this.ySize = ySize;
		this.weights=weights;
		this.file=file;
		this.isLabeling=isLabeling;
		this.is_hex_grid=is_hex_grid;
		this.labels=labels;
		this.labelUnit=labelUnit;
		this.distributeData=distributeData;
		getContentPane().setLayout(new BorderLayout());
	 
		// Fills data and columnNames from the file; the DefaultTableModel further down is built
		// from them, so this must run first.
		setData();
		/* Create and set up the menu bar.*/
		menubar = new JMenuBar();
		menubar.add(createFileMenu());
		getContentPane().add(menubar, BorderLayout.NORTH);
		/* Create and set up the content pane.*/
		JScrollPane scroll_top = new JScrollPane(setVisualisation(titel));			//Visualisation
		// Both scroll panes are kept in fields so showVisualisation can swap their contents later
		// without rebuilding the split panes.
		scroll_right=scroll_top;
		// Legend is handed the panel that setVisualisation assigned just above, so the
		// visualisation must be created first.
		legend = new Legend(this,panel, titel, isLabeling); 					//Legend
		legend.setPreferredSize(new Dimension(250, 400));
		JScrollPane scroll_bottom = new JScrollPane(legend);
		scroll_left=scroll_bottom;
		JSplitPane splitpane_top = new JSplitPane(SwingConstants.VERTICAL);
		splitpane_top.setLeftComponent(scroll_left);
		splitpane_top.setRightComponent(scroll_right);
		splitpane_top.setOneTouchExpandable(true);
		splitpane_top.setContinuousLayout(true);	
		//Prepare table and data	
		DefaultTableModel dtm = new DefaultTableModel(data,columnNames);
		// Declared final so the header listener below can call its sort.
		final PrepareTable tp=new PrepareTable(dtm);
		table= new JTable(tp);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		scroll_table=new JScrollPane(table);
		scroll_table.setPreferredSize(new Dimension(850, 100));
		tab_data= new JTabbedPane();
		tab_data.addTab("Data",scroll_table);
	 	
	
		JSplitPane splitpane_bottom = new JSplitPane(SwingConstants.HORIZONTAL);
		splitpane_bottom.setTopComponent(splitpane_top);
		splitpane_bottom.setBottomComponent(tab_data);
		splitpane_bottom.setOneTouchExpandable(true);
		splitpane_bottom.setContinuousLayout(true);
		 
		//sort in columns
		table.getTableHeader().addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e){
					
					// Only double clicks sort; single clicks on the header are ignored.
					if(e.getClickCount()<2)
						return;
					
					int viewColumn = table.columnAtPoint(e.getPoint());
					// The view column is converted to its model index, so sorting still targets
					// the clicked column after columns are dragged into a new order.
					int modelIndex = table.convertColumnIndexToModel(viewColumn);

					tp.sort(modelIndex);
				}
		});
		
		table.addMouseListener(new MouseAdapter(){			
			public void mouseClicked(MouseEvent e){
				// Any click in the table sends the current selection to the panel, even if the
				// selection did not change.
				selectedRows(table);
			}
			
		});
		
		getContentPane().add(splitpane_bottom, BorderLayout.CENTER);
		// Closing the window only hides it; the Quit menu item also disposes it.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setLocation(50,50);
		pack();
	
	}
	
	/**
	 * Finds the column titled som_winner_unit by scanning the headers, reads each selected row's
	 * cell through readWinner and passes the unit indices to the panel. If no column has that
	 * title, som_column keeps its previous value, 0 at first.
	 */
	public void selectedRows(JTable table){
		
		// Sized by the selection count, so with nothing selected an empty array is sent.
		int[] unit=new int[table.getSelectedRowCount()];
						
		for(int a=0; a<table.getColumnCount();a++){
			
			if(table.getColumnName(a).equals("som_winner_unit")){
				// Stored as a view index, which matches table.getValueAt below; countRows stores a
				// model index into the same field.
				som_column=a;
				}
		}
				
		int[]rows=table.getSelectedRows();
		
		for(int b=0; b<table.getSelectedRows().length;b++){
		
			unit[b]=readWinner(table.getValueAt(rows[b], som_column));
				
		}
		
		showWinner(unit);
				
	}

	private JMenu createFileMenu() {
		JMenu menu = new JMenu("File");
		menu.setMnemonic('f');
		JMenuItem menuItem = new JMenuItem("Save PNG Image ...",'p');
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				saveImage(null);
			}
		});
		menu.add(menuItem);
		menu.addSeparator();
		menuItem = new JMenuItem("Quit",'q');
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				setVisible(false);
				dispose();
			}
		});
		menu.add(menuItem);
		return menu;
	}

	private JFileChooser createChooser() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileHidingEnabled(true);
		chooser.setAcceptAllFileFilterUsed(true);
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileView(null);
		return chooser;
	}

	/**
	 * Opens a save dialog and writes the panel's image as PNG to the chosen file; cancelling
	 * returns without writing, and an IOException is shown in an error dialog.
	 */
	public void saveImage(File directory) {
		JFileChooser chooser = createChooser();
		
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		if (chooser.showDialog(this, null) != JFileChooser.APPROVE_OPTION)
			return;
				
		try {
			ImageIO.write(panel.makeImage(), "png",
					new FileOutputStream(chooser.getSelectedFile()));
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Could not save the image", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Expects cell text of the form x_y with 1-based coordinates; "3_2" gives x=2 and y=1, which
	 * Index.getIndex turns into a unit index.
	 */
	public int readWinner(Object obj)
	{
		
		String [] w = obj.toString().split("_");
		int x = Integer.parseInt(w[0]) - 1 ;
		int y = Integer.parseInt(w[1]) - 1 ;				
		return Index.getIndex(x, y, xSize, ySize);
		
	}

	/**
	 * Builds the panel for one of three exact titles, stores it in panel and returns it; each
	 * panel is registered as its own mouse listener. Only the U-Matrix receives the weights.
	 */
	public JPanel setVisualisation(String titel){
		if (titel.equals("DensityView")){
			panel = new DensityView(this, xSize, ySize, isLabeling, is_hex_grid, labels,labelUnit,distributeData);
			panel.setLayout(new BorderLayout());
			panel.setPreferredSize(new Dimension(600, 400));
			panel.addMouseListener(panel);
			validate();
			return panel;
		}
		else if (titel.equals("Histogram")){
			panel = new Histogram(this,xSize, ySize, isLabeling, is_hex_grid, labels,labelUnit,distributeData);
			panel.setLayout(new BorderLayout());
			panel.setPreferredSize(new Dimension(600, 400));
			panel.addMouseListener(panel);
			validate();
			return panel;
		}
		else if (titel.equals("U-Matrix")){
			panel = new UMatrix(this,xSize, ySize, weights, isLabeling, labels,labelUnit,distributeData);
			panel.setLayout(new BorderLayout());
			panel.setPreferredSize(new Dimension(600, 400));
			panel.addMouseListener(panel);
			validate();
			return panel;
		}
		return null;
	}
	
	/**
	 * Shows the named visualisation in place of the current one, beside a legend of its own.
	 */
	public void showVisualisation(String titel){
		scroll_right.setViewportView(setVisualisation(titel));
		// The legend is rebuilt because it is tied to the panel object that setVisualisation just
		// replaced.
		legend = new Legend(this, panel, titel, isLabeling);
		legend.setPreferredSize(new Dimension(250, 400));
		scroll_left.setViewportView(legend);
	}

	/**
	 * Reads the file twice. The first pass counts lines and takes the column count from the header
	 * tokens; the second fills columnNames from the header and data from the remaining lines as
	 * Strings. Tokens split on tab, space and comma, so the header "a b,som_winner_unit" gives 3
	 * columns, and a file of 11 lines gives 10 data rows.
	 */
	public void setData(){
		int row = 0;
		int col = 0;
		
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(file));
			String zeile = null;
			while ((zeile = in.readLine()) != null){
				int i=0;
				// Only the first line decides the column count.
				if(row==0){
					System.out.println(zeile);
					StringTokenizer st = new StringTokenizer(zeile, "\t ,");
					while (st.hasMoreTokens())
					{
						i++;
						col=i;
						st.nextElement();
					}
				}
				row++;
			}
			
			
			System.out.println("Rows: "+(row-1)+" Columns: "+col);
			in.close();
			// Subtracting one leaves the header line out of the data rows.
			data = new Object[row-1][col];
			columnNames = new String[col];
			int rw=0;
			
			BufferedReader r = new BufferedReader(new FileReader(file));
			String zeile2 = null;
			while ((zeile2 = r.readLine()) != null){
				
				StringTokenizer st = new StringTokenizer(zeile2, "\t ,");
				int j =0;
				
				while (st.hasMoreTokens())
				{
					
					if(rw==0){
						String head=st.nextToken();
						columnNames[j]=head;
						System.out.println(columnNames[j]);
					}
					else{
						data[rw-1][j]=st.nextToken();
					}
					j++;
				}
				
				rw++;
			}
			r.close();
			
		}
		catch (IOException e)
		{
			// A read error is only printed, and construction goes on with the fields as they
			// stand.
			System.out.println("Fehler beim lesen der Datei");
			System.err.println(e.getMessage());
		}
		
		
	}

	/**
	 * Hands the unit indices to the panel to mark.
	 */
	public void showWinner(int unit[]){
		
		panel.setWinner(unit);
	
	}
	
	
	/**
	 * Counts the data rows whose som_winner_unit text equals the unit's 1-based x_y form;
	 * unit[0]=2 and unit[1]=0 give "3_1". It also sets som_column to the model index of that
	 * column, which selectedUnit relies on after calling it.
	 */
	public int countRows(int unit[]){
		
		int counter=0;
		String row_unit1="";
		String row_unit2="";
		String value="";
		
		row_unit1=String.valueOf((unit[0]+1));
		row_unit2=String.valueOf((unit[1]+1));
		value=row_unit1+"_"+row_unit2;
		
		
		for(int a=0; a<table.getColumnCount();a++){
			
			if(table.getColumnName(a).equals("som_winner_unit")){
				som_column=table.convertColumnIndexToModel(a);
				}
		}
		
		for(int i=0; i< data.length;i++){
						
			if(data[i][som_column].equals(value)){
					counter++;
				}
		}		
				
		return counter;
	}
	
	
	/**
	 * Copies every data row assigned to the given unit into a new table in the second tab. The tab
	 * is added the first time, and on later calls its title and content are replaced.
	 */
	public void selectedUnit(int unit[]){
		
		String row_unit1="";
		String row_unit2="";
		String value="";
		
		
		row_unit1=String.valueOf((unit[0]+1));
		row_unit2=String.valueOf((unit[1]+1));
		value=row_unit1+"_"+row_unit2;
		
	
		// Must run before the loop below, both to size the result array and to set som_column to
		// the model index used to read data.
		int number_rows=countRows(unit);
		// Holds the last column index, so the inclusive loop below copies every column.
		int numberOfCols = data[0].length-1 ;
		
		int rw=0;
		
		Object selected_rows[][]=new Object[number_rows][data[0].length];

		for(int i=0; i< data.length;i++){
		
			if(data[i][som_column].equals(value)){
			
				//Columns
				for(int j=0;j<=numberOfCols;j++){
									
					selected_rows[rw][j]=data[i][j];
				
				}
				rw++;
			}
			
		}
				
				
		
		DefaultTableModel dtm = new DefaultTableModel(selected_rows, columnNames);
		PrepareTable tp=new PrepareTable(dtm);
		table_unit= new JTable(tp);
		table_unit.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JScrollPane scroll_data_unit_upper=new JScrollPane(table_unit);
		// Tab 0 always holds the full data table, so index 1 is the per-unit tab.
		if(tab_data.getTabCount()<2){
			tab_data.add("Data unit "+value,scroll_data_unit_upper);
		}
		else{ 
			tab_data.setTitleAt(1,"Data unit "+value);
			tab_data.setComponentAt(1,scroll_data_unit_upper);
		}
		
		
		table_unit.addMouseListener(new MouseAdapter(){			
			// Clicks in the unit table mark the winners of its selected rows, read from its own
			// som_winner_unit column.
			public void mouseClicked(MouseEvent e){
				selectedRows(table_unit);
			}
			
		});
		
	}
	
	
	/**
	 * Current visualisation, replaced by each setVisualisation call and used by the legend, image
	 * export and winner marking.
	 */
	private Visualisation panel;
	private Legend legend;
	private JMenuBar menubar;
	private int xSize;
	private int ySize;
	private boolean isLabeling=false;
	private boolean is_hex_grid=false;
	private String labelUnit[]	=null;
	private Vector labels		=null;
	private int distributeData[]=null;

	private double weights[][];
	private File file;
	private JScrollPane scroll_right;
	private JScrollPane scroll_left;
	private JScrollPane scroll_table;
	private JTabbedPane tab_data;
	private JTable table;
	private JTable table_unit;
	private Object data[][];
	private String columnNames[];
	/**
	 * Index of the som_winner_unit column, set by selectedRows as a view index or by countRows as
	 * a model index.
	 */
	private int som_column;
}
