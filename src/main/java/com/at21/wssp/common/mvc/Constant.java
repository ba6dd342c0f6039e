/*
 * Servlet path that WebController forwards to when chaining functions.
 */
package com.at21.wssp.common.mvc;

public class Constant{
	public static final String SERVLETPATH = "/webcontroller";
	
	public Constant() {
	}

}
