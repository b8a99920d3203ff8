/*
 * Draws rules as shapes on a pair of labelled axes, handing each rule's shape to a RulePainter
 * while keeping its own stacking list that sets both paint order and click priority. A rule model
 * fills and updates that list through listener callbacks, a visibility model and an optional
 * filter choose which rules are painted, and a selection model receives clicks and lifts the
 * chosen rule to the top. Scale factors, axis heuristics and the current time are plain fields
 * with getters, and each setter repaints. Two lazily built child panels, a scale slider panel and
 * a time slider, push their values back into those setters.
 */
package evsazo.temporal.rules.viewer;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;

import de.noon.NUtils;
import de.noon.gui.drawing.NDrawingComponent;
import de.noon.gui.listenersmanager.NListenersManager;
import de.noon.rules.heuristics.ConfidenceHeuristic;
import de.noon.rules.heuristics.IHeuristic;
import de.noon.rules.heuristics.LiftHeuristic;
import de.noon.rules.heuristics.RecallHeuristic;
import de.noon.rules.heuristics.SupportHeuristic;

import evsazo.temporal.rules.Rule;
import evsazo.temporal.rules.viewer.res.ResRoot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RuleViewComponent extends NDrawingComponent implements RuleModelListener, RuleSelectionListener,
		PropertyChangeListener, IRuleDrawer {
	/**
	 * Starting values for the three scale fields; initComponent passes them through the setters
	 * again, and the scale sliders start from whatever the fields hold when they are built.
	 */
	protected static int DEFAULT_SCALE_X = 1000;
	protected static int DEFAULT_SCALE_Y = 200;
	protected static int DEFAULT_SCALE_Z = 200;

	// the rule holder model
	protected RuleSelectionModel m_mdlSelection;
	protected RuleVisibilityModel m_mdlVisibility;
	protected RuleModel m_mdlRules;
	protected NListenersManager m_mgrListeners;
	protected SliderComponent m_compSliders;
	protected TimeSliderComponent m_compTimeSlider;

	protected RulePainter m_painter;

	/**
	 * Arrow heads and axis lines are rebuilt from m_dMaxX and m_dMaxY by setupArrowHeads; the Y
	 * parts use negative y because screen y grows downward.
	 */
	protected GeneralPath m_shpArrowRight;
	protected GeneralPath m_shpArrowUp;
	protected Line2D.Double m_lineXAxis;
	protected Line2D.Double m_lineYAxis;
	protected double m_dScaleX = DEFAULT_SCALE_X;
	protected double m_dScaleY = DEFAULT_SCALE_Y;
	protected double m_dScaleZ = DEFAULT_SCALE_Z;

	/**
	 * Axis lengths in drawing units, zero until the first paint, when drawRulers sets them to 1000
	 * and 700.
	 */
	protected double m_dMaxX;
	protected double m_dMaxY;

	/**
	 * Stacking order: painted from index 0 upward so the last entry lies on top, and hit-tested
	 * from the end backward so a click finds the topmost rule first.
	 */
	protected List<Rule> m_lstZOrder;

	// currently selected heuristics (mainly for xy-axis)
	protected IHeuristic m_heuXAxis = new RecallHeuristic();
	protected IHeuristic m_heuYAxis = new LiftHeuristic();
	protected IHeuristic m_heuZAxis = new SupportHeuristic();
	// the currently selected inner heuristic
	protected IHeuristic m_heuInner = new ConfidenceHeuristic();
	/**
	 * Fractional time position; the time slider sets it to its value divided by GRAIN, so 250
	 * gives 2.5.
	 */
	protected double m_dTime = 0;
	/**
	 * Null means no filtering; only painting consults it, while hit-testing and tooltips check
	 * visibility alone.
	 */
	protected IRuleFilter m_fltRules;

	public RuleViewComponent() {
		initComponent();
	}

	/**
	 * The stacking list must exist before setRuleModel copies rules into it, and a visibility
	 * model must be set before any paint or hit test, since both use m_mdlVisibility without a
	 * null check.
	 */
	private void initComponent() {
		setupArrowHeads();
		m_lstZOrder = new Vector<Rule>();

		m_painter = new RulePainter(this);
		m_mgrListeners = new NListenersManager();
		// Translate then scale means a drawing point (x, y) lands at (0.8x + 90, 0.8y + 600); the
		// origin ends up at (90, 600) and the end of the X axis (1000, 0) at (890, 600).
		m_atZoomAndMove = new AffineTransform();
		m_atZoomAndMove.translate(90, 600);
		m_atZoomAndMove.scale(0.8, 0.8);

		setOpaque(false);
		setBackground(Color.WHITE);

		setScaleX(DEFAULT_SCALE_X);
		setScaleY(DEFAULT_SCALE_Y);
		setScaleZ(DEFAULT_SCALE_Z);

		// The tooltip is rebuilt on every mouse move from the pointer position converted into
		// drawing coordinates.
		addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				makeToolTip(getUserCoordsFromScreenCoords(e.getPoint()));
			}
		});

		// No selection model is set here, so until setRuleSelectionModel is called a click only
		// hit-tests and the painter gets a null selection model.
		setRuleModel(new RuleModel());
		setRuleVisibilityModel(new RuleVisibilityModel());

	}

	/**
	 * Each arrow is a closed triangle whose tip lies 15 units past the axis end with a 10-unit
	 * base; at construction both lengths are still zero, so the first shapes sit at the origin.
	 */
	private void setupArrowHeads() {
		m_shpArrowRight = new GeneralPath();
		m_shpArrowRight.moveTo(m_dMaxX, 0);
		m_shpArrowRight.lineTo(m_dMaxX, 5);
		m_shpArrowRight.lineTo(m_dMaxX + 15, 0);
		m_shpArrowRight.lineTo(m_dMaxX, -5);
		m_shpArrowRight.lineTo(m_dMaxX, 0);
		m_shpArrowUp = new GeneralPath();
		m_shpArrowUp.moveTo(0, -m_dMaxY);
		m_shpArrowUp.lineTo(5, -m_dMaxY);
		m_shpArrowUp.lineTo(0, -m_dMaxY - 15);
		m_shpArrowUp.lineTo(-5, -m_dMaxY);
		m_shpArrowUp.lineTo(0, -m_dMaxY);
		m_lineXAxis = new Line2D.Double(0, 0, m_dMaxX, 0);
		m_lineYAxis = new Line2D.Double(0, 0, 0, -m_dMaxY);
	}

	public RulePainter getRulePainter() {
		return m_painter;
	}

	public static Point2D.Double subtract(Point2D e1, Point2D e2) {
		return new Point2D.Double(e1.getX() - e2.getX(), e1.getY() - e2.getY());
	}

	public static Point2D.Double add(Point2D e1, Point2D e2) {
		return new Point2D.Double(e1.getX() + e2.getX(), e1.getY() + e2.getY());
	}

	/**
	 * Euclidean length of the point as a vector, for example (3, 4) gives 5.
	 */
	public static double length(Point2D e) {
		return Math.sqrt(e.getX() * e.getX() + e.getY() * e.getY());
	}

	@Override
	protected void view_mousePressed(MouseEvent e) {
		super.view_mousePressed(e);
		// m_ptInitial is read only after the superclass call; a click on empty space passes null
		// to the selection model.
		Rule r = getClickedRule(m_ptInitial);
		if (m_mdlSelection != null) {
			m_mdlSelection.setSelectedRule(this, r);
			if (r != null) {
				bringToFront(r);
			}
		}
	}

	/**
	 * Removing and re-adding moves the rule to the end of the list, the top of the stack; a rule
	 * not yet in the list is simply appended.
	 */
	protected void bringToFront(Rule r) {
		m_lstZOrder.remove(r);
		m_lstZOrder.add(r);
		repaint();
	}

	protected Rule getClickedRule(Point2D pt) {
		// Walks from the last entry down, so with [A, B, C] all containing the point, C is
		// returned.
		int i = m_lstZOrder.size();
		while (--i >= 0) {
			Rule r = m_lstZOrder.get(i);
			if (m_mdlVisibility.isVisible(r)
					&& m_painter.contains(r, pt, getTime())) {
				return r;
			}
		}
		return null;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// A copy of the Graphics is drawn on and disposed, so settings made here don't leak to the
		// caller; rulers go first so rules cover them.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			drawRulers(g2);
			for (int i = 0; i < m_lstZOrder.size(); i++) {
				Rule r = m_lstZOrder.get(i);
				if (m_mdlVisibility.isVisible(r)
						&& (m_fltRules == null || m_fltRules.canDraw(r))) {
					m_painter.paint(g2, r, getTime(), m_mdlSelection);
				}
			}
		} finally {
			g2.dispose();
		}
	}

	public void setRuleFilter(IRuleFilter f) {
		m_fltRules = f;
		repaint();
	}

	public IRuleFilter getRuleFilter() {
		return m_fltRules;
	}

	public void setRuleSelectionModel(RuleSelectionModel model) {
		if (m_mdlSelection != null) {
			m_mdlSelection.removeRuleSelectionListener(this);
		}
		if (model != null) {
			m_mdlSelection = model;
			m_mdlSelection.addRuleSelectionListener(this);
		}
		repaint();
	}

	public void setRuleModel(RuleModel model) {
		if (m_mdlRules != null) {
			m_mdlRules.removeRuleModelListener(this);
		}
		// Rebuilds the stacking list in the new model's iteration order, dropping any earlier
		// bring-to-front order; a null model only unhooks the old one.
		if (model != null) {
			m_mdlRules = model;
			m_lstZOrder.clear();
			for (Iterator<Rule> it = m_mdlRules.iterator(); it.hasNext();) {
				m_lstZOrder.add(it.next());
			}
			System.out.println("set model with " + model.size() + " rules");
			m_mdlRules.addRuleModelListener(this);
		}
		repaint();
	}

	public RuleModel getRuleModel() {
		return m_mdlRules;
	}

	public void setRuleVisibilityModel(RuleVisibilityModel model) {
		if (m_mdlVisibility != null) {
			m_mdlVisibility.removeVisibilityListener(this);
		}
		if (model != null) {
			m_mdlVisibility = model;
			m_mdlVisibility.addVisibilityListener(this);
		}
		repaint();
	}

	private void drawRulers(Graphics g) {
		if (g == null) {
			return;
		}
		// Axis lengths are fixed on every paint and the arrows rebuilt to match.
		m_dMaxX = 1000;
		m_dMaxY = 700;
		setupArrowHeads();
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setFont(new Font("Arial", Font.PLAIN, 24));
			g2.setColor(Color.BLACK);
			g2.draw(m_lineXAxis);
			g2.draw(m_lineYAxis);
			g2.fill(m_shpArrowRight);
			g2.fill(m_shpArrowUp);
			g2.drawString(m_heuYAxis.getName(), -40, -(int) m_dMaxY - 10);
			g2.drawString(m_heuXAxis.getName(), (int) m_dMaxX, 30);
			// The red line sits at y = -scaleY, the height where the Y ticks show the value 1.0.
			g2.setColor(Color.RED);
			g2.draw(new Line2D.Double(0, -1 * m_dScaleY, m_dMaxX, -1
					* m_dScaleY));
			g2.setColor(new Color(0, 0, 0));
			// X ticks step by 0.1 * scaleX and stop at value 1; with scaleX 500 they fall at 50,
			// 100, …, 500, labelled 0.10 to 1.00, and with scaleX 1000 the loop ends at 900 before
			// reaching 1.00.
			for (float i = 0; i < m_dMaxX; i += 0.1 * m_dScaleX) {
				if (i > 0 && i / m_dScaleX <= 1) {
					g2.drawLine((int) i, -5, (int) i, 5);
					g2.drawString(String.format("%10.2f", new Double(i
							/ m_dScaleX)), i - 63, 30);
				}
			}
			// Y ticks step by 0.5 * scaleY; with scaleY 200 they fall at 0, 100, …, 600, and every
			// one but 0 gets a label, 0.5 to 3.0.
			for (float i = 0; i < m_dMaxY; i += 0.5 * m_dScaleY) {
				g2.drawLine(-5, (int) -i, 5, (int) -i);
				if (i > 0) {
					g2.drawString(new Float(i / m_dScaleY).toString(), -60,
							-i + 8);
				}
			}
		} finally {
			g2.dispose();
		}
	}

	public void setNumberOfTimeFrames(int number) {
		getTimeSliderComponent().setTimeSpan(number);
	}

	/**
	 * Takes the frame count from the first rule's parameter count; an empty model leaves the
	 * slider unchanged.
	 */
	public void setNumberOfTimeFrames() {
		if (m_mdlRules.size() == 0) {
			return;
		}
		Rule r = m_mdlRules.get(0);
		getTimeSliderComponent().setTimeSpan(r.getNumberOfRuleParams());
	}

	@Override
	public IHeuristic getXAxisHeuristic() {
		return m_heuXAxis;
	}

	@Override
	public IHeuristic getYAxisHeuristic() {
		return m_heuYAxis;
	}

	@Override
	public IHeuristic getZAxisHeuristic() {
		return m_heuZAxis;
	}

	/**
	 * No null check; drawRulers calls getName on the X and Y heuristics, so a null there fails at
	 * the next paint.
	 */
	public void setXAxisHeuristic(IHeuristic heuXAxis) {
		m_heuXAxis = heuXAxis;
		repaint();
	}

	public void setYAxisHeuristic(IHeuristic heuYAxis) {
		m_heuYAxis = heuYAxis;
		repaint();
	}

	public void setZAxisHeuristic(IHeuristic heuZAxis) {
		m_heuZAxis = heuZAxis;
		repaint();
	}

	/**
	 * Returns the field itself, so a caller changing it alters the view without a repaint.
	 */
	public AffineTransform getTransform() {
		return m_atZoomAndMove;
	}

	public void setTransform(AffineTransform trans) {
		m_atZoomAndMove = trans;
		repaint();
	}

	public void setScaleX(double x) {
		m_dScaleX = x;
		repaint();
	}

	public double getScaleX() {
		return m_dScaleX;
	}

	public void setScaleY(double y) {
		m_dScaleY = y;
		repaint();
	}

	public double getScaleY() {
		return m_dScaleY;
	}

	public void setScaleZ(double z) {
		m_dScaleZ = z;
		repaint();
	}

	public double getScaleZ() {
		return m_dScaleZ;
	}

	public void setTime(double t) {
		m_dTime = t;
		repaint();
	}

	public double getTime() {
		return m_dTime;
	}

	/**
	 * Replaces the transform with identity, dropping the initial (90, 600) offset and 0.8 scale.
	 */
	public void zoom100() {
		m_atZoomAndMove = AffineTransform.getScaleInstance(1, 1);
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(800, 500);
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(200, 100);
	}

	protected void makeToolTip(Point2D pt) {
		Rule r = getClickedRule(pt);
		if (r == null) {
			setToolTipText("no rule");
			return;
		}
		// Builds HTML such as "C=yes <-- A=1 & B=2" with the consequent in the rule's colour,
		// followed by support, confidence and lift at index 0; Locale.US keeps the decimal point a
		// dot.
		String template = "<html><b><font color=\"%s\">%s</font> &lt;-- %s</b><br><font color=\"red\">Support: <b>%.2f</b></font>, <font color=\"green\">Confidence: <b>%.2f</b></font>, <font color=\"blue\">Lift: <b>%.2f</b></font></html>";
		StringBuffer sbAnts = new StringBuffer();
		String sCon = r.getConsequentAttribute() + "="
				+ r.getConsequentValue();
		int ac = r.getAntecedentAttributes().size();
		for (int i = 0; i < ac; i++) {
			String att = r.getAntecedentAttributes().get(i);
			sbAnts.append(att).append("=").append(r.getAntecedentValue(att));
			if (i < ac - 1) {
				sbAnts.append(" & ");
			}
		}
		setToolTipText(String.format(Locale.US, template, NUtils
				.colorToHtmlColor(r.getConsequentColor()), sCon, sbAnts
				.toString(), r.getSupport(0), r.getConfidence(0), r
				.getLift(0)));
	}

	// implementation of the RuleModelListener-interface

	@Override
	public void ruleAdded(RuleModelEvent e) {
		m_lstZOrder.add(e.getRule());
		repaint();
	}

	@Override
	public void ruleRemoved(RuleModelEvent e) {
		m_lstZOrder.remove(e.getRule());
		repaint();
	}

	@Override
	public void timeLabelsChanged(RuleModelEvent e) {
	}

	// implementation of the RuleSelectionListener-interface
	@Override
	public void ruleSelected(RuleSelectionEvent e) {
		bringToFront(e.getRule());
	}

	// implementation of the PropertyChangeListener-interface
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the visibility property triggers a repaint.
		if (evt.getPropertyName().equals(RuleVisibilityModel.VISIBLE)) {
			repaint();
		}
	}

	/**
	 * Three vertical sliders clamped to 10..5000, each driving one scale factor directly with its
	 * integer value.
	 */
	class SliderComponent extends JComponent implements ChangeListener {
		private RuleViewComponent m_view;
		private JSlider m_sldScaleX;
		private JSlider m_sldScaleY;
		private JSlider m_sldScaleZ;

		private JSlider createSlider(double init) {
			JSlider sld = new JSlider(JSlider.VERTICAL);
			// The listener is added before configuration, but the events fired while setting
			// minimum, maximum and value are ignored, because the field for this slider is not
			// assigned yet and no source comparison in stateChanged matches.
			sld.addChangeListener(this);
			sld.setPaintTicks(false);
			sld.setPaintLabels(false);
			sld.setMinimum(10);
			sld.setMaximum(5000);
			sld.setValue((int) init);
			return sld;
		}

		public SliderComponent(RuleViewComponent view) {
			m_view = view;
			setLayout(new FlowLayout());
			add(m_sldScaleX = createSlider(m_view.getScaleX()));
			add(m_sldScaleY = createSlider(m_view.getScaleY()));
			add(m_sldScaleZ = createSlider(m_view.getScaleZ()));
		}

		// implementation of the ChangeListener-interface

		@Override
		public void stateChanged(ChangeEvent e) {
			if (e.getSource() == m_sldScaleX) {
				m_view.setScaleX(m_sldScaleX.getValue());
			} else if (e.getSource() == m_sldScaleY) {
				m_view.setScaleY(m_sldScaleY.getValue());
			} else if (e.getSource() == m_sldScaleZ) {
				m_view.setScaleZ(m_sldScaleZ.getValue());
			}
		}

		@Override
		public Dimension getPreferredSize() {
			return new Dimension(100, 1000);
		}

		@Override
		public Dimension getMaximumSize() {
			return new Dimension(100, 1000);
		}

	}// SliderComponent

	/**
	 * Built on first request and reused afterwards.
	 */
	public SliderComponent getSliderComponent() {
		if (m_compSliders == null) {
			m_compSliders = new SliderComponent(this);
		}
		return m_compSliders;
	}

	/**
	 * Inner class to handle the time slider component.<br>
	 * The slider can handle a sequence of labels for the time units. These are
	 * set using {@link TimeSliderComponent#setTimeLabels(List)}. The event
	 * delivered to the {@link RuleViewComponent} in method
	 * {@link TimeSliderComponent#stateChanged(ChangeEvent)} will be normalized
	 * to an interval [0,labels.size()-1]
	 * 
	 */
	public class TimeSliderComponent extends FormPanel implements
			ChangeListener {
		private JSlider m_sldTime;
		private RuleViewComponent m_view;
		/**
		 * Each time frame is split into 100 slider steps, so the slider can stand between frames.
		 */
		private static final double GRAIN = 100.0;

		/**
		 * For a span of 4 the maximum becomes 300 and labels "1" to "4" sit at 0, 100, 200 and
		 * 300; setTimeLabels then sets the same maximum again and sends the labels to the rule
		 * model.
		 */
		public void setTimeSpan(int timespan) {
			if (m_sldTime != null) {
				m_sldTime.setMaximum((int) Math.round((timespan - 1) * GRAIN));
			}
			List<String> labels = new Vector<String>();
			for (int i = 1; i <= timespan; i++) {
				labels.add(String.valueOf(i));
			}
			setTimeLabels(labels);
		}

		@Override
		public void setEnabled(boolean enabled) {
			if (m_sldTime != null) {
				m_sldTime.setEnabled(enabled);
			}
		}

		public void setValue(int i) {
			if (m_sldTime != null) {
				m_sldTime.setValue(i);
			}
		}

		/**
		 * creates a new time slider component as {@link FormPanel}
		 * 
		 * @param myView
		 * 
		 * @throws FormException
		 *             on form errors
		 */
		public TimeSliderComponent(RuleViewComponent myView)
				throws FormException {
			// The layout comes from a form resource, and the component named "sldTime" is cast to
			// JSlider; a FormException reaches getTimeSliderComponent, which then falls back to a
			// message panel.
			super(ResRoot.class.getResourceAsStream("pnl-time.xml"));
			m_view = myView;
			m_sldTime = (JSlider) getComponentByName("sldTime");
			m_sldTime.addChangeListener(this);

		}

		/**
		 * creates a new time slider with dummy message
		 * 
		 * @param msg
		 */
		public TimeSliderComponent(String msg) {
			// This panel has no slider, so m_sldTime stays null and every method here checks it
			// before use.
			super(msg);
		}

		/**
		 * used to set some textual labels on the slider.<br>
		 * Set to empty {@link List} if no labels should be displayed.
		 * 
		 * @param labels
		 *            a list of {@link String}s
		 */
		public void setTimeLabels(List<String> labels) {
			// The labels also go into the rule model, with this component as the event source. The
			// message-only panel has no slider to label.
			getRuleModel().setTimeLabels(this, labels);
			if (m_sldTime == null) {
				return;
			}
			// A list of n labels gives a maximum of (n - 1) * GRAIN and places label i at i *
			// GRAIN.
			m_sldTime.setMaximum((int) Math.round((labels.size() - 1) * GRAIN));
			Dictionary<Integer, JComponent> dictionary = new Hashtable<Integer, JComponent>();
			for (int i = 0; i < labels.size(); i++) {
				dictionary.put(((int) Math.round(i * GRAIN)), new JLabel(
						labels.get(i)));
			}
			m_sldTime.setLabelTable(dictionary);
		}

		// implementation of the ChangeListener-interface
		@Override
		public void stateChanged(ChangeEvent e) {
			if (e.getSource() == m_sldTime) {
				// A value of 250 becomes time 2.5, halfway between the frames labelled "3" and
				// "4".
				m_view.setTime(m_sldTime.getValue() / GRAIN);
			}
		}
	}

	/**
	 * returns a Timeslider component in form of a {@link FormPanel}.
	 * 
	 * @return a timeslider component
	 */
	public TimeSliderComponent getTimeSliderComponent() {
		if (m_compTimeSlider == null) {
			try {
				m_compTimeSlider = new TimeSliderComponent(this);
			} catch (FormException e) {
				m_compTimeSlider = new TimeSliderComponent(
						"could not load time slider");
			}

		}
		return m_compTimeSlider;
	}

	@Override
	public IHeuristic getInnerHeuristic() {
		return m_heuInner;
	}

}
