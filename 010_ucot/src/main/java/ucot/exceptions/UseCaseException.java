package ucot.exceptions;

/**
 * A use case that cannot be read or used.
 */
public class UseCaseException extends Exception {
	/**
	 * No constructor is declared, so it carries no message and no cause.
	 */
	private static final long serialVersionUID = 1L;
}
