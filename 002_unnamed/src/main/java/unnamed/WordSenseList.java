/*
 * Builds a list of WordSense entries from parallel lemma and sense-key arrays, skipping empty
 * lemmas and duplicate entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WordSenseList
{
	private static Log log = LogFactory.getLog(WordSenseList.class);

	private List<WordSense> senses;

	public WordSenseList(String[] lemmas, String[] senseKeys)
	{
		if (lemmas != null && senseKeys != null && lemmas.length != senseKeys.length)
		{
			log.warn("Different lengths: WORDS[" + lemmas.length + "] SENSES [" + senseKeys.length + "]");
		}
		senses = new ArrayList<WordSense>();
		Set<String> seenLemmas = new HashSet<String>();
		Set<String> seenSenseKeys = new HashSet<String>();

		// Either array being null leaves an empty list.
		if (lemmas == null || senseKeys == null)
			return;
		// Pairs run to the end of the shorter array. A lemma's first occurrence is kept even with
		// an empty key; later occurrences are kept only with a non-empty key not seen before, e.g.
		// (bank,k1),(bank,k1),(bank,k2) keeps the first and third.
		for (int i = 0; i < lemmas.length && i < senseKeys.length; i++)
		{

			String word = lemmas[i];
			String sense = senseKeys[i];
			if (word.isEmpty())
				continue;

			if (seenLemmas.add(word))
			{ 
				senses.add(new WordSense(word, sense));
				if (!sense.isEmpty())
					seenSenseKeys.add(sense);
			} 
			else
			{
				if (sense.isEmpty())
					continue;
				if (seenSenseKeys.add(sense))
				{ 
					senses.add(new WordSense(word, sense));
				}
			}
		}
	}
	
	public WordSenseList( ){
	 	senses = new ArrayList<WordSense>();	
	}
	
	public final int size() {
		return this.senses.size();
	}
	
	/**
	 * Each call builds a new list, so changing it leaves this object's list as it was; the
	 * WordSense elements are shared.
	 */
	public final List<WordSense> getSenses( ) {
		List<WordSense> senses_copy = new ArrayList<WordSense>();
		for(WordSense ws : senses)
			senses_copy.add( ws );
		return senses_copy;
	}

}
