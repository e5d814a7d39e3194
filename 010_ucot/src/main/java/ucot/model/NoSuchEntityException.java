package ucot.model;

/**
 * Unchecked failure for a lookup of an unknown entity name; it extends Error, so catch blocks for
 * Exception miss it.
 */
public class NoSuchEntityException extends Error {
	private static final long serialVersionUID = 3810508935149009434L;

	String entityName;
	
	/**
	 * Protected so that subclasses can reuse the standard message prefix.
	 */
	protected static String buildMessage(String entityName) {
		return new StringBuilder("No such entity called '").append(entityName).append("'.").toString();
	}
	
	public NoSuchEntityException(String entityName) {
		super(buildMessage(entityName));
		this.entityName = entityName;
	}
	
	/**
	 * The extra message follows the standard text, separated by a space.
	 */
	public NoSuchEntityException(String entityName, String message) {
		super(new StringBuilder(buildMessage(entityName)).append(" ").append(message).toString());
		this.entityName = entityName;
	}
	
	public NoSuchEntityException(String entityName, Throwable cause) {
		super(buildMessage(entityName), cause);
		this.entityName = entityName;
	}
	
	public NoSuchEntityException(String entityName, String message, Throwable cause) {
		super(new StringBuilder(buildMessage(entityName)).append(" ").append(message).toString(), cause);
		this.entityName = entityName;
	}
}
