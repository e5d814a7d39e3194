/*
 * Each constant's toString gives its dotted version number; SenseKeyMapper keys mapping files by
 * these values and keeps reverse mappings under WN_30.
 */
package unnamed;

/**
 * A list of valid WordNet version numbers.
 */
public enum WordNetVersion {

	WN_15 { @Override public final String toString() {return "1.5";} },
	
	WN_16 { @Override public final String toString() {return "1.6";} },
	
	/**
	 * Prints as 1.7, without the final digit of its name.
	 */
	WN_171 { @Override public final String toString() {return "1.7";} },
	
	WN_20 { @Override public final String toString() {return "2.0";} },
	
	WN_21 { @Override public final String toString() {return "2.1";} },
	
	WN_30 { @Override public final String toString() {return "3.0";} };
}
