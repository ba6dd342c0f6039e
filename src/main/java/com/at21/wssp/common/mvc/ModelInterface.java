/*
 * Contract for models WebController loads by class name and runs when no upload holder exists.
 */
package com.at21.wssp.common.mvc;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public interface ModelInterface {
	public Object execute(HttpServletRequest request, HttpSession session,
	        ServletContext servletContext) throws Exception;
}
