/*
 * Counts lowercased character n-grams within each token from tokens(doc), never across token
 * boundaries, and returns their relative frequencies under key+n+'_'. Subclasses narrow the token
 * set by overriding tokens.
 */
package org.garbero.jh.lone.feats;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;

import org.garbero.jh.lone.data.Document;
import org.garbero.jh.lone.data.Features;
import org.garbero.jh.lone.data.Token;

public class TokenCharNgrams extends TokenFeaturizer
{
	private final String key;
	private final int n;
	
	public TokenCharNgrams(final int n)
	{
		this("tokenngram_", n);
	}
	
	/**
	 * key is the feature-name prefix; the one-argument constructor passes 'tokenngram_'.
	 */
	public TokenCharNgrams(final String key, final int n)
	{
		this.key = key;
		this.n = n;
	}

	@Override
	public Features featurize(final Document doc)
	{
		final HashMultiset<String> multiset = HashMultiset.create();
		for (final Token token : tokens(doc)) {
			// As in CharNgrams, tokens shorter than n add nothing.
			for (int i=0; i<=token.getToken().length()-n; i++) {
				final String ngram = token.getToken().substring(i, i+n).toLowerCase();
				multiset.add(ngram);
			}
		}
		
		// Normalised by the total over all tokens, not per token; e.g. tokens 'ab' and 'abc' with
		// n=2 give ab 2/3 and bc 1/3.
		return new Features()
			.addAll(key+n+"_", multiset)
			.divideBy(multiset.size());
	}
}
