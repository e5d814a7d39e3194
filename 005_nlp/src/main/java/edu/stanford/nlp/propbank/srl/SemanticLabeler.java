package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

import java.util.Collection;
import java.util.Map;

/**
 * Labels the argument nodes of an identified assignment (its nodes left and right of the
 * predicate); correctMap, when not null, maps nodes to their gold labels.
 */
public interface SemanticLabeler {

  public SortedSequenceAssignment bestAssignment(SortedSequenceAssignment nodes);

  public SortedSequenceAssignment bestAssignment(SortedSequenceAssignment nodes, Map<Tree, String> correctMap);

  public Collection<SortedSequenceAssignment> bestAssignments(SortedSequenceAssignment nodes, Map<Tree, String> correctMap, int topN);

}
