package evsazo;

import evsazo.conf.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Guards the start and the end of the application: {@link #init(String[])} loads the configuration
 * and {@link #exit(int)} writes it back before the VM terminates.
 * <p>
 * The configuration is the file <i>evsazo.xml</i> in the working directory. As long as there is
 * none, the default configuration shipped as resource <i>evsazo/conf/evsazo.xml</i> is loaded; the
 * first exit then writes it to the file.
 */
public class VanRearGuard {
	/** Name of the configuration file in the working directory. */
	public static final String CONFIG_FILE = "evsazo.xml";

	/**
	 * Loads the configuration, which also sets up the logger and the native binaries.
	 * 
	 * @param strArgs
	 *            Command line arguments.
	 */
	public static void init(String[] strArgs) {
		File fConfig = new File(CONFIG_FILE);
		try (InputStream is = fConfig.isFile() ? new FileInputStream(fConfig) : Config.class.getResourceAsStream(CONFIG_FILE)) {
			Config.getInstance().load(is);
		} catch (Exception e) {
			System.err.println("* could not read the configuration: " + e.getMessage());
		}
	}

	/**
	 * Writes the configuration back to its file and terminates the VM.
	 * 
	 * @param nStatus
	 *            Status code of the VM.
	 */
	public static void exit(int nStatus) {
		try (OutputStream os = new FileOutputStream(CONFIG_FILE)) {
			Config.getInstance().save(os);
		} catch (Exception e) {
			System.err.println("* could not write the configuration: " + e.getMessage());
		}
		System.exit(nStatus);
	}
}
