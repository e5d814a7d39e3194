/*
 * Aligns each corrected token with its correction by edit distance and derives features from where
 * they differ. featurize(Document) lowercases both strings, aligns them, and hands each Matching
 * to the three-argument featurize, which flags a mismatch at the end (incorInfl) or in the earlier
 * part (incorBase), logs the alignment, and adds features from the MatchingFeaturizers that fers()
 * returns. Per-token results are merged with addAll. The log writer is shared by all calls, so
 * close() must run when featurizing is done.
 */
package org.garbero.jh.lone.feats;

import com.google.common.collect.ImmutableList;

import edu.stanford.nlp.util.Triple;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.garbero.jh.lone.Conf;
import org.garbero.jh.lone.algs.ed.EditDistance;
import org.garbero.jh.lone.algs.ed.Matching;
import org.garbero.jh.lone.algs.ed.Op;
import org.garbero.jh.lone.algs.ed.SubstCostMatrix;
import org.garbero.jh.lone.data.Document;
import org.garbero.jh.lone.data.Features;
import org.garbero.jh.lone.data.Token;
import org.garbero.jh.lone.util.Cols;
import org.garbero.jh.lone.util.Io;
import org.garbero.jh.lone.util.Strings;

public class MismatchFeaturizer extends TokenFeaturizer
{
	private final EditDistance ed;
	private PrintWriter w = Io.openWriter(Conf.buildDir(), "mismatches-incorBase-Infl.txt");
	
	public MismatchFeaturizer()
	{
		final List<Triple<Character, Character, Double>> ccss = new ArrayList<>();

		final SubstCostMatrix substCostMatrix = new SubstCostMatrix(ccss, true); 
		this.ed = new EditDistance() {
			@Override
			protected int subst(char srcChar, char tgtChar, String s, int r, String t, int c)
			{
				// Characters that are equal once diacritics are removed get a fixed cost of 500
				// instead of the matrix cost.
				if (Strings.removeDiacritics(srcChar) == Strings.removeDiacritics(tgtChar)) return 500;
				return substCostMatrix.cost(srcChar, tgtChar);
			}};
	}
	
	public void close()
	{
		w.close();
	}
	
	public interface MatchingFeaturizer {
		Features featurize(final Op op, final char srcChar, final char tgtChar);
	}

	/**
	 * Hook for subclasses; this base returns an empty list, so it yields only the incorBase and
	 * incorInfl flags.
	 */
	protected List<? extends MatchingFeaturizer> fers()
	{
		return ImmutableList.of();
	}
	
	@Override
	public Features featurize(final Document doc)
	{
		Features feats = new Features();
		for (final Token token : tokens(doc)) {
			if (token.getCorrection()==null) continue;
			final Matching m = ed.distance(token.getToken().toLowerCase(), token.getCorrection().toLowerCase());
			Features tokenFeats = featurize(doc, token, m);
			combine(feats, tokenFeats);
		}
		return feats;
	}
	
	public Features featurize(Document doc, Token token, final Matching matching)
	{
		Features feats = new Features();

		
		List<Triple<Op,Character,Character>> ops = matching.ops();
		
		// incorInfl depends only on whether the last aligned op is not a match.
		Op lastOp = Cols.last(ops).first();
		boolean incorInfl = lastOp != Op.MATCH;
		
		
		if (incorInfl) feats.add("incorInfl", 1.0);
		boolean incorBase=false;
		// The base region is the first max(0.66*size, size-3) ops; e.g. 9 ops give max(5.94, 6)=6,
		// checking indexes 0-5, while 3 ops give 1.98, checking indexes 0 and 1.
		for (int i=0; i<Math.max(0.66*ops.size(), ops.size()-3); i++) if (ops.get(i).first()!=Op.MATCH) incorBase = true;
		
		if (incorBase) feats.add("incorBase", 1.0);
		
		
		w.printf("%s : %s  (%s-%s) %s\n", matching.getSrc(), matching.getTarget(), incorBase, incorInfl, doc.getId());

		for (Triple<Op, Character, Character> triple : ops) {
			// Every MatchingFeaturizer sees every op, and fers() is called again for each op.
			for (final MatchingFeaturizer fer : fers()) {
				feats.addAll(fer.featurize(
					triple.first(), 
					triple.second()!=null ? triple.second() : 0, 
					triple.third()!=null ?  triple.third() : 0));
			}
		}
		return feats;
	}
	
	private void combine(Features feats, Features tokenFeats)
	{
		feats.addAll(tokenFeats); // TODO are these counts or max fractions?
	}
}
