/*
 * Wraps a java.util.logging logger named after a class; info formats its message with
 * String.format before handing it on at INFO level.
 */
package org.garbero.jh.lone.util.err;

import java.util.logging.Level;

/**
 * Logger taking String.format messages; hands on to java.util.logging.
 */
public class Logger {
	private final java.util.logging.Logger log;

	private Logger(java.util.logging.Logger log) {
		this.log = log;
	}

	public static Logger getLogger(Class<?> cls) {
		return new Logger(java.util.logging.Logger.getLogger(cls.getName()));
	}

	public void info(String aFormat, Object... aParams) {
		// logp records the logger's name as the source class and no source method, instead of
		// inferring the caller.
		log.logp(Level.INFO, log.getName(), null, String.format(aFormat, XException.handleArrays(aParams)));
	}
}
