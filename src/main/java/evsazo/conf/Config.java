package evsazo.conf;

import de.noon.config.ConfigFinder;

import evsazo.core.IModule;
import evsazo.core.tasks.OSDependentStuff;
import evsazo.core.tasks.TaskDesc;
import evsazo.res.bin.ResRoot;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Serializer;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * Private configuration class, providing access to config files. Provided is also the central point to
 * load/save/create/store configuration data.
 * 
 */
public class Config {
	/** Instance of the private configuration class. */
	private static Config s_instance = new Config();

	/** Integrated XML configuration. */
	private Document m_xmlConfig = null;

	/** Modules element. */
	private Element m_elmModules = null;

	/** Settings element matching the local host name. */
	private Element m_elmMachineSpecificSettings = null;

	/** Preferences element. */
	private Element m_elmPreferences = null;

	/** Most recently used file element. */
	private Element m_elmMru = null;

	/** Element holding the filename of a model file to autoload at startup. */
	private Element m_elmAutoOpen = null;

	/** File containing log4j configuration. */
	private String m_strLoggerConfig = "";

	/**
	 * Holds the platform default until a loaded configuration replaces it with the "locale"
	 * preference.
	 */
	private Locale m_locale = Locale.getDefault();

	/**
	 * Fetch the one and only instance of the private configuration class.
	 * 
	 * @return Instance of the private configuration class.
	 */
	public static Config getInstance() {
		return s_instance;
	}

	/**
	 * Private constructor to implement the <i>singleton</i> pattern.
	 */
	private Config() {
	}

	/**
	 * Loads the configuration as private configuration base information the given input stream.
	 * 
	 * @param is
	 *        Stream to read from.
	 */
	public void load(InputStream is) {
		// Must run first, since it sets m_strLoggerConfig, which the logger setup below reads. If
		// parsing fails, every field keeps its previous value.
		this.extractInformation(is);

		File fCurrentDir = new File(".");
		try {
			System.out.println("* current dir:   " + fCurrentDir.getCanonicalPath());
		} catch (Exception e) {
			// fail, but who cares
		}
		// The logger file path is resolved against the working directory. The finder also receives
		// a default resource name and Config.class to fall back on.
		DOMConfigurator.configure(ConfigFinder.initLogger(new File(fCurrentDir, m_strLoggerConfig), "default-log4j.xml", Config.class));

		// A failed copy is only printed, and loading continues.
		this.prepareBinaries();
	}

	/**
	 * Stores the configuration as private configuration base information to the given output stream.
	 * 
	 * @param os
	 *        Stream to store to.
	 */
	public void save(OutputStream os) {
		// Re-attaches the in-memory MRU list first, so the serialized tree holds the current
		// entries; without a preferences element there is no place for them.
		this.saveMruFiles();
		try {
			// Writes ISO-8859-1 with a four-space indent. Errors are only printed, and the stream
			// is left open for the caller.
			Serializer xsXmlFile = new Serializer(os, "ISO-8859-1");
			xsXmlFile.setIndent(4);
			xsXmlFile.write(m_xmlConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares binary files stored within the jar file, especially those needed by different target platforms and shall be made accessible
	 * from tools started besides the Information Miner.
	 */
	private void prepareBinaries() {
		// dom binary -- copy to temp
		try {
			OSDependentStuff.copyFileToTemp(ResRoot.class, "dom");
		} catch (Exception e) {
			// copying possibly failed, beside that, it's not a crucial error
			e.printStackTrace();
		}
	}

	/**
	 * Extracts the relevant information from an input stream.
	 * 
	 * @param is
	 *        File to open.
	 */
	private void extractInformation(InputStream is) {
		try {
			// On a parse error this returns early with every element field unset. getModules and
			// loadAvailableTasks need a modules element to exist.
			m_xmlConfig = new Builder().build(is);
		} catch (Exception e) {
			// no XML? report and stop
			System.err.println("* error during XML builder creation: " + e.getMessage());
			return;
		}

		// get modules overview
		Element elmRoot = m_xmlConfig.getRootElement();
		// Null when the root has no "modules" child.
		m_elmModules = elmRoot.getFirstChildElement("modules");

		// get preferences
		Element elmPrefs = elmRoot.getFirstChildElement("preferences");
		m_elmPreferences = elmPrefs;

		// get a file that shall be autoloaded
		if (elmPrefs != null) {
			m_elmAutoOpen = elmPrefs.getFirstChildElement("auto-open");

			// get settings depending on the machine used
			Element elmMachines = elmPrefs.getFirstChildElement("machine-specific");
			if (elmMachines != null) {
				try {
					// The child is named after the local host name; a host "lab1" reads
					// preferences/machine-specific/lab1. If the lookup fails, the field stays null
					// and machine-specific lookups return "".
					m_elmMachineSpecificSettings = elmMachines.getFirstChildElement(InetAddress.getLocalHost().getHostName());
				} catch (UnknownHostException e) {
					// own host name unknown, no machine specific settings
				}
			}
		}

		// locate the mru file placer
		m_elmMru = (m_elmPreferences == null) ? null : m_elmPreferences.getFirstChildElement("mru");
		// An empty mru element is created when absent, so the MRU methods always have an element
		// to use. Without preferences it is kept in memory only.
		if (m_elmMru == null) {
			m_elmMru = new Element("mru");
			if (m_elmPreferences != null) {
				m_elmPreferences.appendChild(m_elmMru);
			}
		}

		// get logger configuration
		Element elmLoggerConf = elmRoot.getFirstChildElement("logger-conf");
		if (elmLoggerConf != null) {
			// getValue concatenates the text of all descendants.
			m_strLoggerConfig = elmLoggerConf.getValue();
		}

		// The locale is built from the "locale" preference value, read only after m_elmPreferences
		// is set above. Without that value the locale stays as it was.
		if (getSetting("locale").length() > 0) {
			m_locale = new Locale(getSetting("locale"));
		}
	}

	/**
	 * Gets modules element.
	 * 
	 * @return All the modules.
	 */
	public Elements getModules() {
		return m_elmModules.getChildElements();
	}

	/**
	 * Returns "" when there is no block for this host or no child with that name; only the first
	 * match counts.
	 */
	public String getMachineSpecificSetting(String strVarname) {
		if (m_elmMachineSpecificSettings == null) {
			return "";
		}

		Element elm = m_elmMachineSpecificSettings.getFirstChildElement(strVarname);
		if (elm != null) {
			return elm.getValue();
		}

		// no setting found
		return "";
	}

	/**
	 * Gets a common setting.
	 * 
	 * @param strVarname
	 *        Name of the common setting (actually the element name).
	 * @return Value matching element name.
	 */
	public String getSetting(String strVarname) {
		if (m_elmPreferences == null) {
			return "";
		}

		// Only the first child with this name is read.
		Element elm = m_elmPreferences.getFirstChildElement(strVarname);
		if (elm != null) {
			return elm.getValue();
		}

		// no setting found
		return "";
	}

	/**
	 * Creates the element on first use and otherwise replaces its content. The call is ignored
	 * when there is no preferences element. The name must be a legal XML element name, or XOM
	 * throws.
	 */
	public void setSetting(String strVarname, String strValue) {
		if (m_elmPreferences == null) {
			return;
		}

		Element elm = m_elmPreferences.getFirstChildElement(strVarname);
		if (elm == null) {
			elm = new Element(strVarname);
			elm.appendChild(strValue);
			m_elmPreferences.appendChild(elm);
		} else {
			elm.removeChildren();
			elm.appendChild(strValue);
		}
	}

	/**
	 * Stores the most recently used files within the xml configuration tree.
	 */
	private void saveMruFiles() {
		if (m_elmPreferences == null) {
			return;
		}

		// delete old mru files
		Elements arrMruFiles = m_elmPreferences.getChildElements("mru");
		// Removes every mru child and then appends the current one, so exactly one mru element
		// ends up last under preferences.
		for (int i = arrMruFiles.size(); --i >= 0;) {
			m_elmPreferences.removeChild(arrMruFiles.get(i));
		}

		// re-attach the current mru-list
		m_elmPreferences.appendChild(m_elmMru);
	}

	/**
	 * Gets the list of recently used files.
	 * 
	 * @return Vector containing all the most recently used filenames.
	 */
	public Vector<String> getMruFiles() {
		// Entries come back in document order, oldest first, because new files are appended at the
		// end.
		Vector<String> vctMru = new Vector<String>();

		// read all filenames from mru element
		Elements arrMruFiles = m_elmMru.getChildElements("file");
		for (int i = 0; i < arrMruFiles.size(); ++i) {
			vctMru.add(arrMruFiles.get(i).getValue());
		}

		return vctMru;
	}

	/**
	 * Adds a filename to the list of most recently used files.
	 * 
	 * @param strFilename
	 *        Filename to add.
	 */
	public void addMru(String strFilename) {
		// read all filenames from mru element
		Elements arrMruFiles = m_elmMru.getChildElements("file");
		// A name already present is ignored and keeps its old position.
		for (int i = 0; i < arrMruFiles.size(); ++i) {
			if (arrMruFiles.get(i).getValue().equals(strFilename)) {
				return;
			}
		}

		// add entry
		Element elm = new Element("file");
		elm.appendChild(strFilename);
		m_elmMru.appendChild(elm);

		// shorten if necessary
		while (m_elmMru.getChildElements("file").size() > 5) {
			m_elmMru.removeChild(0);
		}
	}

	/**
	 * Gets a filename to autoload into the gui. If the element is not there, <code>null</code> shall be returned.
	 * 
	 * @return <code>File</code> object of a file to automatically load by the GUI or <code>null</code>.
	 */
	public File getAutoOpenFile() {
		if (m_elmAutoOpen != null) {
			// The path is used as stored, so a relative path resolves against the working
			// directory. Existence is not checked.
			return new File(m_elmAutoOpen.getValue());
		}

		// in case there is no such element
		return null;
	}

	public Locale getLocale() {
		return m_locale;
	}

	/**
	 * Goes thru the whole list of defined modules and collects all their tasks into a list.
	 * 
	 * @return List containing all the available tasks.
	 */
	public List<TaskDesc> loadAvailableTasks() {
		Elements lModules = m_elmModules.getChildElements();
		List<TaskDesc> lAllTasks = new Vector<TaskDesc>();

		// create module instance and fetch the lists of the task types defined by each module
		for (int i = lModules.size(); --i >= 0;) {
			IModule mod = null;
			String strModuleName = "";
			try {
				strModuleName = lModules.get(i).getAttributeValue("desc");
				// The "desc" attribute must hold a fully qualified class name.
				Class<?> clsModToLoad = Class.forName(strModuleName);

				try {
					// The class needs a public no-argument constructor and must implement IModule.
					// A module that fails to load, instantiate or initialise is reported and
					// skipped, and the others still load.
					mod = (IModule) clsModToLoad.newInstance();
					mod.initModule();
				} catch (Exception eImpossibru) {
					// creating an instance of the loaded class throws an exception
					System.out.println("couldn't create instance of module " + strModuleName);
					continue;
				}
			} catch (ClassNotFoundException e) {
				// module class not found
				System.out.println("couldn't load module " + strModuleName);
				continue;
			}

			// append defined tasks
			lAllTasks.addAll(mod.getModuleTasks());
		}

		return lAllTasks;
	}
}
