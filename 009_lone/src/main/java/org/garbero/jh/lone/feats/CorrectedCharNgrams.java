/*
 * Computes the same token n-gram frequencies as its parent, but under the 'ngrams_cor_' prefix and
 * only over tokens accepted by Token.withCorrection.
 */
package org.garbero.jh.lone.feats;

import com.google.common.collect.Iterables;

import org.garbero.jh.lone.data.Document;
import org.garbero.jh.lone.data.Token;

public class CorrectedCharNgrams extends TokenCharNgrams
{
	public CorrectedCharNgrams(final int n)
	{
		super("ngrams_cor_", n);
	}

	@Override
	protected Iterable<Token> tokens(Document doc)
	{
		return Iterables.filter(doc.getTokens(), Token.withCorrection);
	}
}
