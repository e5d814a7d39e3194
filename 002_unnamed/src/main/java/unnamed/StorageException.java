/*
 * Unchecked exception with no message or cause, only a serialization identifier.
 */
package unnamed;

public final class StorageException extends RuntimeException 
{
	private static final long serialVersionUID = 5335209068904045983L;
}
