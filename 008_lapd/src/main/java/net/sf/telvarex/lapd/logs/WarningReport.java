package net.sf.telvarex.lapd.logs;

/**
 * 
 * This class aims to be used to make current work warnings list. A warning
 * report describe in a easy reading way a reported warning
 * 
 */

public class WarningReport {
	// Error wanted to get
	private final String err;

	// Type of AST node the error occured on
	private final String astType;

	// Name of AST the error occured on
	private final String name;

	// Current name (def) or type (usage) which is badly used
	private final String type;

	public WarningReport(String anErr, String anAstType, String aName,
			String aType) {
		// Fields are dereferenced by compareTo without checks, so none may be null.
		this.err = anErr;
		this.astType = anAstType;
		this.name = aName;
		this.type = aType;
	}

	/**
	 * Returns a detailed string in order to easily read what error occured and
	 * on what AST node
	 */
	@Override
	public String toString() {
		// extractLastReport parses this exact layout back; changing labels or separators breaks
		// comparison with older logs.
		String result = "Error : " + this.err + " | AST Type : " + this.astType //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " | Name : " + this.name + " | Type : " + this.type;//$NON-NLS-1$ //$NON-NLS-2$
		return result;
	}

	/**
	 * Compares 2 WarningReport. Returns true if all field values of the 2
	 * instances are equals
	 */
	public boolean compareTo(WarningReport wr) {
		// Field-by-field equality; neither equals nor hashCode is overridden.
		boolean result = (wr.err.equals(this.err)) && (wr.name.equals(this.name))
				&& (wr.type.equals(this.type))
				&& (wr.astType.equals(this.astType));
		return result;
	}
}
