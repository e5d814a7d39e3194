package it.uniroma1.lcl.wcl.data.sentence;

/**
 * Whether a sentence is a definition (POSITIVE), is none (NEGATIVE), or is not known to be one.
 */
public enum SentencePolarity {
	/**
	 * Sentences made by createFromString are UNKNOWN; the annotated reader gives only the other
	 * two.
	 */
	POSITIVE, NEGATIVE, UNKNOWN
}
