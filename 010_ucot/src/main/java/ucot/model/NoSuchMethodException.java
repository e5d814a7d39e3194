package ucot.model;

/**
 * Unchecked failure for a method missing from an entity; it extends Error, not Exception. It is
 * not java.lang.NoSuchMethodException.
 */
public class NoSuchMethodException extends Error {
	private static final long serialVersionUID = 733527374956747393L;

	String entityName;
	String methodName;

	/**
	 * Produces a message such as: No such method 'run' in entity 'Car'.
	 */
	private static String buildMessage(String entityName, String methodName) {
		return new StringBuilder("No such method '").append(methodName).append("' in entity '").append(entityName).append("'.").toString();
	}
	
	private void setInternals(String entityName, String methodName) {
		this.entityName = entityName;
		this.methodName = methodName;
	}
	
	public NoSuchMethodException(String entityName, String methodName) {
		super(buildMessage(entityName, methodName));
		setInternals(entityName, methodName);
	}
	
	
	/**
	 * The extra message follows the standard text, separated by a space.
	 */
	public NoSuchMethodException(String entityName, String methodName, String message) {
		super(new StringBuilder(buildMessage(entityName, methodName)).append(" ").append(message).toString());
		setInternals(entityName, methodName);
	}
	
	public NoSuchMethodException(String entityName, String methodName, Throwable cause) {
		super(buildMessage(entityName, methodName), cause);
		setInternals(entityName, methodName);
	}
	
	public NoSuchMethodException(String entityName, String methodName, String message, Throwable cause) {
		super(new StringBuilder(buildMessage(entityName, methodName)).append(" ").append(message).toString(), cause);
		setInternals(entityName, methodName);
	}
}
