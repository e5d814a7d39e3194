package org.garbero.jh.lone.util.err;

/**
 * Input that does not have the expected format.
 */
public class FormatError extends XException {
	/**
	 * The message is a format string with its parameters, handed on to XException.
	 */
	public FormatError(String aFormat, Object... aParams) {
		super(aFormat, aParams);
	}

	public FormatError(Throwable aCause) {
		super(aCause);
	}

	public FormatError(Throwable aCause, String aFormat, Object... aParams) {
		super(aCause, aFormat, aParams);
	}
}
