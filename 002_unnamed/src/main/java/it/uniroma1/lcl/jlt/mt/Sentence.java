/*
 * Turns one tagged sentence into a word array and a list of sense annotations, keeping the raw
 * input for toTaggedString. The constructor runs a fixed sequence: strip sentence markers, turn
 * underscores into spaces, collect every "t" tag's span and sense, then remove all tags and split
 * on spaces.
 */
package it.uniroma1.lcl.jlt.mt;

import it.uniroma1.lcl.jlt.util.Collections;
import it.uniroma1.lcl.jlt.util.Strings;
import it.uniroma1.lcl.jlt.util.TagParser;

import java.util.ArrayList;
import java.util.List;

import unnamed.TokenTag;

public class Sentence {
	private String text = null;

	private String[] words = null;

	private List<SenseAnnotation> senseAnnotations = null;

	public Sentence(String text) {
		this.senseAnnotations = new ArrayList<Sentence.SenseAnnotation>();

		this.text = text;

		// These cleanups run before tag parsing, so the positions in each annotation match the
		// cleaned text, where "a_b" counts as two tokens.
		text = text.replaceAll("</?s>", "");
		text = text.replaceAll("_", " ");

		List<TokenTag> xmlTags = TagParser.parseEnhanced(text);
		for (TokenTag tag : xmlTags) {
			if (tag.getName().equals("t")) {
				// Only the first "sense" value is kept when the attribute has several.
				this.senseAnnotations.add(new SenseAnnotation(
						tag.getStartToken(), tag.getStartChar(), tag.getEndToken(), tag.getEndChar(), Collections.getFirst(tag.getAttributeValue("sense"))));
			}
		}

		text = TagParser.removeAllTags(text);
		// Splitting on a single space keeps empty strings between consecutive spaces as words.
		this.words = text.split(" ");
	}

	public String toString() {
		return Strings.join(words);
	}

	public String toTaggedString() {
		return text;
	}
	
	public List<SenseAnnotation> getSenseAnnotations() {
		return senseAnnotations;
	}

	/**
	 * An inner, non-static class, so each instance holds a reference to its enclosing Sentence;
	 * the character offsets are readable only through toString.
	 */
	public final class SenseAnnotation {

		public int start;
		private int startOffset;
		public int end;
		private int endOffset;

		public String title;

		public SenseAnnotation(int start, int startOffset, int end,
				int endOffset, String title) {
			super();
			this.start = start;
			this.startOffset = startOffset;
			this.end = end;
			this.endOffset = endOffset;
			this.title = title;
		}

		public final String toString() {
			return new StringBuilder().append("START:").append(start)
					.append("/").append(startOffset).append(";END:").append(end)
					.append("/").append(endOffset).append(";TITLE:").append(title)
					.toString();
		}
	}

}
