package it.uniroma1.lcl.jlt.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Measures the time between ticks.
 */
public class Timer {
	private static final Log log = LogFactory.getLog(Timer.class);

	/**
	 * Set at construction, so the first tick measures from creation.
	 */
	private long start = System.currentTimeMillis();

	/**
	 * Logs the seconds since the previous tick (or the creation) followed by the message, and
	 * restarts.
	 */
	public void tick(String message) {
		long now = System.currentTimeMillis();
		// Milliseconds divided by 1000.0: 1500 ms logs as "1.5s".
		log.info(((now - start) / 1000.0) + "s " + message);
		start = now;
	}
}
