/*
 * Copies database, image, controller, log configuration, upload and error-file settings out of a
 * properties bundle by fixed key names. The constructor compares every bundle key against the nine
 * known names; unmatched keys are ignored, and absent ones leave their field null. Database user,
 * password and URI are static, so every construction that finds them overwrites the values seen by
 * all instances. Upload directory and the error-file values can be replaced later through setters.
 */
package com.at21.wssp.common.mvc;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.PropertyResourceBundle;
import java.util.Vector;

public class PropertiesBean {
	public static final String PROPERTIES_BEAN_SESSION_KEY = "propertiesBean";

	private final String dbUserKey = "dbuser";

	private final String dbPassKey = "dbpass";

	private final String dbUriKey = "dburi";

	private final String imageKey = "image";

	private final String controllerKey = "controller";

	private final String logConfigKey = "logConfig";

	private final String uploadDirKey = "uploadDir";

	private final String errorFileNameKey = "Error_File_Name";

	private final String errorFileWwwPathKey = "Error_File_www_Path";

	/**
	 * Static and shared by every instance; the last parsed bundle containing dbuser wins.
	 */
	private static String dbUserName = null;

	private static String dbPassword = null;

	private static String dbUri = null;

	/**
	 * Per-instance values; null when their key is missing from the bundle.
	 */
	private String imagePath = null;

	private String controllerPath = null;

	private String log4jConfigPath = null;

	private String uploadDir = null;

	private String errFileName;

	private String errorFileWwwPath;

	public PropertiesBean() {
	}

	/**
	 * Keys are collected into a Vector first, then each is matched against the key names and its
	 * value read with getString.
	 */
	public PropertiesBean(PropertyResourceBundle proRB) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
		Enumeration enu = proRB.getKeys();

		Vector vec = new Vector();

		while (enu.hasMoreElements()) {
			vec.add(enu.nextElement());
		}

		for (int i = 0; i < vec.size(); i++) {
			if (((String) vec.elementAt(i)).equals(dbUserKey)) {
				dbUserName = proRB.getString(dbUserKey);
			} else if (((String) vec.elementAt(i)).equals(dbPassKey)) {
				dbPassword = proRB.getString(dbPassKey);
			} else if (((String) vec.elementAt(i)).equals(imageKey)) {
				imagePath = proRB.getString(imageKey);
			} else if (((String) vec.elementAt(i)).equals(controllerKey)) {
				controllerPath = proRB.getString(controllerKey);
			} else if (((String) vec.elementAt(i)).equals(logConfigKey)) {
				log4jConfigPath = proRB.getString(logConfigKey);
			} else if (((String) vec.elementAt(i)).equals(dbUriKey)) {
				dbUri = proRB.getString(dbUriKey);
			} else if (((String) vec.elementAt(i)).equals(uploadDirKey)) {
				uploadDir = proRB.getString(uploadDirKey);
			} else if (((String) vec.elementAt(i)).equals(errorFileNameKey)) {
				errFileName = proRB.getString(errorFileNameKey);
			} else if (((String) vec.elementAt(i)).equals(errorFileWwwPathKey)) {
				errorFileWwwPath = proRB.getString(errorFileWwwPathKey);
			}
		}
	}

	/**
	 * Static, so readable without an instance; null until some bundle with the key has been
	 * parsed.
	 */
	public static String getDBUserName() {
		return (dbUserName);
	}

	public static String getDBPassword() {
		return (dbPassword);
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getControllerPath() {
		return controllerPath;
	}

	public String getLog4jConfigPath() {
		return log4jConfigPath;
	}

	/**
	 * Instance getter over a static field: returns the URI from whichever instance parsed one
	 * last.
	 */
	public String getDbUri() {
		return dbUri;
	}

	public void setUploadDir(String uploadDir) {
		this.uploadDir = uploadDir;
	}

	public String getUploadDir() {
		return uploadDir;
	}

	public void setErrFileName(String errFileName) {
		this.errFileName = errFileName;
	}

	public String getErrFileName() {
		return errFileName;
	}

	public void setErrorFile_WWWPath(String errorFile_WWWPath) {
		this.errorFileWwwPath = errorFile_WWWPath;
	}

	public String getErrorFile_WWWPath() {
		return errorFileWwwPath;
	}

}
