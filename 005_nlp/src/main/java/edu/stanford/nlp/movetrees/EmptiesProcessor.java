/*
 * Contract for treebank-specific handling of empty elements: tests on a node within its root, a
 * whole-tree transform, and several collections of empty types grouped by treatment; the main
 * methods here pass relocationTypes and controlLocusTypes to deep evaluation.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

import java.io.Serializable;
import java.util.Collection;

// language-specific identification and classification of empty elements
public interface EmptiesProcessor<T> extends Serializable {

  String isDislocated(Tree node, Tree root);

  Pair<T, String> isEmpty(Tree node, Tree root);

  Tree transformEmpties(Tree tree);

  Collection<T> controlLocusTypes();

  Collection<T> controlLocusPrunableTypes();

  Collection<T> nullInsertionTypes();

  Collection<T> nullInsertionPrunableTypes();

  Collection<T> relocationTypes();

  Collection<T> relocationPrunableTypes();

  Collection<T> alwaysPrunedTypes();
}
