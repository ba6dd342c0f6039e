/*
 * Loads the mvc bundle on the first getInstance call and publishes the resulting MVCPropertiesBean
 * in the static field mvcPropBean_, which callers read after calling getInstance. A missing bundle
 * is printed and leaves that field null, though an instance is still created.
 */
package com.at21.wssp.common.mvc;

import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class PropertiesManager{
	private static PropertiesManager instance = null;

	public static MVCPropertiesBean mvcPropBean_ = null;

	public PropertiesManager() {
	}

	public static PropertiesManager getInstance() {
		if (instance == null) {
		    initialize();
		}
		return instance;
	}

	private static synchronized void initialize() {
		PropertyResourceBundle proResBndlForMVC = null;
		try {
			proResBndlForMVC = (PropertyResourceBundle)ResourceBundle.getBundle("com.at21.wssp.bsdt.web.properties.mvc");
			mvcPropBean_ = new MVCPropertiesBean(proResBndlForMVC);
		}
		catch (MissingResourceException misre) {
				misre.printStackTrace(System.err);
		}
		instance = new PropertiesManager();
	}

}
