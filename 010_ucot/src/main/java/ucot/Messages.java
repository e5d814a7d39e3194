package ucot;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the program, read from ucot/messages.properties.
 */
public class Messages {
	private static final String BUNDLE_NAME = "ucot.messages"; // NOI18N

	/**
	 * Loaded when the class is first used. A missing bundle fails class initialisation, so no
	 * method of this class can then be called.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the text of the key, or the key between '!' when the bundle lacks it.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// For example "!FILEFORMAT_NOT_SUPPORTED!". A missing key shows in the text instead of
			// throwing.
			return '!' + key + '!';
		}
	}

	/**
	 * Fills the {0}, {1}, ... places of the pattern with the arguments.
	 */
	public static String formatMessage(String pattern, Object... arguments) {
		// MessageFormat treats a single quote as an escape, so a literal apostrophe in a pattern
		// must be written as two.
		return MessageFormat.format(pattern, arguments);
	}

	/**
	 * Same as formatMessage(getString(key), arguments).
	 */
	public static String getFormatedMessage(String key, Object... arguments) {
		return formatMessage(getString(key), arguments);
	}
}
