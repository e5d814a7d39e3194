package edu.stanford.nlp.trees;

import edu.stanford.nlp.util.Filter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The English Penn Treebank: categories carry functional tags and indices after '-' or '='
 * ("NP-SBJ-1", "NP=2", "PP-LOC-CLR"); categories that begin with '-' ("-NONE-", "-LRB-") are
 * names in themselves.
 */
public class PennTreebankLanguagePack implements TreebankLanguagePack {

  /**
   * Category brackets are listed here as punctuation.
   */
  private static final String[] PUNCTUATION_TAGS = {"''", "``", "-LRB-", "-RRB-", ".", ":", ","};
  /**
   * Unlike PUNCTUATION_TAGS, this leaves out -LRB- and -RRB-, so the filter accepts bracket tags.
   */
  private static final String[] EVALB_IGNORED_TAGS = {"''", "``", ".", ":", ","};

  /** Characters that begin the annotation after a category. */
  private static final String SEPARATORS = "-=|#^~";

  public String basicCategory(String category) {
    if (category == null) {
      return null;
    }
    // "-NONE-" and "-LRB-" are whole names: look for separators after their closing '-'.
    int start = 1;
    // Scanning starts at index 1, so a category's first character is never a separator and "#"
    // stays "#". For example, "NP-SBJ-1" gives "NP" and "-NONE-" gives "-NONE-".
    if (category.startsWith("-")) {
      int close = category.indexOf('-', 1);
      // A category with only its opening '-' has no closing '-', so it is returned whole.
      start = close < 0 ? category.length() : close + 1;
    }
    for (int i = start; i < category.length(); i++) {
      if (SEPARATORS.indexOf(category.charAt(i)) >= 0) {
        return category.substring(0, i);
      }
    }
    return category;
  }

  public String[] punctuationTags() {
    // This is a copy, so callers cannot change the shared array.
    return PUNCTUATION_TAGS.clone();
  }

  public Filter<String> evalBIgnoredPunctuationTagRejectFilter() {
    return rejectFilter(EVALB_IGNORED_TAGS);
  }

  /** A filter that accepts the strings that are not among the tags. */
  protected static Filter<String> rejectFilter(String[] tags) {
    // The tags are copied into the set when the filter is made, so later changes to the array do
    // not affect it.
    final Set<String> rejected = new HashSet<String>(Arrays.asList(tags));
    return new Filter<String>() {
      private static final long serialVersionUID = 1L;

      public boolean accept(String s) {
        return !rejected.contains(s);
      }
    };
  }

  public String getEncoding() {
    // Treebank.treeReader also reads files as UTF-8.
    return "UTF-8";
  }
}
