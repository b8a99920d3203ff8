/*
 * Swing window that reads a comma-separated table, marginalizes it and shows rules in a
 * RuleViewComponent. Sliders set the axis scales, a time position and a filter threshold. The
 * constructor builds the form from a resource XML and wires the controls to m_trends. It then sets
 * initial slider values, which fire the scale listeners. Loading a table fills the rel field,
 * which createRules then reads, and resets the time slider. The Play button starts a background
 * thread that steps the time slider while the shared m_bPlay flag stays true. A second press
 * clears the flag.
 */
package evsazo.temporal.rules.legacy;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;

import de.noon.table.common.Attribute;
import de.noon.table.common.intf.IAttribute;
import de.noon.table.common.intf.IAttributeValue;
import de.noon.table.common.intf.IRelationSchema;
import de.noon.table.flat.FlatRelation;
import de.noon.table.flat.FlatTuple;
import de.noon.table.flat.PreTuple;
import de.noon.table.io.CsvDomainsReader;
import de.noon.table.io.CsvTableReader;
import de.noon.table.io.ImporterException;
import de.noon.table.tree.intf.IRelation;

import evsazo.temporal.rules.fuzzy.FuzzyAntecedence;
import evsazo.temporal.rules.fuzzy.FuzzyConcepts;
import evsazo.temporal.rules.res.ResRoot;
import evsazo.temporal.rules.viewer.DefaultRuleFilter;
import evsazo.temporal.rules.viewer.RuleViewComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class TrendsViewerFrame extends JFrame {
	private static final Logger s_log = Logger.getLogger("im.tasks.temp.ruleview");

	///////////////////////////////////////////////////
	// Member data

	private FormPanel m_pnlMain = null;
	private JTextField m_txtTableFile = null;
	private JTextField m_txtSliceCount = null;
	private JTextField m_txtSlices = null;
	private RuleViewComponent m_trends = null;
	private JLabel m_lblScaleX;
	private JLabel m_lblScaleY;
	private JLabel m_lblScaleZ;
	private JLabel m_lblMinCuts;
	private JSlider m_sliScaleX;
	private JSlider m_sliScaleY;
	private JSlider m_sliScaleZ;
	private JSlider m_sliTime;
	private JTextArea m_txtInfo;
	private JList m_lstConcepts = null;
	private JSlider m_sliThreshold = null;
	/**
	 * Shared between the Play handler on the event thread and the playback thread; clearing it
	 * ends the loop at its next check.
	 */
	private boolean m_bPlay = false;

	/**
	 * The marginalized relation from the last table load; null until a load reaches the
	 * marginalization step.
	 */
	private IRelation rel = null;

	///////////////////////////////////////////////////
	// Ctror
	public TrendsViewerFrame() {
		try {
			// The layout and named components come from dialog-trendview.xml beside ResRoot; a
			// FormException is only logged, and the fields assigned after the failing call stay
			// null.
			m_pnlMain = new FormPanel(ResRoot.class.getResourceAsStream("dialog-trendview.xml"));

			m_txtTableFile = m_pnlMain.getTextField("txtTableFile");
			m_txtSlices = m_pnlMain.getTextField("txtSlices");
			m_txtSliceCount = m_pnlMain.getTextField("txtSliceCount");
			m_txtInfo = (JTextArea) m_pnlMain.getComponentByName("txtInfo");

			m_pnlMain.getButton("btnLoadTable").addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnLoadTable_actionPerformed(e);
				}
			});
			m_pnlMain.getButton("btnLoadDemo").addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnLoadDemo_actionPerformed(e);
				}
			});
			m_pnlMain.getButton("btnZoom100").addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// m_trends is read when the button is clicked, not when the listener is added,
					// so creating it further down in the constructor is enough.
					m_trends.zoom100();
				}
			});
			m_pnlMain.getButton("btnDrawMode").addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}
			});

			m_pnlMain.getButton("btnPlay").addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A second press only clears the flag; the running thread sees it on its next
					// loop check and exits.
					if (m_bPlay) {
						m_bPlay = false;
						return;
					}
					m_bPlay = true;

					m_sliTime.setValue(0);

					// Advances the time slider in a loop until playback is stopped
					Runnable r = new Runnable() {
						public void run() {
							// Steps one unit per pass and wraps to 0 after the maximum; with the
							// maximum of 400 set on load, one sweep takes at least 400 × 15 ms = 6
							// seconds.
							while (m_bPlay) {
								if (m_sliTime.getValue() < m_sliTime.getMaximum())
									m_sliTime.setValue(m_sliTime.getValue() + 1);
								else
									m_sliTime.setValue(0);

								try {
									Thread.sleep(15);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					};

					new Thread(r).start();
				}
			});

			m_lblScaleX = m_pnlMain.getLabel("lblScaleX");
			m_lblScaleY = m_pnlMain.getLabel("lblScaleY");
			m_lblScaleZ = m_pnlMain.getLabel("lblScaleZ");

			m_lblScaleX.setText("");
			m_lblScaleY.setText("");
			m_lblScaleZ.setText("");

			m_sliScaleX = (JSlider) m_pnlMain.getComponentByName("sliScaleX");
			m_sliScaleY = (JSlider) m_pnlMain.getComponentByName("sliScaleY");
			m_sliScaleZ = (JSlider) m_pnlMain.getComponentByName("sliScaleZ");
			m_sliTime = (JSlider) m_pnlMain.getComponentByName("sliTime");
			m_sliThreshold = (JSlider) m_pnlMain.getComponentByName("sliThreshold");

			m_sliThreshold.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt) {
					// The cast relies on the concept list below installing DefaultRuleFilter
					// instances; a null filter makes the change a no-op.
					DefaultRuleFilter rf = (DefaultRuleFilter) m_trends.getRuleFilter();
					if (rf == null)
						return;

					// Maps the slider's value to a fraction, so 75 becomes 0.75.
					rf.setThreshold(((double) m_sliThreshold.getValue()) / 100.0);
				}
			});
			m_sliScaleX.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt) {
					// The scale grows with the square of the slider value: the initial 29 gives
					// 841, while the label shows the raw 29.
					m_trends.setScaleX(m_sliScaleX.getValue() * m_sliScaleX.getValue());
					m_lblScaleX.setText(Integer.toString(m_sliScaleX.getValue()));
				}
			});
			m_sliScaleY.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt) {
					// Squared, then integer-divided by 100: the initial 109 gives 11881 / 100 =
					// 118, and any value below 10 gives 0.
					m_trends.setScaleY(m_sliScaleY.getValue() * m_sliScaleY.getValue() / 100);
					m_lblScaleY.setText(Integer.toString(m_sliScaleY.getValue()));
				}
			});
			m_sliScaleZ.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt) {
					// Squared and multiplied by 1000, so the initial 6 gives 36000.
					m_trends.setScaleZ(m_sliScaleZ.getValue() * m_sliScaleZ.getValue() * 1000);
					m_lblScaleZ.setText(Integer.toString(m_sliScaleZ.getValue()));
				}
			});
			m_sliTime.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt) {
					// The view's time is the slider value over 100, so the range 0 to 400 set on
					// load spans 0.0 to 4.0.
					m_trends.setTime(((double) m_sliTime.getValue()) / 100.0);
				}
			});

			m_lstConcepts = m_pnlMain.getList("lstConcepts");
			// The list shows the static model from FuzzyConcepts, so its entries come from there.
			m_lstConcepts.setModel(FuzzyConcepts.s_listConcepts);

			m_lstConcepts.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Each selection replaces the view's filter with a new DefaultRuleFilter for
					// the chosen concept, which the threshold slider then adjusts.
					m_trends.setRuleFilter(new DefaultRuleFilter((FuzzyAntecedence) m_lstConcepts.getSelectedValue()));

				}
			});

			m_trends = new RuleViewComponent();
			// The view takes the place of the form's placeholder label.
			m_pnlMain.getFormAccessor().replaceBean("lblPlaceholder", m_trends);

			m_txtSliceCount.setText("5");
			m_txtTableFile.setText("c:\\temp\\data\\e-clean-proj-fc-proj-red.tab");

			getContentPane().add(m_pnlMain);
			this.setSize(1100, 900);
			this.setTitle("Rule Viewer");

			// Sets the process-wide default locale, which affects all locale-sensitive formatting
			// that relies on the default.
			Locale.setDefault(Locale.US);

			// These run after m_trends exists, so the change events push the initial scales to the
			// view; a slider that already holds its value fires no event.
			m_sliScaleX.setValue(29);
			m_sliScaleY.setValue(109);
			m_sliScaleZ.setValue(6);

		} catch (FormException ex) {
			s_log.error(ex);
		}
	}

	// ===================================================

	protected void btnLoadTable_actionPerformed(ActionEvent e) {
		// Reads the schema and rows from the path in the text field, skips incomplete rows,
		// marginalizes, builds the rules and resets the time slider. Any exception is only
		// printed.
		try {
			File tabFile = null;
			tabFile = new File(m_txtTableFile.getText());

			// Read schema

			CsvDomainsReader r = new CsvDomainsReader(tabFile, ',');

			// The same file supplies the schema here and the rows below.
			IRelationSchema schm = r.getRelationSchema();

			// Read relation

			PreTuple pt;
			CsvTableReader tr = new CsvTableReader(tabFile, ',', schm);
			FlatRelation relation = new FlatRelation("ka", schm);
			while (true) {
				try {
					pt = tr.nextTuple();
				} catch (ImporterException ex) {
					// A read error counts as end of input, so the rows read so far are kept.
					pt = null;
				}
				if (pt == null)
					break;

				FlatTuple flt = new FlatTuple(pt, schm);
				// Rows with any missing value are skipped, not stored.
				if (flt.hasMissingValues())
					continue;

				relation.add(flt);
			}
			relation.seal();
			relation.flatten();

			// Remove some attributes.

			Vector vecAttrs = new Vector(schm.attributes());

			// Attributes are looked up by name; Vector.remove leaves the list unchanged when the
			// element is absent.
			vecAttrs.remove(schm.attribute("DaysInServiceLevel1"));
			vecAttrs.remove(schm.attribute("RoadType"));
			vecAttrs.remove(schm.attribute("Max7TempLevel0"));
			vecAttrs.remove(schm.attribute("FC"));

			// Sums out the listed attributes, so only the four removed above are kept.
			rel = relation.marginalize(vecAttrs);
			rel.recomputeConvenienceData(true);

			s_log.debug(rel.count() + " tuples in relation.");

			// createRules reads rel, so it must run after the assignment above.
			createRules();

			// Maps five nominal values of DaysInServiceLevel1 to indices 0 to 4.
			Map mapTimeMapping = new HashMap();
			mapTimeMapping.put("|-360_-_-91|", 0);
			mapTimeMapping.put("|-90_-_0|", 1);
			mapTimeMapping.put("|0_-_90|", 2);
			mapTimeMapping.put("|91_-_270|", 3);
			mapTimeMapping.put("|271_-_720|", 4);

			Integer iDis = null;

			Vector vecVar;
			vecVar = new Vector();
			vecVar.add(rel.schema().attribute("DaysInServiceLevel1"));

			// Splits rel into one group per DaysInServiceLevel1 value and looks up each group's
			// value in the map; values missing from the map are skipped.
			for (IRelation relGroup : (Collection<IRelation>) (Collection) rel.condition(vecVar)) {
				iDis = (Integer) mapTimeMapping.get(((IAttributeValue) relGroup.getConditionInstance().get(0)).getNominal());
				if (iDis == null)
					continue;
			}
			// Fixes the time range at 0 to 400; setting the value to 1 fires the time listener
			// when the previous value differs.
			m_sliTime.setMaximum(400);
			m_sliTime.setValue(1);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void btnLoadDemo_actionPerformed(ActionEvent e) {
	}

	private void createRules() {
		// Walks every combination of values of these three attributes, e.g. 3 × 2 × 4 = 24 passes,
		// then reports the size of the view's rule model in a dialog.
		IAttribute afc = rel.schema().attribute("FC");
		IAttribute ars = rel.schema().attribute("RoadType");
		IAttribute aat = rel.schema().attribute("Max7TempLevel0");

		Vector vfc = new Vector(afc.valuesAsList());
		Vector vrs = new Vector(ars.valuesAsList());
		Vector vat = new Vector(aat.valuesAsList());

		for (int i = 0; i < vfc.size(); i++) {
			for (int j = 0; j < vrs.size(); j++) {
				for (int k = 0; k < vat.size(); k++) {
					Vector vecVar = new Vector();
					vecVar.add(vrs.get(j));
					vecVar.add(vat.get(k));
				}
			}
		}

		JOptionPane.showMessageDialog(this, "# rules: " + m_trends.getRuleModel().size());

	}

	///////////////////////////////////////////////////
	// Static

	// ===================================================
	public static FlatRelation loadFlattedRelation(File fileTab, char _chTabDelim) {
		// Builds a sealed relation from a delimited file, keeping only complete rows with a weight
		// above 1. It returns null if either reader cannot open the file or if any row fails to
		// import.
		PreTuple pt = null;

		CsvDomainsReader rd = null;
		try {
			rd = new CsvDomainsReader(fileTab, _chTabDelim);
		} catch (Exception e) {
			System.out.println("ERROR: could not access dom file, message: " + e.getMessage());
			return null;
		}
		IRelationSchema schm = rd.getRelationSchema();
		FlatRelation relation = new FlatRelation("original", schm);

		CsvTableReader tr = null;
		try {
			tr = new CsvTableReader(fileTab, _chTabDelim, schm);
		} catch (Exception e) {
			System.out.println("ERROR: could not access tab file, message: " + e.getMessage());
			return null;
		}
		while (true) {
			pt = null;
			try {
				pt = tr.nextTuple();
			} catch (ImporterException ex) {
				// Unlike the button handler, a read error here discards the whole relation.
				return null;
			}
			if (pt == null)
				break;

			FlatTuple flt = new FlatTuple(pt, schm);
			if (flt.hasMissingValues())
				continue;
			// Rows with a weight of 1 or less are not added.
			if (pt.getWeight() <= 1)
				continue;
			relation.add(flt);
		}

		//  Removes the value ? from the attributes
		for (int j = 0; j < schm.attributes().size(); j++)
			((Attribute) schm.attribute(j)).removeValue("?");

		// Sealing comes after the ? values are removed from the schema.
		relation.seal();

		// Writes the schema and the relation to standard output.
		System.out.println(relation.schema());
		relation.print(true, 10);
		System.out.println("FINISHED");
		return relation;
	}

	// ===================================================
	public static void main(String[] args) throws Exception {
		// Sets up console logging for log4j before the frame is built.
		BasicConfigurator.configure();

		TrendsViewerFrame frm = new TrendsViewerFrame();
		// Closing exits the JVM only when launched from here; inside TrendsTask the frame keeps
		// JFrame's default close behavior, which hides it.
		frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frm.setVisible(true);

	}
}
