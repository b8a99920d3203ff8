/*
 * Views a rule model in a separate window as a pipeline task. The "rules" input slot must hold a
 * RuleModel, and the optional "concepts" slot supplies fuzzy concepts. Both constructors register
 * the two slots before any XML configuration is applied. run() checks the rules value and turns
 * any concepts value it can read into a ConceptsModel through ConceptsLoader. It then opens a
 * RuleViewController on the two models and finishes the run.
 */
package evsazo.temporal.rules.viewer;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.remote.SFile;
import evsazo.temporal.rules.fuzzy.ConceptsLoader;
import evsazo.temporal.rules.res.ResRoot;
import evsazo.utils.I18n;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * Rules viewer task.
 */
public class RulesViewerTask extends AbstractTask {


    // private static
    /////////////////////////////////////////////////////////////////////////

    /**
     * Logger for this class
     */
    private static final Logger s_log = Logger.getLogger("im.tasks.temp.traj");

    /**
     * Resource Bundle with GUI labels.
     */
    private static final I18n s_i18n = new I18n(ResRoot.class);


    // private attributes
	/////////////////////////////////////////////////////////////////////////

	/**
	 * In: rules.
	 */
    private ConnectionSlot m_slotInRules = null;
    
    /**
     * In: concepts.
     */
    private ConnectionSlot m_slotInConcepts = null;


    // construction
    /////////////////////////////////////////////////////////////////////////

    /**
	 * Ctor.
	 *
	 * @param tmng
	 *            Task manager for this task.
	 */
	public RulesViewerTask(TaskManager tmng)
    {
		super(tmng);
		registerSlots();
	}

	/**
	 * Ctor by XOM element.
	 *
	 * Process will attach task to the given manager.
	 *
	 * @param tmng
	 *            Task manager for this task.
	 * @param xml
	 *            XOM xml object.
	 */
	public RulesViewerTask(TaskManager tmng, Element xml)
    {
		super(tmng, xml, s_log);
        // Slots are registered before initSlotsFromXml so the stored XML values have named slots
        // to fill.
        registerSlots();
		initSlotsFromXml(xml, s_log);
    }


    // protected methods
	/////////////////////////////////////////////////////////////////////////

	protected void registerSlots() {
		// "rules" is declared to carry a RuleModel and "concepts" an SFile, but run() also accepts
		// a String for concepts.
		registerInputSlot(m_slotInRules
            = new ConnectionSlot(this, "rules", s_i18n, RuleModel.class));
        registerInputSlot(m_slotInConcepts
            = new ConnectionSlot(this, "concepts", s_i18n, SFile.class));
    }


    // implemented AbstractTask methods
    /////////////////////////////////////////////////////////////////////////

    public void run() {
        try {
            // If the run cannot begin, the method returns without reporting an error and without
            // calling helperFinishRun.
            helperBeginRun(s_log);
        } catch (Exception e) {
            return;
        }

        // The type is checked explicitly here because getValueForced returns a plain Object.
        Object oR = m_slotInRules.getValueForced(s_log);
        if (oR == null) {
            helperError("rule model is null", s_log);
            return;
        } else if (!(oR instanceof RuleModel)) {
            helperError("slot object is not a RuleModel but a " 
                + oR.getClass().getName(), s_log);
            return;
        }

        // cm stays null when the concepts slot is empty or holds an unsupported type, and the
        // controller is then built with a null concepts model.
        ConceptsModel cm = null;
        Object oC = m_slotInConcepts.getValueForced(s_log);
        if (oC != null) {
            if (oC instanceof SFile) {
                cm = (new ConceptsLoader(((SFile) oC).toFile())).loadModel();
            } else if (oC instanceof String) {
                cm = (new ConceptsLoader((String) oC)).loadModel();
            } else {
                s_log.warn("concepts slot object is of unsupported type (" 
                    + oC.getClass().getName() + "), ignoring slot");
            }
        }

        RuleViewController rvc = new RuleViewController((RuleModel) oR, cm);
        rvc.show();
			
		// Reached as soon as show() returns, after the viewer has been opened.
		helperFinishRun(s_log);
    }


}
