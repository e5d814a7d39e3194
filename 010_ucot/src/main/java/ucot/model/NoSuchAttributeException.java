package ucot.model;

/**
 * Unchecked failure for a lookup of an attribute the entity does not have; it extends Error, so
 * catch blocks for Exception do not catch it.
 */
public class NoSuchAttributeException extends Error {
	private static final long serialVersionUID = 8915129262644339201L;
	
	String entityName;
	String attributeName;

	/**
	 * Produces a message such as: No such attribute 'Age' in entity 'Person'.
	 */
	private static String buildMessage(String entityName, String attributeName) {
		return new StringBuilder("No such attribute '").append(attributeName).append("' in entity '").append(entityName).append("'.").toString();
	}
	
	/**
	 * Kept separate so every constructor stores both names the same way after the super call.
	 */
	private void setInternals(String entityName, String attributeName) {
		this.entityName = entityName;
		this.attributeName = attributeName;
	}
	
	public NoSuchAttributeException(String entityName, String attributeName) {
		super(buildMessage(entityName, attributeName));
		setInternals(entityName, attributeName);
	}
	
	
	/**
	 * The extra message is appended after a space, following the standard text.
	 */
	public NoSuchAttributeException(String entityName, String attributeName, String message) {
		super(new StringBuilder(buildMessage(entityName, attributeName)).append(" ").append(message).toString());
		setInternals(entityName, attributeName);
	}
	
	public NoSuchAttributeException(String entityName, String attributeName, Throwable cause) {
		super(buildMessage(entityName, attributeName), cause);
		setInternals(entityName, attributeName);
	}
	
	public NoSuchAttributeException(String entityName, String attributeName, String message, Throwable cause) {
		super(new StringBuilder(buildMessage(entityName, attributeName)).append(" ").append(message).toString(), cause);
		setInternals(entityName, attributeName);
	}
}
