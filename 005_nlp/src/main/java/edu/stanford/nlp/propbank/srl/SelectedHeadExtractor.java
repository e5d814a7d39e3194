package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Feature "SELHW": the head word of the node for the phrases whose head word tells their role
 * (prepositional, adverbial and subordinate-clause phrases, particles), "NA" for the others.
 */
class SelectedHeadExtractor extends AbstractNodeExtractor {

  private static final long serialVersionUID = 8846212462624419361L;

  static String na = "NA";

  static final Set<String> selected = new HashSet<String>(Arrays.asList(
      "PP", "ADVP", "SBAR", "PRT", "WHADVP", "WHPP"));

  public SelectedHeadExtractor() {
    idS = "SELHW";
  }

  @Override
  public String value(Tree t) {
    if (t.isLeaf() || !selected.contains(t.label().value())) {
      return na;
    }
    return ((CoreLabel) t.label()).word();
  }
}
