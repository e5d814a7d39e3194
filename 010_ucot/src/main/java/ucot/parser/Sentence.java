package ucot.parser;

import java.util.Vector;

/**
 * The words of one parsed sentence, in their order.
 */
public class Sentence {
	/**
	 * getWords returns this vector itself, so changes made through it change the sentence.
	 */
	private Vector<Word> words = new Vector<Word>();

	public Vector<Word> getWords() {
		return words;
	}

	public void addWord(Word word) {
		words.add(word);
	}

	/** The words as written, joined by spaces. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Every word gets one space before it, including punctuation tokens from the Stanford
		// parser: "enters the PIN .".
		for (Word word : words) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(word.getWord());
		}
		return sb.toString();
	}
}
