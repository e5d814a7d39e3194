package it.uniroma1.lcl.jlt.util;

import java.util.Arrays;

import com.google.common.base.Joiner;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

/**
 * Helpers on strings.
 */
public final class Strings {
	private Strings() {
	}

	/**
	 * The items joined with single spaces.
	 */
	public static String join(Object[] items) {
		return join(items, " ");
	}

	public static String join(Object[] items, String separator) {
		return join(Arrays.asList(items), separator);
	}

	public static String join(Iterable<?> items, String separator) {
		// Null items print as "null" instead of making Joiner throw.
		return Joiner.on(separator).useForNull("null").join(items);
	}

	public static boolean isEnglishArticle(String word) {
		return word.equalsIgnoreCase("a") || word.equalsIgnoreCase("an") || word.equalsIgnoreCase("the");
	}

	/**
	 * Parses comma-separated LANGUAGE:value items, e.g. "EN:Category, IT:Categoria, EN:Cat", into
	 * the values of each language in their order. The value runs from the first colon, so it may
	 * hold colons; an item with no value (or no colon) adds nothing. Returns null when an item
	 * does not start with a Language name.
	 */
	public static Multimap<Language, String> parseLanguageParameterValues(String parameter) {
		Multimap<Language, String> values = ArrayListMultimap.create();
		// split drops trailing empty items, and the check below skips blank items between commas,
		// as in "EN:A,,IT:B".
		for (String item : parameter.split(",")) {
			if (item.trim().isEmpty())
				continue;
			int colon = item.indexOf(':');
			String name = (colon < 0 ? item : item.substring(0, colon)).trim();
			String value = colon < 0 ? "" : item.substring(colon + 1).trim();
			Language language;
			try {
				// valueOf needs the exact constant name, so "en:Cat" makes the whole result null,
				// and so does any other bad item.
				language = Language.valueOf(name);
			} catch (IllegalArgumentException e) {
				return null;
			}
			if (!value.isEmpty())
				values.put(language, value);
		}
		return values;
	}
}
