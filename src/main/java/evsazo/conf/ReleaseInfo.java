package evsazo.conf;

import java.util.Date;

/**
 * This class stores ifominer application specific meta stuff. During the pre release process this is the place to be tuned.
 * 
 */
public class ReleaseInfo {
	/** Date of the build/compile/deployment of this product. */
	private static Date buildDate = new Date(1272453214857l);

	/** Name of the main developer. */
	private static String mainDeveloper = "Jane Example";

	/** Name of the project this <b>product</b> is part of. */
	private static String project = "Information Miner";

	/**
	 * Session builds the window title from its own literal, so changing this does not change the
	 * title.
	 */
	private static String version = "2.0";

	/**
	 * Fetches the date of the build of this release.
	 * 
	 * @return Date the build of this release took place.
	 */
	public static final Date getBuildDate() {
		return buildDate;
	}

	/**
	 * Fetches the build number.
	 * 
	 * @return Current build number.
	 */
	public static final int getBuildNumber() {
		// The build number is a literal in this method, not a field, so it must be edited here.
		return 636;
	}

	/**
	 * Fetches the retail name of the main developer.
	 * 
	 * @return Name of the main developer.
	 */
	public static final String getMainDeveloper() {
		return mainDeveloper;
	}

	/**
	 * Fetches the name of the project this release is connected to.
	 * 
	 * @return Name of the project.
	 */
	public static final String getProject() {
		return project;
	}

	/**
	 * The products version.
	 * 
	 * @return product's version
	 */
	public static final String getVersion() {
		return version;
	}
}
