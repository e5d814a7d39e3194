/*
 * Unchecked exception that carries no message or cause, only a fixed serialization identifier.
 */
package unnamed;

public final class ConfigException extends RuntimeException
{
	private static final long serialVersionUID = 6504635946283240306L;
}
