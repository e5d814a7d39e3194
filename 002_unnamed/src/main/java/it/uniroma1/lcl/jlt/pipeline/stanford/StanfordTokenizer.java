package it.uniroma1.lcl.jlt.pipeline.stanford;

import edu.stanford.nlp.ling.Word;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton that splits a raw sentence into Penn Treebank style tokens: punctuation marks, "n't"
 * and the clitics 's 're 've 'll 'd 'm become tokens of their own; hyphens, and the points and
 * commas inside numbers or names stay inside their word.
 */
public class StanfordTokenizer {
	/**
	 * The alternatives are tried in order. A word right before n't is matched without it, so
	 * "isn't" gives "is" and "n't". Whitespace is never a token, and "3.5" stays one token.
	 */
	private static final Pattern TOKEN = Pattern.compile("(?i)[\\p{L}\\p{N}]+(?=n't\\b)|n't\\b|'(?:s|re|ve|ll|d|m)\\b"
			+ "|[\\p{L}\\p{N}]+(?:[-.,][\\p{L}\\p{N}]+)*|\\.\\.\\.|\\S");

	private static StanfordTokenizer instance = null;

	private StanfordTokenizer() {
	}

	public static synchronized StanfordTokenizer getInstance() {
		if (instance == null) {
			instance = new StanfordTokenizer();
		}
		return instance;
	}

	public List<Word> tokenize(String sentence) {
		List<Word> tokens = new ArrayList<Word>();
		Matcher matcher = TOKEN.matcher(sentence);
		while (matcher.find()) {
			tokens.add(new Word(matcher.group()));
		}
		return tokens;
	}
}
