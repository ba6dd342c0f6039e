/*
 * Read-only record of one function's mapping (id, model class name, view path and result name),
 * built by MVCPropertiesBean and read by WebController.
 */
package com.at21.wssp.common.mvc;

public class OneMVBean {
	private int applicationId;

	private String modelName;

	private String viewName;

	private String resultName;

	public OneMVBean(int aApplicationId, String aModelName, String aViewName,
	        String aResultName) {
		applicationId = aApplicationId;
		modelName = aModelName;
		viewName = aViewName;
		resultName = aResultName;
	}

	public int getApplicationId() {
		return applicationId;
	}

	public String getModelName() {
		return modelName;
	}

	public String getViewName() {
		return viewName;
	}

	public String getResultName() {
		return resultName;
	}

}
