package ucot.parser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import ucot.ModuleProperties;
import ucot.input.UseCase;
import ucot.input.UseCaseStep;

/**
 * Parser for plain use case steps such as "The customer enters the PIN code.". Each sentence of
 * a step becomes a Sentence; its words are classified by rules over the words alone:
 * <ul>
 * <li>articles, pronouns, prepositions, conjunctions, auxiliaries, numbers and words ending in
 * "ly" are "other" words; every other word is a content word;</li>
 * <li>the verb is the first content word after a modal or auxiliary ("will", "can", "is", ...),
 * or else the first content word ending in a third person "s" that follows another content word
 * and no article or preposition, or else "has"/"have" before an article; a step with none of
 * these that starts with a content word is an imperative and that word is its verb;</li>
 * <li>the subject is the nearest content word before the verb; the object is the last word of
 * the run of content words right after the verb (articles skipped), so there is none when a
 * preposition follows the verb;</li>
 * <li>all other content words are nouns. Basic forms are in lower case, with the plural or third
 * person "s" removed; words written in capitals, such as "PIN", keep their form.</li>
 * </ul>
 */
public class SimpleInputParser extends ModuleProperties implements ParserInterface {
	/**
	 * Returned by getName, and the settings store it as the current parser.
	 */
	public static final String name = "Simple input parser";

	/**
	 * Tokens are lower-cased before they are looked up, so entries in these sets must be lower
	 * case.
	 */
	private static final Set<String> ARTICLES = words("the a an this that these those his her its their my your our each every some any all another");
	private static final Set<String> MARKERS = words("will would can could shall should may might must is are was were be been does do did");
	private static final Set<String> PREPOSITIONS = words("to into in on at from for with by of about over under through via onto within without after before between until");
	private static final Set<String> OTHERS = words("and or but if then else when while which who whom whose so because as not no also again there here being am has have had he she it they him them i you we me us");

	private static Set<String> words(String list) {
		return new HashSet<String>(Arrays.asList(list.split(" ")));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Parses every step of the use case; steps of its subusecases are not included.
	 */
	@Override
	public ParsedData parse(UseCase useCase) {
		// Records this parser on the use case, which the use case panel shows once the use case is
		// analyzed.
		useCase.setParser(this);
		ParsedData data = new ParsedData(useCase);
		for (UseCaseStep step : useCase) {
			// Splits only where the marks are followed by whitespace or the end, so "3.5" stays
			// whole: "Enter the PIN. Press OK" gives "Enter the PIN" and "Press OK".
			for (String text : step.getStep().split("[.!?;:]+(\\s+|$)")) {
				Sentence sentence = parseSentence(text);
				// Text between marks with no letters or digits gives an empty sentence, which is
				// dropped.
				if (sentence.getWords().size() > 0)
					data.addSentence(sentence);
			}
		}
		return data;
	}

	/**
	 * Classifies and links the words of one sentence by the rules of this class.
	 */
	private Sentence parseSentence(String text) {
		Vector<String> tokens = new Vector<String>();
		// Possessive "'s" is removed first, so "customer's card" gives "customer", "card".
		// Hyphenated words become two tokens, and a leading separator gives an empty first token,
		// which is skipped.
		for (String token : text.replaceAll("'s\\b", "").split("[^\\p{L}\\p{N}]+")) {
			if (token.length() > 0)
				tokens.add(token);
		}
		int n = tokens.size();
		String[] lower = new String[n];
		boolean[] content = new boolean[n];
		for (int i = 0; i < n; i++) {
			lower[i] = tokens.get(i).toLowerCase();
			content[i] = isContent(lower[i]);
		}

		int verb = -1;
		boolean thirdPerson = false;
		boolean contentBefore = false;
		// The tests run in this order, so a word after a marker is the verb even when it ends in
		// "s".
		for (int i = 0; i < n && verb < 0; i++) {
			// The first word has no previous word, and the empty string is in none of the sets.
			String previous = i > 0 ? lower[i - 1] : "";
			if (content[i] && MARKERS.contains(previous)) {
				verb = i;
			} else if (content[i] && contentBefore && !ARTICLES.contains(previous)
					&& !PREPOSITIONS.contains(previous) && isPluralForm(lower[i])) {
				verb = i;
				thirdPerson = true;
			} else if (contentBefore && (lower[i].equals("has") || lower[i].equals("have"))
					&& i + 1 < n && ARTICLES.contains(lower[i + 1])) {
				verb = i;
			}
			// Updated after the tests, so a word never counts as content before itself.
			contentBefore |= content[i];
		}
		// "Press OK" has no verb by the rules above, so "Press" is taken as an imperative verb. A
		// step starting with an article or a marker gets no verb.
		if (verb < 0 && n > 0 && content[0])
			verb = 0;

		int subject = -1;
		int object = -1;
		if (verb >= 0) {
			// For an imperative verb at index 0 nothing precedes it, so there is no subject.
			for (int i = verb - 1; i >= 0 && subject < 0; i--) {
				if (content[i])
					subject = i;
			}
			// "enters the PIN code" skips "the", and the object is "code", the last word of the
			// run "PIN code". A preposition right after the verb ends the run at once.
			int i = verb + 1;
			while (i < n && ARTICLES.contains(lower[i]))
				i++;
			while (i < n && content[i])
				object = i++;
		}

		Sentence sentence = new Sentence();
		// Kept by index so the subject and object found above can be linked after all words exist.
		Word[] words = new Word[n];
		for (int i = 0; i < n; i++) {
			String token = tokens.get(i);
			if (i == verb)
				words[i] = new Word(token, lower[i].startsWith("ha") && !content[i] ? "have"
						: thirdPerson ? singular(lower[i]) : lower[i], "verb");
			else if (content[i])
				words[i] = new Word(token, isCapitals(token) ? token : singular(lower[i]), "noun");
			else
				words[i] = new Word(token, lower[i], "other");
			sentence.addWord(words[i]);
		}
		if (subject >= 0)
			words[verb].setLinked("subject", words[subject]);
		if (object >= 0)
			words[verb].setLinked("object", words[object]);
		return sentence;
	}

	/**
	 * Numerals and every word ending in "ly" count as other words.
	 */
	private static boolean isContent(String word) {
		return !ARTICLES.contains(word) && !MARKERS.contains(word) && !PREPOSITIONS.contains(word)
				&& !OTHERS.contains(word) && !word.matches("\\p{N}+") && !word.endsWith("ly");
	}

	/**
	 * Needs two characters, so "I" and "A" do not count. Digits alone are equal to their upper
	 * case, so they are excluded: "PIN" is true, "Pin" false.
	 */
	private static boolean isCapitals(String token) {
		return token.length() > 1 && token.equals(token.toUpperCase())
				&& !token.matches("\\p{N}+");
	}

	/** A word that ends in the "s" of a plural noun or a third person verb. */
	private static boolean isPluralForm(String word) {
		// Needs more than three letters, so "has" and "bus" do not match; "address", "status" and
		// "analysis" are excluded by their endings.
		return word.length() > 3 && word.endsWith("s") && !word.endsWith("ss")
				&& !word.endsWith("us") && !word.endsWith("is");
	}

	/**
	 * Removes a plural or third person ending: "carries" gives "carry", "pushes" "push",
	 * "enters" "enter"; other words are returned as they are.
	 */
	static String singular(String word) {
		if (!isPluralForm(word))
			return word;
		// "ties" has only four letters, so it loses just the "s" and gives "tie".
		if (word.endsWith("ies") && word.length() > 4)
			return word.substring(0, word.length() - 3) + "y";
		// These endings lose "es": "boxes" gives "box", "goes" gives "go".
		for (String ending : new String[] { "sses", "shes", "ches", "xes", "zzes", "tzes", "oes" }) {
			if (word.endsWith(ending))
				return word.substring(0, word.length() - 2);
		}
		return word.substring(0, word.length() - 1);
	}
}
