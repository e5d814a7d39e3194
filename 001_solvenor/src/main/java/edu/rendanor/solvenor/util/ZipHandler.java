package edu.rendanor.solvenor.util;

/**
 * Made once at start; main uses nothing of it beyond its construction.
 */
public class ZipHandler {

	/**
	 * Holds no state; construction has no effect.
	 */
	public ZipHandler() {
	}
}
