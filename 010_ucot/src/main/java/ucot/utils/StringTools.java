package ucot.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * String helpers of the program.
 */
public class StringTools {

	private StringTools() {
	}

	/**
	 * Returns the text with its first letter in upper case, for example "customer" gives
	 * "Customer". Null and "" are returned as they are.
	 */
	public static String firstLetterUpcase(String text) {
		if (text == null || text.length() == 0)
			return text;
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}

	/**
	 * Replaces every run of spaces, tabs and line breaks by one space and trims the ends, so
	 * "a \n\t b" gives "a b".
	 */
	public static String removeWhitespacesTabsLineBreaks(String text) {
		if (text == null)
			return null;
		return text.replaceAll("\\s+", " ").trim();
	}

	/**
	 * Returns the stack trace of the throwable as printed by printStackTrace.
	 */
	public static String exceptionStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
