package ir.ac.mitaro.qqa.nlp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Lemmas of Persian words from the lexicon {@code lexicon.txt} beside this class ({@code word TAG lemma}
 * lines; a verb is a {@code pastStem#presentStem V pastStem#presentStem} line), and, for forms it does not
 * hold, from affix rules: verb prefixes (mi-, nemi-, be-, ne-) and person endings around a known stem,
 * plural and comparative suffixes around a known word.
 */
public class MorphologicalAnalyzer {

	static final String ZWNJ = "\u200c";
	/** Tags and lemmas of the lexicon's words. */
	static final Map<String, String[]> WORDS = new HashMap<String, String[]>();
	private static final Map<String, String> PAST_STEMS = new HashMap<String, String>();
	private static final Map<String, String> PRESENT_STEMS = new HashMap<String, String>();
	private static final String[] ENDINGS = { "\u06cc\u0645", "\u06cc\u062f", "\u0646\u062f", "\u0645", "\u06cc", "\u062f", "" };
	private static final String[] PERSONS = { "1_PLUR", "2_PLUR", "3_PLUR", "1_SING", "2_SING", "3_SING", "3_SING" };
	private static final String MI = "\u0645\u06cc" + ZWNJ, NEMI = "\u0646" + MI, BE = "\u0628", NE = "\u0646";
	private static final String[][] SUFFIXES = { { ZWNJ + "\u0647\u0627\u06cc", "N_PLUR" }, { ZWNJ + "\u0647\u0627", "N_PLUR" },
			{ "\u0647\u0627\u06cc", "N_PLUR" }, { "\u0647\u0627", "N_PLUR" }, { ZWNJ + "\u062a\u0631\u06cc\u0646", "ADJ_SUP" },
			{ ZWNJ + "\u062a\u0631", "ADJ_CMPR" }, { "\u062a\u0631\u06cc\u0646", "ADJ_SUP" }, { "\u062a\u0631", "ADJ_CMPR" } };

	static {
		// The lexicon is read once, when the class is loaded. If lexicon.txt is missing the stream
		// is null, and class loading fails.
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				MorphologicalAnalyzer.class.getResourceAsStream("lexicon.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				// Fields are tab-separated. Lines with fewer than 3 fields are skipped, and a
				// later duplicate replaces an earlier one.
				String[] f = line.trim().split("\t");
				if (f.length < 3)
					continue;
				if (f[1].equals("V")) {
					String[] stems = f[0].split("#");
					PAST_STEMS.put(stems[0], f[2]);
					PRESENT_STEMS.put(stems[1], f[2]);
				} else
					WORDS.put(f[0], new String[] { f[1], f[2] });
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The lemma of a word: the lexicon's, else the one that the affix rules reach, else the word itself. */
	public String getLemma(String word) {
		// A word the lexicon holds never goes through the affix rules.
		String[] known = WORDS.get(word);
		if (known == null)
			known = analyze(word);
		return known == null ? word : known[1];
	}

	/** Tag and lemma of a word that the lexicon lacks, by its affixes, or null. */
	static String[] analyze(String word) {
		String[] verb = analyzeVerb(word);
		if (verb != null)
			return verb;
		// The infinitive is a past stem plus the letter that NE also starts with.
		if (word.length() > 2 && word.endsWith("\u0646") && PAST_STEMS.containsKey(word.substring(0, word.length() - 1)))
			return new String[] { "N_INFI", PAST_STEMS.get(word.substring(0, word.length() - 1)) };
		// Suffix forms written with a ZWNJ are tried before bare forms, and longer suffixes before
		// the shorter ones they begin with.
		for (String[] suffix : SUFFIXES) {
			if (word.length() > suffix[0].length() && word.endsWith(suffix[0])) {
				String stem = word.substring(0, word.length() - suffix[0].length());
				String[] known = WORDS.get(stem);
				// The stem's tag must share the suffix tag's first letter. A suffix written with a
				// ZWNJ is taken even when the stem is unknown, and then the stem is the lemma.
				if (known != null && known[0].startsWith(suffix[1].substring(0, 1)) || suffix[0].startsWith(ZWNJ))
					return new String[] { suffix[1], known == null ? stem : known[1] };
			}
		}
		return null;
	}

	/** Tag {@code V_<tma>_<person>_<number>[_NEG]} and lemma of an inflected verb form, or null. */
	private static String[] analyzeVerb(String word) {
		// NEMI begins with NE, so it has to be checked before NE and MI.
		boolean negative = word.startsWith(NEMI) || word.startsWith(NE) && !word.startsWith(MI);
		boolean continuous = word.startsWith(MI) || word.startsWith(NEMI);
		String rest = word.startsWith(NEMI) ? word.substring(NEMI.length()) : word.startsWith(MI) ? word.substring(MI.length())
				: negative ? word.substring(NE.length()) : word;
		String[] tagged = verb(rest, continuous, negative, null);
		// A word starting with NE may be a bare form whose stem starts with that letter, so the
		// whole word is tried again as positive.
		if (tagged == null && negative && !continuous)
			tagged = verb(word, false, false, null);
		// The be- subjunctive is tried last, so a simple form that already matched comes first.
		if (tagged == null && !continuous && word.startsWith(BE))
			tagged = verb(word.substring(BE.length()), false, false, "HEL");
		return tagged;
	}

	/** Finds a person ending after a known stem; tma is H (present), GB (past continuous), GS (simple past). */
	private static String[] verb(String rest, boolean continuous, boolean negative, String subjunctive) {
		// The first matching ending wins, and the two-letter endings come before the one-letter
		// endings they end with. ENDINGS[i] pairs with PERSONS[i].
		for (int i = 0; i < ENDINGS.length; i++) {
			// The word must be longer than the ending, so the stem is never empty.
			if (rest.length() <= ENDINGS[i].length() || !rest.endsWith(ENDINGS[i]))
				continue;
			String stem = rest.substring(0, rest.length() - ENDINGS[i].length());
			String tma = null, lemma = null;
			// the third person singular takes "d" in the present and nothing in the past
			if (PRESENT_STEMS.containsKey(stem) && (continuous || subjunctive != null) && i != ENDINGS.length - 1) {
				tma = subjunctive != null ? subjunctive : "H";
				lemma = PRESENT_STEMS.get(stem);
			} else if (PAST_STEMS.containsKey(stem) && subjunctive == null && i != ENDINGS.length - 2) {
				tma = continuous ? "GB" : "GS";
				lemma = PAST_STEMS.get(stem);
			}
			// No tense fitted this ending, so the loop tries the shorter endings. The empty ending
			// last leaves the whole word as a past stem.
			if (tma != null)
				return new String[] { "V_" + tma + "_" + PERSONS[i] + (negative ? "_NEG" : ""), lemma };
		}
		return null;
	}
}
