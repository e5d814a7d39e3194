package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;

import java.util.ArrayList;
import java.util.List;

/**
 * Feature "inf-backoff-path": the path from the node to the predicate with the infinitival VPs
 * that InfinitivalTransformer marks (VP-INF) backed off to plain VPs, so that the path keeps what
 * it shares with finite clauses.
 */
class InfinitivalPathBackoffExtractor extends PredRootNodeExtractor {

  private static final long serialVersionUID = -1121862700412870563L;

  public InfinitivalPathBackoffExtractor() {
    idS = "inf-backoff-path";
    lexicalized = false;
  }

  @Override
  public String value(Tree t) {
    List<String> path = Trees.pathNodeToNode(t, predNode, root);
    List<String> newPath = new ArrayList<String>();
    for (String s : path) {
      // This is a plain substring replace, so any element holding "VP-INF" loses the mark; other
      // labels stay as they are.
      newPath.add(s.replace("VP-INF", "VP"));
    }
    // The path is written in List.toString form, "[a, b, c]".
    return newPath.toString();
  }
}
