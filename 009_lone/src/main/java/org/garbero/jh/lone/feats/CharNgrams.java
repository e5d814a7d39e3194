/*
 * Turns a document's raw text into relative frequencies of lowercased character n-grams, under a
 * key prefix that includes n.
 */
package org.garbero.jh.lone.feats;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;

import org.garbero.jh.lone.data.Document;
import org.garbero.jh.lone.data.Features;

public class CharNgrams implements Featurizer
{
	private final int n;
	
	public CharNgrams(final int n)
	{
		this.n = n;
	}

	@Override
	public Features featurize(final Document doc)
	{
		final HashMultiset<String> multiset = HashMultiset.create();
		// Every n-gram, the final one included; a text shorter than n adds nothing.
		for (int i=0; i<=doc.getText().length()-n; i++) {
			// Lowercasing after slicing merges case variants, so 'Ab' and 'aB' count as the same
			// n-gram.
			final String ngram = doc.getText().substring(i, i+n).toLowerCase();
			multiset.add(ngram);
		}
		
		// Counts are divided by the n-gram total; e.g. 'abab' with n=2 yields ab, ba, ab, giving
		// ab 2/3 and ba 1/3.
		return new Features()
			.addAll("ngram_"+n+"_", multiset)
			.divideBy(multiset.size());
	}
}
