/*
 * Gathers static factories and assertion helpers for three exception families: general XException,
 * IException and FormatError. The factories return the exception rather than throwing it, so
 * callers write throw Err.err(...). The assert helpers throw the matching exception when their
 * test is false. Messages pass through String.format, with array arguments rendered through
 * XException.handleArrays.
 */
package org.garbero.jh.lone.util.err;

public class Err {
	private Err() {
		// do not instantiate
	}

	public static XException err(String aFormat, Object... aParams) throws XException {
		return new XException(aFormat, aParams);
	}

	public static XException err(Throwable aE) throws XException {
		return new XException(aE);
	}

	public static XException err(Throwable aE, String aFormat, Object... aParams) throws XException {
		return new XException(aE, aFormat, aParams);
	}

	/**
	 * The only factory that marks its exception fatal via setFatal.
	 */
	public static XException fatalErr(String aFormat, Object... aParams) {
		return new XException(aFormat, aParams).setFatal();
	}

	public static IException shouldNotHappen() {
		return new IException("Should not happen");
	}

	public static IException iErr() {
		return new IException();
	}

	public static IException iErr(String aFormat, Object... aParams) {
		return new IException(aFormat, aParams);
	}

	public static IException iErr(Throwable aE) {
		return new IException(aE);
	}

	public static IException iErr(Throwable aE, String aFormat, Object... aParams) {
		return new IException(aE, aFormat, aParams);
	}

	public static FormatError fErr(String aFormat, Object... aParams) {
		return new FormatError(aFormat, aParams);
	}

	public static FormatError fErr(Throwable aE) {
		return new FormatError(aE);
	}

	public static FormatError fErr(Throwable aE, String aFormat, Object... aParams) {
		return new FormatError(aE, aFormat, aParams);
	}

	/**
	 * With no parameters the message still goes through String.format, so a literal percent sign
	 * must be written as %%.
	 */
	public static void assertE(boolean aTest, String aFormat) {
		if (!aTest) {
			throw err(aFormat);
		}
	}

	public static void assertE(boolean aTest, String aFormat, Object... aParams) {
		if (!aTest) {
			throw err(aFormat, aParams);
		}
	}

	public static void assertFatal(boolean aTest, String aFormat, Object... aParams) {
		if (!aTest) {
			throw err(aFormat, aParams);
		}
	}

	public static void iAssert(boolean aTest, String aFormat) {
		if (!aTest) {
			throw iErr(aFormat);
		}
	}

	public static void iAssert(boolean aTest, String aFormat, Object... aParams) {
		if (!aTest) {
			throw iErr(aFormat, aParams);
		}
	}

	public static void iAssertFatal(boolean aTest, String aFormat, Object... aParams) {
		if (!aTest) {
			throw iErr(aFormat, aParams);
		}
	}

	/**
	 * Used by Io.readMap to reject malformed lines with a FormatError.
	 */
	public static void fAssert(boolean aTest, String aFormat) {
		if (!aTest) {
			throw fErr(aFormat);
		}
	}

	public static void fAssert(boolean aTest, String aFormat, Object... aParams) {
		if (!aTest) {
			throw fErr(aFormat, aParams);
		}
	}

}
