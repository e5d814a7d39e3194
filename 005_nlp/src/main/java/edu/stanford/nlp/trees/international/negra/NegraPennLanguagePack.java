package edu.stanford.nlp.trees.international.negra;

import edu.stanford.nlp.trees.PennTreebankLanguagePack;
import edu.stanford.nlp.util.Filter;

/**
 * The Negra corpus of German in Penn Treebank bracket form: STTS tags, functional (edge) labels
 * after '-' ("NP-SB", "VVFIN-HD"), punctuation tags beginning with '$', ISO-8859-1 files.
 */
public class NegraPennLanguagePack extends PennTreebankLanguagePack {

  private static final String[] PUNCTUATION_TAGS = {"$,", "$.", "$(", "$*LRB*"};

  @Override
  public String[] punctuationTags() {
    // Returns a copy, so a caller that changes the returned array leaves PUNCTUATION_TAGS
    // unchanged.
    return PUNCTUATION_TAGS.clone();
  }

  @Override
  public Filter<String> evalBIgnoredPunctuationTagRejectFilter() {
    // Evaluation ignores the same four tags that punctuationTags returns.
    return rejectFilter(PUNCTUATION_TAGS);
  }

  @Override
  public String getEncoding() {
    return "ISO-8859-1";
  }
}
