package ucot.exceptions;

/**
 * A property holds a value that the module cannot use.
 */
public class BadPropertyValueException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * A checked exception, so callers of applyProperties must handle it.
	 */
	public BadPropertyValueException(String message) {
		super(message);
	}
}
