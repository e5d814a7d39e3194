package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

/**
 * A feature of a parse-tree node: a key naming the feature and a value computed from the node.
 * Extractors that need the predicate and the root derive from PredRootNodeExtractor.
 */
public interface NodeExtractor {

  /** The feature's name. */
  Object key();

  /** The feature's value for the node t. */
  String value(Tree t);

  /** "key=value". */
  String prefixedValue(Tree t);

  /** The key followed by the value(s), never a null element. */
  String[] prefixedValues(Tree t);

  /** Whether the value holds words of the sentence. */
  boolean isLexicalized();

  /** Whether the value is the same for every node of one predicate. */
  boolean isPredicateGlobal();
}
