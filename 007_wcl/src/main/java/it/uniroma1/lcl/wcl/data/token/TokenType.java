package it.uniroma1.lcl.wcl.data.token;

/**
 * The part of a definition that a token belongs to: the defined term with its modifiers (RGET),
 * the verb phrase (VERB), the genus phrase (GENUS) with its hypernym (HYPER), and the rest.
 * UNKNOWN, written "?", marks tokens of sentences that carry no such annotation.
 */
public enum TokenType {
	RGET, VERB, GENUS, HYPER, REST, UNKNOWN;

	public static TokenType fromField(String field) {
		// valueOf is case-sensitive and throws IllegalArgumentException for names outside the
		// enum.
		return field.equals("?") ? UNKNOWN : valueOf(field);
	}

	/**
	 * The part of the definition: HYPER belongs to GENUS.
	 */
	public TokenType getField() {
		// StarPatterns relies on this so that the hypernym is counted in the genus part.
		return this == HYPER ? GENUS : this;
	}
}
