package com.at21.wssp.common.logging;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Facade implementation of {@link org.apache.log4j.Category Category} for easily
 * using the Apache logging facility. You should use this or any other Logging
 * interface instead of using System.out.println();
 * 
 */

public class Logger {
	private static final String className = Logger.class.getName();

	private Category category = null;

	static {
		Logger.initialize();
	}

	private static void initialize() {
	}

	private Logger() {
	}

	private Logger(String category) {
		this.category = Category.getInstance(category);		
	}

	private Logger(Category category) {
		this.category = category;
	}

	public static Logger getLogger(String category) {
		return new Logger(category);
	}

	public static Logger getLogger() {
		return new Logger("default");
	}

	public void trace(Object msg) {
		category.log(className, Priority.DEBUG, msg, null);
	}

	public void trace(Object msg, Throwable e) {
		category.log(className, Priority.DEBUG, msg, e);
	}

	public void debug(Object msg) {
		category.log(className, Priority.DEBUG, msg, null);
	}

	public void debug(Object msg, Throwable e) {
		category.log(className, Priority.DEBUG, msg, e);
	}

	public void info(Object msg) {
		category.log(className, Priority.INFO, msg, null);
	}

	public void info(Object msg, Throwable e) {
		category.log(className, Priority.INFO, msg, e);
	}

	public void severe(Object msg) {
		category.log(className, Priority.ERROR, msg, null);
	}

	public void warning(Object msg, Throwable e) {
		warn(msg, e);
	}

	public void warning(Object msg) {
		warn(msg);
	}

	public void severe(Object msg, Throwable e) {
		category.log(className, Priority.ERROR, msg, e);
	}
	
	public void warn(Object msg) {
		category.log(className, Priority.WARN, msg, null);
	}

	public void warn(Object msg, Throwable e) {
		category.log(className, Priority.WARN, msg, e);
	}

	public void error(Object msg) {
		category.log(className, Priority.ERROR, msg, null);
	}

	public void error(Object msg, Throwable e) {
		category.log(className, Priority.ERROR, msg, e);
	}

	public void fatal(Object msg) {
		category.log(className, Priority.FATAL, msg, null);
	}

	public void fatal(Object msg, Throwable e) {
		category.log(className, Priority.FATAL, msg, e);
	}

	/**
	 * Getting an instance of {@link org.apache.log4j.Category Category}. Getting
	 * the specific Logging library in case extended functionality is required.
	 * 
	 */
	public Category getCategory() {
		return category;
	}

	/**
   	 * Check whether the Log4J Category is enabled for DEBUG Priority.
	 */
	public boolean isDebugEnabled() {
		return category.isDebugEnabled();
	}

	/**
	* Check whether the Log4J Category is enabled for ERROR Priority.
	*/
	public boolean isErrorEnabled() {
		return category.isEnabledFor(Priority.ERROR);
	}

	/**
	* Check whether the Log4J Category is enabled for FATAL Priority.
	*/
	public boolean isFatalEnabled() {
		return category.isEnabledFor(Priority.FATAL);
	}

	/**
	 *  Check whether the Log4J Category is enabled for INFO Priority.
	 */
	public boolean isInfoEnabled() {
		return category.isInfoEnabled();
	}

	/**
	 * Check whether the Log4J Category is enabled for DEBUG Priority.
	 */
	public boolean isTraceEnabled() {
		return category.isDebugEnabled();
	}

	/**
	* Check whether the Log4J Category is enabled for WARN Priority.
	*/
	public boolean isWarnEnabled() {
		return category.isEnabledFor(Priority.WARN);
	}
}
