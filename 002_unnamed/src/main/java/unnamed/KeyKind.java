/*
 * Two constants, ID and FILENAME, with no fields or methods.
 */
package unnamed;

public enum KeyKind {

	ID,
	FILENAME;
}
