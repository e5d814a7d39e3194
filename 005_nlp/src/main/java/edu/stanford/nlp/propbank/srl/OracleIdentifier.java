package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Identifies exactly the gold argument nodes, with log score 0, so that a labeler can be measured
 * on its own.
 */
public class OracleIdentifier extends AbstractIdentifier {

  @Override
  public Collection<SortedSequenceAssignment> topAssignments(Tree root, Tree predNode, int k, Map<Tree, String> goldStandard) {
    Collection<SortedSequenceAssignment> result = new ArrayList<SortedSequenceAssignment>();
    // k is ignored: always exactly one candidate, whose nodes and correct labels are both the gold
    // map.
    result.add(new SortedSequenceAssignment(root, predNode, goldStandard, goldStandard));
    return result;
  }
}
