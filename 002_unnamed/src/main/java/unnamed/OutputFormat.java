/*
 * Output file kinds whose toString gives the lowercase name, e.g. "png".
 */
package unnamed;

public enum OutputFormat {
	HTML, GIF, PNG, JPG, TXT;
	
	public final String toString() {
		return this.name().toLowerCase();
	}
}
