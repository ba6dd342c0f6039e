/*
 * Contract for models WebController runs on multipart requests; they receive the parsed upload
 * holder besides the servlet objects.
 */
package com.at21.wssp.common.mvc;

import com.at21.wssp.common.upload.ContentFactory;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public interface FileModelInterface {
	public Object execute(HttpServletRequest request, HttpSession session, ServletContext servletContext,ContentFactory holder) throws Exception;
}
