/*
 * Gives average sentence length: text length in characters divided by the number of
 * sentence-ending marks.
 */
package org.garbero.jh.lone.feats;

import java.util.regex.Pattern;

import org.garbero.jh.lone.data.Document;
import org.garbero.jh.lone.data.Features;
import org.garbero.jh.lone.util.Strings;

public class SLen implements Featurizer
{
	/**
	 * Matches '.', '!' or '?' only when not preceded by another, so runs like '...' or '?!' count
	 * once.
	 */
	private static final Pattern p = Pattern.compile("(?<![\\.\\!\\?])[\\.\\!\\?]");
	
	@Override
	public Features featurize(final Document doc)
	{
		return new Features().add("slen", (double) doc.getText().length() / dotCount(doc.getText()));
	}
	
	protected static int dotCount(final String doc)
	{
		return Strings.countMatches(doc, p);
	}
}
