/*
 * Chooses sorted sequence assignments for a predicate node within the tree rooted at root. Callers
 * get the best one or a collection of top ones, optionally k of them, and each call takes a
 * gold-standard map from nodes to strings.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

import java.util.Collection;
import java.util.Map;

public interface Identifier {

  public abstract SortedSequenceAssignment bestAssignment(Tree root, Tree predNode, Map<Tree, String> goldStandard);

  public abstract Collection<SortedSequenceAssignment> topAssignments(Tree root, Tree predNode, 
      Map<Tree, String> goldStandard);

  public abstract Collection<SortedSequenceAssignment> topAssignments(Tree root, Tree predNode, 
      int k, Map<Tree, String> goldStandard);

}
