package evsazo;

import evsazo.conf.Config;
import evsazo.core.Evsazo;
import evsazo.core.Session;
import evsazo.gui.MainFrame;
import evsazo.gui.actions.ModelLoadAction;
import evsazo.utils.Utils;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Application-class. This is where the evsazo application starts and ends. Termination is delegated to
 * {@link VanRearGuard}.
 * 
 */
public class Application {
    /** Instance of the evsazo core. */
    private static Evsazo s_evsazo = null;

    /**
     * Fetches the {@link Evsazo} instance.
     * 
     * @return The one an only instance of the evsazo core.
     */
    public static Evsazo getEvsazo() {
        return s_evsazo;
    }

    /**
     * The infominers main function. The command line arguments might enable some features.
     * 
     * @param strArgs
     *            Command line arguments.
     */
    public static void main(String[] strArgs) throws Exception {
        // The core must be built before anything calls getEvsazo or getCurrentSession. Its
        // constructor also creates the first session and gives it the available task types.
        s_evsazo = new Evsazo(strArgs);

        Utils.loadLookAndFeel();

        SwingUtilities.invokeAndWait(() -> new MainFrame().setVisible(true));

        // auto open a model that has been set
        File fAutoOpen = Config.getInstance().getAutoOpenFile();
        if (fAutoOpen != null) {
            System.out.println(fAutoOpen.getAbsolutePath());
            // The action is invoked directly with a null event, so it must not read event data.
            // This runs only after the main frame is visible.
            new ModelLoadAction(fAutoOpen).actionPerformed(null);
        }
    }

    /**
     * Normal termination of the VM.
     * 
     * @param nStatus
     *            Status code passed to {@link VanRearGuard#exit(int)}.
     */
    public static void exit(int nStatus) {
        VanRearGuard.exit(nStatus);
    }

    /**
     * Shortcut to access the current session. Equivalent to <i>getEvsazo().getCurrentSession()</i>.
     * 
     * @return Current session.
     */
    public static Session getCurrentSession() {
        // Throws NullPointerException if called before main has created the core.
        return s_evsazo.getCurrentSession();
    }
}
