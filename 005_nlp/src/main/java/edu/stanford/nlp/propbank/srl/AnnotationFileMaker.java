package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

/**
 * Writes the pointers of PropBank annotation lines for word spans of a tree.
 */
public class AnnotationFileMaker {

  /**
   * The pointer "leafIndex:depth" of the constituent over the span of leaves (inclusive), or a
   * comma-separated list of such pointers when no single constituent covers it, with the suffix
   * of the preposition when doPP points a PP at its object: ConvertSpans' pointers, splits kept.
   */
  public static Pair<String, String> getAnnotationString(Tree tree, Pair<Integer, Integer> span, boolean doPP) {
    // The final argument is fixed to true, which keeps a span no single constituent covers as a
    // list of pointers.
    return ConvertSpans.getAnnotationString(tree, span, doPP, true);
  }
}
