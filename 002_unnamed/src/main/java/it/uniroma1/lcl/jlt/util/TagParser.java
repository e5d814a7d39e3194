package it.uniroma1.lcl.jlt.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.TokenTag;

/**
 * Parses XML-like tags such as <t sense="X">...</t> out of a text. Tags may nest. An end tag
 * closes the innermost open tag of its name, and tags opened inside it but left open are dropped;
 * an end tag with no open tag of its name, and tags still open at the end, are dropped too. A
 * "<" that does not start a well-formed tag is plain text.
 */
public final class TagParser {
	/**
	 * Group 1 is "/" for an end tag, 2 is the name, 3 the attributes, 4 is "/" for a self-closing
	 * tag. Values must be quoted, so <t a=b> stays plain text.
	 */
	private static final Pattern TAG = Pattern.compile(
			"<(/?)([A-Za-z][\\w:.-]*)((?:\\s+[\\w:.-]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'))*)\\s*(/?)>");

	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

	private TagParser() {
	}

	/**
	 * The well-formed tags of the text, in the order in which they open.
	 */
	public static List<Tag> parse(String text) {
		return new ArrayList<Tag>(parseEnhanced(text));
	}

	/**
	 * As parse, with the offsets of each tag's text in the text without tags: characters from
	 * start (inclusive) to end (exclusive), and tokens (split on single spaces) from the token of
	 * the first character to the token of the last one, both inclusive.
	 */
	public static List<TokenTag> parseEnhanced(String text) {
		List<TokenTag> open = new ArrayList<TokenTag>();
		List<TokenTag> closed = new ArrayList<TokenTag>();
		// Opening-order counter. It is kept in the start token until every tag is closed.
		int opened = 0;
		StringBuilder plain = new StringBuilder();
		Matcher m = TAG.matcher(text);
		int last = 0;
		while (m.find()) {
			plain.append(text, last, m.start());
			last = m.end();
			if (m.group(1).isEmpty()) {
				Tag tag = new Tag(m.group(2));
				Matcher a = ATTRIBUTE.matcher(m.group(3));
				while (a.find())
					tag.attributes.put(a.group(1), a.group(2) != null ? a.group(2) : a.group(3));
				TokenTag tokenTag = new TokenTag(tag);
				tokenTag.setStartChar(plain.length());
				tokenTag.setStartToken(opened++);
				// A self-closing tag closes at once, with empty text.
				if (m.group(4).isEmpty())
					open.add(tokenTag);
				else
					close(tokenTag, plain, closed);
			} else {
				// The search starts at the innermost open tag. Clearing from i drops the tags
				// opened inside it.
				for (int i = open.size() - 1; i >= 0; i--) {
					if (open.get(i).getName().equals(m.group(2))) {
						close(open.get(i), plain, closed);
						open.subList(i, open.size()).clear();
						break;
					}
				}
			}
		}
		plain.append(text.substring(last));
		// Until here the start token holds the opening order.
		closed.sort((x, y) -> Integer.compare(x.getStartToken(), y.getStartToken()));
		for (TokenTag tag : closed) {
			tag.setStartToken(tokenAt(plain, tag.getStartChar()));
			// max keeps an empty tag's end token at its start: with start and end both 5, the end
			// token is that of char 5, not char 4.
			tag.setEndToken(tokenAt(plain, Math.max(tag.getStartChar(), tag.getEndChar() - 1)));
		}
		return closed;
	}

	private static void close(TokenTag tag, StringBuilder plain, List<TokenTag> closed) {
		tag.setEndChar(plain.length());
		tag.setText(plain.substring(tag.getStartChar()));
		closed.add(tag);
	}

	private static int tokenAt(CharSequence plain, int position) {
		int token = 0;
		// Counts the single spaces before position, so in "a  b" the b is token 2.
		for (int i = 0; i < position && i < plain.length(); i++)
			if (plain.charAt(i) == ' ')
				token++;
		return token;
	}

	/**
	 * The text with every well-formed tag, closed or not, removed.
	 */
	public static String removeAllTags(String text) {
		return TAG.matcher(text).replaceAll("");
	}
}
