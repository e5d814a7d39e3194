package ucot.utils;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * String helpers of the program; they hand on to commons-lang.
 */
public class StringTools {

	private StringTools() {
	}

	/**
	 * Returns the text with its first letter in upper case, for example "customer" gives
	 * "Customer". Null and "" are returned as they are.
	 */
	public static String firstLetterUpcase(String text) {
		// Only the first character changes; the rest keeps its case, so "bankCard" gives
		// "BankCard".
		return StringUtils.capitalize(text);
	}

	/**
	 * Replaces every run of spaces, tabs and line breaks by one space and trims the ends, so
	 * "a \n\t b" gives "a b".
	 */
	public static String removeWhitespacesTabsLineBreaks(String text) {
		if (text == null)
			return null;
		// \s also covers form feeds and carriage returns. The trim comes after the replace, so a
		// leading run ends up as one space and then goes.
		return text.replaceAll("\\s+", " ").trim();
	}

	/**
	 * Returns the stack trace of the throwable as printed by printStackTrace.
	 */
	public static String exceptionStackTrace(Throwable throwable) {
		return ExceptionUtils.getStackTrace(throwable);
	}
}
