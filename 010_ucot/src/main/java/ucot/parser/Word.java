package ucot.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * A word of a sentence: its text, its basic form (for example "enter" for "enters"), its word
 * class ("noun", "verb" or "other") and the words linked to it by role, such as the "subject"
 * and "object" of a verb.
 */
public class Word {
	private String word;
	private String basicForm;
	private String wordClass;
	/**
	 * One word per role; setting a role again replaces the word held.
	 */
	private Map<String, Word> linked = new HashMap<String, Word>();

	/**
	 * The basic form and word class are stored as given; the parsers use "noun", "verb" or
	 * "other".
	 */
	public Word(String word, String basicForm, String wordClass) {
		this.word = word;
		this.basicForm = basicForm;
		this.wordClass = wordClass;
	}

	public String getWord() {
		return word;
	}

	public String getBasicForm() {
		return basicForm;
	}

	public String getWordClass() {
		return wordClass;
	}

	/** Returns the word linked in the role, or null. */
	public Word getLinked(String role) {
		return linked.get(role);
	}

	public void setLinked(String role, Word other) {
		linked.put(role, other);
	}
}
