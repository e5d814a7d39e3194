package ir.ac.mitaro.qqa.gate.nlp;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * Normalises Persian text: Arabic yeh and kaf become their Persian letters, Arabic-Indic digits Persian
 * digits, runs of zero-width non-joiners one and none beside a space, runs of spaces one space, and no
 * space stands before a punctuation mark.
 */
public class Normalizer {

	private static final String ARABIC = "\u064a\u0649\u0643\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669";
	private static final String PERSIAN = "\u06cc\u06cc\u06a9\u06f0\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9";

	public String Normalize(String text) {
		// A null text throws NullPointerException.
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			// Each Arabic character becomes the Persian character at the same index, so both
			// tables must stay the same length and in step.
			int i = ARABIC.indexOf(c);
			sb.append(i < 0 ? c : PERSIAN.charAt(i));
		}
		// Order matters. ZWNJ runs are collapsed first, then a ZWNJ touching spaces becomes a
		// space, and one at a line end goes. Space runs are collapsed last but one, so the final
		// rule only has to drop a single space before punctuation.
		return sb.toString()
				.replaceAll("\u200c+", "\u200c")
				.replaceAll("[ \t]*\u200c[ \t]+|[ \t]+\u200c", " ")
				.replaceAll("(?m)^\u200c|\u200c(?=\r?$)", "")
				.replaceAll("[ \t]+", " ")
				.replaceAll(" (?=[.!?\u061f\u060c\u061b:])", "");
	}

	/** Normalises a UTF-8 file into another. */
	public void Normalize(String inputFile, String outputFile) {
		try {
			String text = FileUtils.readFileToString(new File(inputFile), StandardCharsets.UTF_8);
			FileUtils.writeStringToFile(new File(outputFile), Normalize(text), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
