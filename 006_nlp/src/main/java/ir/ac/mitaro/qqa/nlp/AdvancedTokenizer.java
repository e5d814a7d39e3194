package ir.ac.mitaro.qqa.nlp;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Splits normalised Persian text into tokens joined by single spaces, a sentence a line (lines joined by
 * {@code \r\n}): punctuation marks stand alone, a sentence ends after . ! ? or the Persian question mark,
 * and the prefixes mi-/nemi- and the suffixes -ha, -hay, -tar, -tarin written apart are joined to their word
 * with a zero-width non-joiner, the way the tagger's lexicon holds them.
 */
public class AdvancedTokenizer {

	private static final String ZWNJ = "\u200c";
	private static final List<String> PREFIXES = List.of("\u0645\u06cc", "\u0646\u0645\u06cc");
	private static final List<String> SUFFIXES = List.of("\u0647\u0627", "\u0647\u0627\u06cc", "\u062a\u0631", "\u062a\u0631\u06cc\u0646");

	public String tokenize(String text) {
		List<String> sentences = new ArrayList<String>();
		for (String line : text.split("\r?\n")) {
			List<String> tokens = new ArrayList<String>();
			// A period is split off unless it has a digit on both sides, so decimals like 3.5 stay
			// one token.
			String spaced = line.replaceAll("(?<![0-9\u06f0-\u06f9])\\.|\\.(?![0-9\u06f0-\u06f9])|[!?\u061f\u060c\u061b:\u00ab\u00bb()\"/,;]", " $0 ");
			for (String token : spaced.trim().split("\\s+")) {
				if (token.isEmpty())
					continue;
				int last = tokens.size() - 1;
				// A prefix token takes in the token after it, and a suffix token joins the token
				// before it. Clearing tokens at a sentence end stops either joining across
				// sentences.
				if (last >= 0 && PREFIXES.contains(tokens.get(last)))
					tokens.set(last, tokens.get(last) + ZWNJ + token);
				else if (last >= 0 && SUFFIXES.contains(token))
					tokens.set(last, tokens.get(last) + ZWNJ + token);
				else
					tokens.add(token);
				// A sentence ends after a closing token. Whatever is left of the line becomes its
				// own sentence, so sentences never cross line breaks and blank lines vanish.
				if (token.matches("[.!?\u061f]")) {
					sentences.add(String.join(" ", tokens));
					tokens.clear();
				}
			}
			if (!tokens.isEmpty())
				sentences.add(String.join(" ", tokens));
		}
		// No line break follows the last sentence.
		return String.join("\r\n", sentences);
	}

	/** Tokenises a UTF-8 file into another. */
	public void tokenize(String inputFile, String outputFile) {
		try {
			String text = FileUtils.readFileToString(new File(inputFile), StandardCharsets.UTF_8);
			FileUtils.writeStringToFile(new File(outputFile), tokenize(text), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
