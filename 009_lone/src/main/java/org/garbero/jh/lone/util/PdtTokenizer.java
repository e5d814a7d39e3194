/*
 * Splits text into words and keeps commas, periods and hyphens as separate tokens. Whitespace is
 * either dropped or collapsed to a single " " token.
 */
package org.garbero.jh.lone.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PdtTokenizer {

	public List<String> tokenize(String doc, boolean inclSpaces) {
		List<String> preTokens = Strings.tokenize(doc, "\\s+|\\,|\\.|\\-");
		List<String> tokens = new ArrayList<>();
		Pattern space = Pattern.compile("\\s+");
		boolean prevSpace = false;
		// Splitting with lookarounds can yield several adjacent whitespace pieces. prevSpace
		// ensures only one " " is emitted per run.
		for (String preToken : preTokens) {
			if (space.matcher(preToken).matches()) {
				if (inclSpaces && !prevSpace) {
					tokens.add(" ");
				}
				prevSpace = true;
			} else {
				tokens.add(preToken);
				prevSpace = false;
			}
		}
		return tokens;
	}

}
