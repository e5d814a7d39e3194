package it.uniroma1.lcl.jlt.util;

/**
 * Languages by their two-letter codes; the names are those of unnamed.TranslationLanguage, which
 * the translators look up with valueOf(toString()).
 */
public enum Language {
	/**
	 * A code missing from unnamed.TranslationLanguage makes the valueOf lookup throw
	 * IllegalArgumentException.
	 */
	EN, IT, ES, DE, FR, CA, PL, PT, NL, RU, RO, TR, JA, ZH, VI, BG, AR, SV, FA, HE, HI, UK, NO, FI,
	CS, HU, KO, ID, DA, SR, SK, LT, MS, EU, HR, EL, AF, SL, TH, TA, ET, UR, SQ, HY, AZ, BN, TL, KA,
	IS, GA, KK, LV, SW, BO, CY
}
