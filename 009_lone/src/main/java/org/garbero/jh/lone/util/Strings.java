/*
 * Static string helpers: diacritic stripping, suffix removal, regex match counting, and two
 * tokenizers.
 */
package org.garbero.jh.lone.util;

import com.google.common.base.Preconditions;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Strings {

	/**
	 * Strips accents etc. from char
	 */
	public static char removeDiacritics(char ch) {
		// NFD decomposes an accented character into a base letter followed by combining marks.
		// Taking charAt(0) keeps only the base, so 'é' becomes 'e'.
		String str = Normalizer.normalize(String.valueOf(ch),
				Normalizer.Form.NFD);
		return str.charAt(0);
	}

	public static String removeTail(String str, String tail) {
		// Throws IllegalArgumentException when str does not end with tail.
		Preconditions.checkArgument(str.endsWith(tail));
		return str.substring(0, str.length() - tail.length());
	}


	public static int countMatches(String doc, Pattern pattern) {
		Matcher m = pattern.matcher(doc);
		int count = 0;
		while (m.find()) {
			count++;
		}
		return count;
	}

	/**
	 * String.split drops trailing empty strings, but leading whitespace still yields a leading ""
	 * token.
	 */
	public static List<String> tokenize(String doc) {
		return Arrays.asList(doc.split("\\s+"));
	}

	// Splits around the separator while keeping the separators as tokens
	public static final String WITH_DELIMITER = "((?<=%1$s)|(?=%1$s))";

	/**
	 * The pattern splits at zero-width positions just after or just before a separator, so each
	 * separator becomes its own token: "a,b" with "," gives a, ",", b.
	 */
	public static List<String> tokenize(String doc, String separatorRegex) {
		Pattern p = Pattern
				.compile(String.format(WITH_DELIMITER, separatorRegex));
		return Arrays.asList(p.split(doc));
	}
}
