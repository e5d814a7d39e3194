/*
 * Emits features for substitution ops only: a general flag, the specific character pair, voicing
 * swaps and diacritic-only differences; any other op gets Features.CONST_EMPTY.
 */
package org.garbero.jh.lone.feats;

import org.garbero.jh.lone.algs.ed.Op;
import org.garbero.jh.lone.data.Features;
import org.garbero.jh.lone.util.Strings;

public class SubstFeaturizer implements MismatchFeaturizer.MatchingFeaturizer
{
	/**
	 * Paired by index with voiceless: each voiced letter's counterpart sits at the same position.
	 */
	private static final String voiced = "bdďg";
	private static final String voiceless = "ptťk";
	private static final String key_prefix = "ed_subst";

	@Override		
	public Features featurize(Op op, char a, char b)
	{
		if (op != Op.SUBST) return Features.CONST_EMPTY;
		Features feats = new Features();

		feats.add(key_prefix);			
		feats.add(key_prefix+"_"+a+'_'+b);

		int vcdIdx = voiced.indexOf(a);
		int vclsIdx = voiceless.indexOf(b);
		// _vcd marks a voiced source replaced by its voiceless pair, e.g. a='d', b='t', both at
		// index 1.
		if (vclsIdx != -1 && vcdIdx == vclsIdx) feats.add(key_prefix+"_vcd");
		
		vcdIdx = voiced.indexOf(b);
		vclsIdx = voiceless.indexOf(a);
		// _vcls is the reverse: a voiceless source replaced by its voiced pair, e.g. a='k', b='g'.
		if (vclsIdx != -1 && vcdIdx == vclsIdx) feats.add(key_prefix+"_vcls");
	
		if (Strings.removeDiacritics(a) == Strings.removeDiacritics(b)) {
			feats.add(key_prefix+"_dia");
		} 
		
		return feats;
	}

	private void check(Features feats, char a, char b, char x, char y)
	{
		if (a==x && b==y) feats.add(key_prefix+'_'+x+y, 1.0);
		if (a==y && b==x) feats.add(key_prefix+'_'+y+x, 1.0);
	}
}
