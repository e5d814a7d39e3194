package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Feature "VERB_HEADED_PATH": the path from the node up to its lowest ancestor that the predicate
 * heads (the predicate and the nodes of its head projection), e.g. [up-NP, up-S] for the subject
 * of "John joined the board"; "NULL" when no ancestor is headed by the predicate.
 */
class VerbHeadedPathExtractor extends PredRootNodeExtractor {

  private static final long serialVersionUID = -4700264442512418209L;

  HeadFinder hf = new CollinsHeadFinder();

  /**
   * Identity set: only these node objects count, not subtrees that merely look equal.
   */
  Set<Tree> projection = Collections.newSetFromMap(new IdentityHashMap<Tree, Boolean>());

  public VerbHeadedPathExtractor() {
    idS = "VERB_HEADED_PATH";
    lexicalized = false;
  }

  @Override
  void update() {
    // Recomputed for each predicate; the clear drops the nodes of the previous one.
    projection.clear();
    Tree node = predNode;
    projection.add(node);
    // Climbs while the parent's head child is the current node. E.g. VBD, then its VP, then the S
    // that the VP heads. The climb stops at the first ancestor headed elsewhere, or at the root.
    for (Tree parent = node.parent(root); parent != null && hf.determineHead(parent) == node;
         parent = node.parent(root)) {
      node = parent;
      projection.add(node);
    }
  }

  @Override
  public String value(Tree t) {
    // The search starts at the parent, so the nearest strict ancestor in the projection ends the
    // path, even for a node of the projection itself.
    for (Tree a = t.parent(root); a != null; a = a.parent(root)) {
      if (projection.contains(a)) {
        return Trees.pathNodeToNode(t, a, root).toString();
      }
    }
    return NULL;
  }
}
