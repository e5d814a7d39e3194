/*
 * Subclass of XException with the same four constructors, returned by Err's iErr helpers and
 * thrown by its iAssert helpers.
 */
package org.garbero.jh.lone.util.err;

public class IException extends XException {
	public IException() {
	}

	public IException(String aFormat, Object... aParams) {
		super(aFormat, aParams);
	}

	public IException(Throwable aCause) {
		super(aCause);
	}

	public IException(Throwable aCause, String aFormat, Object... aParams) {
		super(aCause, aFormat, aParams);
	}
}
