/*
 * Checks that each Logger method reaches the log4j Category of the same name at the expected
 * level, with or without a Throwable, and that the enabled checks follow the Category's level.
 */
package com.at21.wssp.common.logging;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class LoggerTest {

	@Test
	public void eachLevelReachesTheCategory() throws Exception {
		final List events = new ArrayList();
		// The capturing appender is attached to the category named like the logger, which is where
		// the logger's events are expected to arrive.
		Category.getInstance("wssp.test").addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				events.add(event);
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
		Logger logger = Logger.getLogger("wssp.test");
		logger.getCategory().setLevel(Level.DEBUG);
		// Turning off additivity keeps the events away from root appenders.
		logger.getCategory().setAdditivity(false);
		String[] methods = { "trace", "debug", "info", "severe", "warn", "warning", "error", "fatal" };
		// Paired with methods by index: trace and debug give DEBUG, warn and warning give WARN,
		// severe and error give ERROR.
		Level[] levels = { Level.DEBUG, Level.DEBUG, Level.INFO, Level.ERROR, Level.WARN, Level.WARN, Level.ERROR, Level.FATAL };
		Throwable failure = new Throwable();
		for (int i = 0; i < methods.length; i++) {
			// Each method is called with one and then two arguments, so events arrive in pairs at
			// 2i and 2i + 1; for "severe", i = 3, these are events 6 and 7, both at ERROR.
			Logger.class.getMethod(methods[i], Object.class).invoke(logger, methods[i]);
			Logger.class.getMethod(methods[i], Object.class, Throwable.class).invoke(logger, methods[i], failure);
			LoggingEvent plain = (LoggingEvent) events.get(2 * i);
			LoggingEvent withThrowable = (LoggingEvent) events.get(2 * i + 1);
			assertEquals(methods[i], levels[i], plain.getLevel());
			assertEquals(methods[i], plain.getMessage());
			assertNull(plain.getThrowableInformation());
			assertEquals(methods[i], levels[i], withThrowable.getLevel());
			assertSame(failure, withThrowable.getThrowableInformation().getThrowable());
		}
	}

	@Test
	public void enabledChecksFollowTheCategoryLevel() {
		Logger logger = Logger.getLogger("wssp.level");
		logger.getCategory().setLevel(Level.WARN);
		// At WARN the three lower checks are off and the three higher ones on.
		assertFalse(logger.isTraceEnabled() || logger.isDebugEnabled() || logger.isInfoEnabled());
		assertTrue(logger.isWarnEnabled() && logger.isErrorEnabled() && logger.isFatalEnabled());
		logger.getCategory().setLevel(Level.FATAL);
		assertFalse(logger.isWarnEnabled() || logger.isErrorEnabled());
		assertTrue(logger.isFatalEnabled());
		logger.getCategory().setLevel(Level.DEBUG);
		// At DEBUG trace is enabled too, matching trace being logged at DEBUG.
		assertTrue(logger.isTraceEnabled() && logger.isDebugEnabled() && logger.isInfoEnabled());
	}
}
