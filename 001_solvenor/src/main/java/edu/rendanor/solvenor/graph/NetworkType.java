package edu.rendanor.solvenor.graph;

/**
 * The type of network to build; exactly one flag is set, document co-citation (DCA) at first.
 */
public class NetworkType {
	/**
	 * Starts as DCA, so a new instance always has a type; after reset() none is set until the
	 * caller sets one.
	 */
	public boolean dca = true; // document co-citation
	public boolean aca; // author co-citation
	public boolean jca; // journal co-citation
	public boolean coa; // coauthorship
	public boolean desc; // descriptors
	public boolean org; // institutions
	public boolean cot; // terms
	public boolean country; // collaborating countries

	/** Clears every flag, before the caller sets one. */
	public void reset() {
		dca = aca = jca = coa = desc = org = cot = country = false;
	}
}
