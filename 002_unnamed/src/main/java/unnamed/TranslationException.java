/*
 * Checked exception with no message or cause, declared by the translate methods that take sentence
 * collections.
 */
package unnamed;

public final class TranslationException extends Exception
{
	private static final long serialVersionUID = 7030294926514371215L;
}
