package ir.ac.mitaro.qqa.nlp;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * Tags tokenised Persian text (tokens split by spaces, a sentence a line) as {@code word/TAG}: the
 * lexicon's tag of a known word, else the tag its affixes give (verbs {@code V_<tma>_<person>_<number>[_NEG]},
 * {@code N_PLUR}, {@code N_INFI}, {@code ADJ_CMPR}, {@code ADJ_SUP}), {@code PUNC}, {@code NUM}, else
 * {@code N_SING}. Sentences are joined by a line break standing as a token of its own.
 */
public class PersianPOSTagger {

	/**
	 * Blank lines are skipped, so empty or all-blank input yields "". Tokens are split on any run
	 * of whitespace.
	 */
	public String tagSentence(String text) {
		StringBuilder sb = new StringBuilder();
		for (String line : text.split("\r?\n")) {
			if (line.trim().isEmpty())
				continue;
			// The " \r\n " separator goes only between sentences, so the output never starts with
			// a line break.
			if (sb.length() > 0)
				sb.append(" \r\n ");
			for (String token : line.trim().split("\\s+"))
				sb.append(token).append('/').append(tag(token)).append(' ');
			// Drops the space after the last token. The line is non-empty after trim, so at least
			// one token was appended.
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}

	/** Tags a UTF-8 file into another. */
	public void tagSentence(String inputFile, String outputFile) {
		try {
			String text = FileUtils.readFileToString(new File(inputFile), StandardCharsets.UTF_8);
			FileUtils.writeStringToFile(new File(outputFile), tagSentence(text), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String tag(String token) {
		// Punctuation and numbers are checked before any lookup, so they never reach the lexicon.
		if (token.matches("\\p{Punct}+|[\u060c\u061b\u061f\u00ab\u00bb]+"))
			return "PUNC";
		// Latin or Extended Arabic-Indic digits with at most one separator, e.g. "12.5" or "3/4".
		if (token.matches("[0-9\u06f0-\u06f9]+([.,/][0-9\u06f0-\u06f9]+)?"))
			return "NUM";
		// A lexicon entry wins over the affix analysis, and only a word both fail on defaults to
		// N_SING.
		String[] known = MorphologicalAnalyzer.WORDS.get(token);
		if (known == null)
			known = MorphologicalAnalyzer.analyze(token);
		return known == null ? "N_SING" : known[0];
	}
}
