// Stand-in for javax.jnlp.UnavailableServiceException of the Java Web Start API (no registry serves it).
package javax.jnlp;

/**
 * The real exception also has a constructor without a message.
 */
public class UnavailableServiceException extends Exception {

	public UnavailableServiceException(String message) {
		super(message);
	}
}
