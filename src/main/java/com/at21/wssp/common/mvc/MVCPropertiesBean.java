/*
 * Maps four-character function ids to OneMVBean records read from a properties bundle. Keys are
 * sorted and taken three at a time: the first of each group supplies the model, the next the view,
 * the third the result.
 */
package com.at21.wssp.common.mvc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.PropertyResourceBundle;

public class MVCPropertiesBean{
	private HashMap oneMVBeans = new HashMap();

	public MVCPropertiesBean() {
	}

	public MVCPropertiesBean(PropertyResourceBundle mvcProperties)
	        throws NoSuchElementException, ArrayIndexOutOfBoundsException {
		OneMVBean oneMV;
		Enumeration enuForMvc = mvcProperties.getKeys();
		List list = new ArrayList();
		while (enuForMvc.hasMoreElements()) {
			list.add(enuForMvc.nextElement());
		}
		// A key count not divisible by three is only printed; parsing continues.
		if (list.size() % 3 != 0) {
			Exception exc = new Exception("mvc.properties");
			exc.printStackTrace(System.err);
		}
		Collections.sort(list);
		// Example: keys 1001a, 1001b and 1001c become the model, view and result of id 1001.
		for (int i = 0; i < list.size(); i = i + 3) {
			String applicationId = ((String) list.get(i)).substring(0, 4);
			oneMV = new OneMVBean(Integer.parseInt(applicationId),
			        mvcProperties.getString((String) list.get(i)),
			        mvcProperties.getString((String) list.get(i + 1)),
			        mvcProperties.getString((String) list.get(i + 2)));
			oneMVBeans.put(applicationId, oneMV);
		}
	}

	public OneMVBean getOneMVBean(String applicationCode) {
		return (OneMVBean) oneMVBeans.get(applicationCode);
	}
}
