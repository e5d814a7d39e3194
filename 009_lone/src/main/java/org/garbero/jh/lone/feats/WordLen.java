/*
 * Gives the mean character length of the tokens that getTokens returns, as the single feature
 * 'wordlen'.
 */
package org.garbero.jh.lone.feats;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import org.garbero.jh.lone.data.Document;
import org.garbero.jh.lone.data.Features;
import org.garbero.jh.lone.data.Token;

public class WordLen implements Featurizer
{
	
	public static WordLen wordWithPosLen(final String posPat)
	{
		return new WordLen() {
			@Override protected Iterable<Token> getTokens(Document doc) {
				return Iterables.filter(doc.getTokens(), Predicates.alwaysFalse());
			}
		};
	}
	
	@Override
	public Features featurize(final Document doc)
	{
		int count=0,sum=0;
		for (final Token token : getTokens(doc)) {
			count++;
			sum+=token.getToken().length();
		}
		// E.g. tokens 'a' and 'abc' give sum 4 over count 2, so 2.0.
		return new Features().add("wordlen", (double) sum / count);
	}

	/**
	 * Override point for which tokens are averaged; featurize walks it exactly once.
	 */
	protected Iterable<Token> getTokens(final Document doc)
	{
		return doc.getTokens();
	}
}
