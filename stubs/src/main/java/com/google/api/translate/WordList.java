package com.google.api.translate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ObjIntConsumer;

/**
 * Part of the stand-ins for the Google translate services (Translate here, TranslateService of
 * com.google.translate.gdata): the bilingual word list {@code words.tsv} beside this class on the
 * class path, a header of language codes and one word a line in each language (a cell may hold
 * several words; an empty cell has no translation). Text is translated word by word: a word that
 * the list lacks stays as it is, punctuation around a word stays, a capital first letter is kept,
 * and markup (a "<" followed by a letter or "/", up to ">") and spacing are copied unchanged.
 */
public final class WordList {
	private static WordList instance;

	private final List<String> codes = new ArrayList<String>();

	/** For each language code, the lower-cased words of that language by their line. */
	private final Map<String, Map<String, Integer>> lines = new HashMap<String, Map<String, Integer>>();

	private final List<String[]> rows = new ArrayList<String[]>();

	public static synchronized WordList getInstance() throws IOException {
		if (instance == null)
			instance = new WordList();
		return instance;
	}

	private WordList() throws IOException {
		InputStream in = WordList.class.getResourceAsStream("words.tsv");
		if (in == null)
			throw new IOException("word list words.tsv not found beside " + WordList.class.getName());
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] cells = line.split("\t", -1);
				if (codes.isEmpty()) {
					for (String code : cells) {
						codes.add(code.trim());
						lines.put(code.trim(), new HashMap<String, Integer>());
					}
					continue;
				}
				for (int c = 0; c < cells.length && c < codes.size(); c++)
					if (!cells[c].trim().isEmpty())
						lines.get(codes.get(c)).putIfAbsent(cells[c].trim().toLowerCase(), rows.size());
				rows.add(cells);
			}
		}
	}

	/**
	 * The text translated from one language code to the other. Each target word is handed with
	 * the character position of the source word it comes from to {@code aligned}, when given.
	 */
	public String translate(String text, String from, String to, ObjIntConsumer<String> aligned) {
		if (!lines.containsKey(from) || !lines.containsKey(to))
			throw new IllegalArgumentException("the word list has no language pair " + from + "|" + to);
		int target = codes.indexOf(to);
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int close = text.indexOf('>', i);
			if (c == '<' && close > 0 && i + 1 < text.length()
					&& (Character.isLetter(text.charAt(i + 1)) || text.charAt(i + 1) == '/')) {
				out.append(text, i, close + 1);
				i = close + 1;
			} else if (Character.isWhitespace(c)) {
				out.append(c);
				i++;
			} else {
				int end = i;
				while (end < text.length() && !Character.isWhitespace(text.charAt(end))
						&& !(end > i && text.charAt(end) == '<'))
					end++;
				String translated = translateWord(text.substring(i, end), lines.get(from), target);
				if (aligned != null)
					for (String word : translated.split(" "))
						aligned.accept(word, i);
				out.append(translated);
				i = end;
			}
		}
		return out.toString();
	}

	private String translateWord(String token, Map<String, Integer> source, int target) {
		int start = 0, end = token.length();
		while (start < end && !Character.isLetterOrDigit(token.charAt(start)))
			start++;
		while (end > start && !Character.isLetterOrDigit(token.charAt(end - 1)))
			end--;
		String word = token.substring(start, end);
		Integer row = source.get(word.toLowerCase());
		if (row == null || rows.get(row).length <= target || rows.get(row)[target].trim().isEmpty())
			return token;
		String translation = rows.get(row)[target].trim();
		if (Character.isUpperCase(word.charAt(0)))
			translation = Character.toUpperCase(translation.charAt(0)) + translation.substring(1);
		return token.substring(0, start) + translation + token.substring(end);
	}
}
