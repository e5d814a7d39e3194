package it.uniroma1.lcl.jlt.util;

import java.util.HashSet;

/**
 * A set of terms (words or multiword expressions joined with "_"), used as a custom lexicon.
 */
public class Terminology extends HashSet<String> {
	/**
	 * HashSet is Serializable, so this subclass declares its own serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
}
