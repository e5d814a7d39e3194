package unnamed;

/**
 * A lemma with the sense key it is tagged with (empty when untagged).
 */
public class WordSense {
	private final String lemma;
	private final String senseKey;

	public WordSense(String lemma, String senseKey) {
		this.lemma = lemma;
		this.senseKey = senseKey;
	}

	public String toString() {
		// An untagged lemma prints with a trailing "#", such as "dog#".
		return lemma + "#" + senseKey;
	}
}
