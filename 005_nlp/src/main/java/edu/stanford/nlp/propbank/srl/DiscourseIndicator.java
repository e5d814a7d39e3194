/*
 * Marks a constituent "true" when its label's word is one of a fixed set of single-word
 * connectives, or when its lowercased leaf text contains one of a few multi-word connective
 * phrases; otherwise it marks it "false".
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.Sentence;
import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/* Mark words like moreover, in addition, etc as discourse indicators */

@SuppressWarnings("unchecked")
class DiscourseIndicator extends PredRootNodeExtractor {

  private static final long serialVersionUID = -818608253335277815L;
  /**
   * Repeated adds below do no harm, because the set keeps a single copy.
   */
  static final Set<String> termMap = new HashSet<String>();
  static final List<String> phraseMap = new ArrayList<String>();
  static {
    termMap.add("specifically");
    termMap.add("also");
    termMap.add("then");
    termMap.add("but");
    termMap.add("rather");
    termMap.add("and");
    termMap.add("also");
    termMap.add("moreover");
    termMap.add("thereby");
    termMap.add("specifically");
    termMap.add("actually");
    termMap.add("furthermore");
    termMap.add("however");
    termMap.add("therefore");
    termMap.add("thus");
    termMap.add("though");
    termMap.add("nonetheless");
    termMap.add("nevertheless");
    termMap.add("indeed");
    termMap.add("meanwhile");
    termMap.add("meantime");
    termMap.add("still");
    termMap.add("frankly");
    termMap.add("similarly");
    termMap.add("but");

    phraseMap.add("in fact");
    phraseMap.add("as well");
    phraseMap.add("in addition");
    phraseMap.add("of course");
    phraseMap.add("for example");
    phraseMap.add("for instance");
    phraseMap.add("in addition");
    phraseMap.add("as well");
  }

  public DiscourseIndicator() {
    this.idS = "discourse-indicator";
  }

  @Override
  public String value(Tree t) {
    // The label must be a CoreLabel or the cast throws. Only the label's word is checked against
    // termMap, not the other leaves.
    String headWord = ((CoreLabel) t.label()).word().toLowerCase().trim();
    
    if (termMap.contains(headWord)) {
      return Boolean.toString(true);
    }

    // Whitespace is collapsed so multi-word phrases match with single spaces between words.
    String sentenceStr = Sentence.listToString(t.yield()).toLowerCase().replaceAll("\\s+", " ");
    for (String phrase : phraseMap) {
      // This is a plain substring test, so "in fact" also matches inside "in factory".
      if (sentenceStr.lastIndexOf(phrase) >= 0) {
        return Boolean.toString(true);
      }
    }


    return Boolean.toString(false);
  }
}
