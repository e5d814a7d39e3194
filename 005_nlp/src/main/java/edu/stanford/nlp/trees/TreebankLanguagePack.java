package edu.stanford.nlp.trees;

import edu.stanford.nlp.util.Filter;

/** What a treebank's language and annotation conventions are: categories, punctuation, encoding. */
public interface TreebankLanguagePack {

  /**
   * The category without functional tags, indices and other annotation: "NP-SBJ-1" gives "NP".
   * Null stays null.
   */
  String basicCategory(String category);

  /** The tags of punctuation. */
  String[] punctuationTags();

  /** Accepts a tag unless it is punctuation that evalb ignores in scoring. */
  Filter<String> evalBIgnoredPunctuationTagRejectFilter();

  /** The character encoding of the treebank's files. */
  String getEncoding();
}
