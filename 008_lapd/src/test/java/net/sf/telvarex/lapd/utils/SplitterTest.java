/*
 * Checks that splitIdentifier breaks at case changes, acronyms, digits and underscores, and that
 * identifierToSentence turns camel case into lower-case words.
 */
package net.sf.telvarex.lapd.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class SplitterTest {

	@Test
	public void splitsAtCamelCaseUnderscoresAndDigits() {
		// HTMLParser splits between L and P because an upper-case letter followed by
		// upper-then-lower starts a new term.
		assertEquals(Arrays.asList("get", "HTML", "Parser", "nd", "Try"),
				Splitter.splitIdentifier("getHTMLParser_2ndTry"));
		assertEquals(Arrays.asList("MAX", "VALUE"), Splitter.splitIdentifier("MAX_VALUE"));
		assertEquals("is valid name", MyUtil.identifierToSentence("isValidName"));
	}
}
