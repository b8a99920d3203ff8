package evsazo.core.tasks.slots;

import com.jgoodies.forms.layout.RowSpec;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.slots.gui.ISlotGui;
import evsazo.utils.Utils;

import javax.swing.JComponent;

import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.Node;

import org.apache.log4j.Logger;

/**
 * a slot with fixed data type T that always holds a valid expression that
 * returns type T
 * 
 * @param <T>
 *            the type of data returned when the expression gets evaluated
 */
public abstract class InputSlot<T> extends AbstractSlot {

	/**
	 * Unused within these slot classes.
	 */
	public static final boolean IRRELEVANT = true;

	/**
	 * doDataExchange compares its direction against MODEL_TO_GUI only. Any false value, including
	 * GUI_TO_MODEL, runs the gui-to-model branch.
	 */
	public static final boolean MODEL_TO_GUI = true;
	public static final boolean GUI_TO_MODEL = false;

	/** the gui representation of the Slot/Expression */
	protected ISlotGui m_gui = null;

	/**
	 * a special constructor that may be called in situations when no log4j is
	 * initialized yet
	 * 
	 * @param task
	 * @param name
	 * @param description
	 */
	public InputSlot(AbstractTask task, String name, String description) {
		super(task, name, description);
	}

	/**
	 * returns the actual value or evaluates it
	 * 
	 * @return the value
	 */
	public abstract T getValue(Logger log);

	public abstract void setExpression(String strExpression, Logger log)
			throws InvalidExpressionException;

	/**
	 * returns the expression which is the foundation of the value
	 * 
	 * @return the string defining what to get
	 */
	public abstract String getExpression();

	/**
	 * checks whether the expression ist formally correct returns a type T
	 * result
	 * 
	 * @param strExpression
	 */
	public abstract void checkExpression(String strExpression, Logger log)
			throws InvalidExpressionException;

	public abstract void setValueDirect(Object obj);

	/**
	 * 
	 * @return get the gui for the slot
	 */
	public JComponent getGui() {
		// This is null when a subclass could not build its gui.
		return (JComponent) m_gui;
	}

	public RowSpec getRowSpec() {
		// Centred vertically, at least 20dlu or the preferred height, and never grows.
		return new RowSpec("center:max(20dlu;default):none");
	}

	protected void setOptionalXml(Element elem) {
		return;
	}

	protected void getOptionalXml(Element elem) {
		return;
	}

	public void setInputHint(String hint) {
		// Requires m_gui to exist, so subclasses call this only after creating their gui.
		m_gui.setHint(hint);
	}

	/**
	 * Produces <islot name="..."><expr>...</expr></islot>, with any subclass children appended
	 * after expr. An empty expression leaves expr without children.
	 */
	public Node getXml() {
		Element eReturn = new nu.xom.Element("islot");
		eReturn.addAttribute(new nu.xom.Attribute("name", this.getName()));

		Element eExpression = new nu.xom.Element("expr");
		String strExpression = getExpression();

		/* handle XML expr-tags! */
		if (strExpression.length() > 0) {
			/* do that only if expr has been set already */
			if (strExpression.charAt(0) == '<') {
				// Text starting with '<' is embedded as real XML. If it does not parse, it is
				// stored as plain text instead.
				try {
					Builder parser = new Builder();
					nu.xom.Document doc = parser.build(strExpression, "");
					// The root still belongs to the parsed document, and a XOM node can have only
					// one parent, so a copy is appended.
					eExpression.appendChild(doc.getRootElement().copy());
				} catch (Exception e) {
					eExpression.appendChild(strExpression);
				}
			} else {
				eExpression.appendChild(strExpression);
				Utils.makeElementSpacePreserving(eExpression);
			}
		}

		eReturn.appendChild(eExpression);

		// Called last, so subclass elements such as IntegerSlot's min and max always follow expr.
		setOptionalXml(eReturn);
		return eReturn;
	}

	/**
	 * A null element or a missing expr leaves the slot unchanged. An invalid expression is logged,
	 * not thrown, and getOptionalXml is then skipped.
	 */
	public void initFromXml(Element xmlSlot, Logger log) {
		if ((log != null) && (log.isTraceEnabled())) {
			log.trace("...");
		}

		if (xmlSlot == null) {
			return;
		}

		try {
			Element eExpr = xmlSlot.getFirstChildElement("expr");
			if (eExpr == null) {
				return;
			}

			// With several children, or a single element child as getXml stores an XML
			// expression, only the element children are serialised and concatenated as XML; text
			// nodes between them are dropped. A single text child is taken as it is.
			if ((eExpr.getChildCount() > 1) || (eExpr.getChildElements().size() > 0)) {
				StringBuffer sToCheck = new StringBuffer();
				for (int i = 0; i < eExpr.getChildCount(); i++) {
					if (eExpr.getChild(i) instanceof Element) {
						sToCheck.append(eExpr.getChild(i).toXML());
					}
				}
				if ((log != null) && (log.isDebugEnabled())) {
					log.debug("expr-tag has " + eExpr.getChildCount()
							+ " children, so hand them over as XML");
				}
				setExpression(sToCheck.toString(), log);
			} else {
				setExpression(eExpr.getValue(), log);
			}

			getOptionalXml(xmlSlot);
		} catch (InvalidExpressionException e1) {
			if (log != null) {
				log.error(e1.getMessage());
			}
		}
	}

	/**
	 * sets the gui-value from the model value, if GUI_TO_MODEL, the contents
	 * of the gui are checked and, if updateModel is set, written to the model
	 * 
	 * @param direction
	 *            which data moves where
	 * @param updateModel
	 *            whether the checked gui contents are written to the model
	 * @param log
	 *            for all non serious problems
	 * @throws DataExchangeException
	 */
	public void doDataExchange(boolean direction, final boolean updateModel,
			final Logger log) throws DataExchangeException {

		// Model to gui only overwrites the gui text. Otherwise the gui text is checked first and
		// reaches the model only if updateModel is set. A failed check leaves the model untouched
		// and becomes a DataExchangeException.
		if (direction == MODEL_TO_GUI) {
			m_gui.setExpression(getExpression());
		} else {
			try {
				checkExpression(m_gui.getExpression(), log);
				if (updateModel) {
					setExpression(m_gui.getExpression(), log);
				}
			} catch (InvalidExpressionException e) {
				throw new DataExchangeException(this, e.getMessage());
			}
		}
	}
}
