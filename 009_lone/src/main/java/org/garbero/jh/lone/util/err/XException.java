/*
 * Unchecked exception whose message is built with String.format, with array parameters rendered
 * through Arrays.toString. It carries a fatal flag, set by setFatal and read by isFatal.
 */
package org.garbero.jh.lone.util.err;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A more flexible Exception class with better constructors.
 */
public class XException extends RuntimeException {
	/**
	 * A RuntimeException is returned for the caller to throw. An Error is rethrown as is, and any
	 * checked throwable is wrapped in an XException with message "Not unchecked".
	 */
	public static RuntimeException launderThrowable(Throwable t) {
		if (t instanceof RuntimeException)
			return (RuntimeException) t;
		else if (t instanceof Error)
			throw (Error) t;
		else
			throw new XException(t, "Not unchecked");
	}

	private boolean fatal;

	public XException() {
	}

	public XException(String aFormat, Object... aParams) {
		super(String.format(aFormat, handleArrays(aParams)));
	}

	public XException(Throwable aCause, String aFormat, Object... aParams) {
		super(String.format(aFormat, handleArrays(aParams)), aCause);
	}

	public XException(Throwable aCause) {
		super(aCause);
	}

	/**
	 * Returns this so the flag can be set inline, as Err.fatalErr does.
	 */
	public XException setFatal() {
		fatal = true;
		return this;
	}

	public boolean hasIOException() {
		return (getCause() instanceof IOException);
	}

	/**
	 * Each Object[] parameter becomes its string form, so new String[]{"a","b"} formats as [a, b].
	 * Other parameters pass through unchanged.
	 */
	public static Object[] handleArrays(Object... params) {
		List<Object> newParams = new ArrayList<Object>();
		for (Object param : params) {
			if (param instanceof Object[]) {
				newParams.add(Arrays.toString((Object[]) param));
			} else {
				newParams.add(param);
			}
		}
		return newParams.toArray();
	}

	public boolean isFatal() {
		return fatal;
	}
}
