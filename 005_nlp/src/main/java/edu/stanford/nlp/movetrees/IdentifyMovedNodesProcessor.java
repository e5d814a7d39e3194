package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

abstract class IdentifyMovedNodesProcessor<T> extends UnrelativizedClassifyNodesProcessor<String, String, T> {

  static final String leafNode = "leafNode";

  /**
   * Each array names four feature keys to conjoin: the node's cat with its head, and cat with its
   * tag, alongside the m-prefixed keys.
   */
  IdentifyMovedNodesProcessor() {
    conjoinMatrixArrays.add(new String[]{"cat", "head", "mCat", "mHead"});
    conjoinMatrixArrays.add(new String[]{"cat", "tag", "mCat", "mTag"});
  }

  /**
   * Features go into a set, so duplicates from the three sources collapse to one before interning.
   */
  public Collection<String> getFeatures(Tree t, Tree root) {
    Collection<String> features = new HashSet<String>();
    features.addAll(getUnrelativizedFeatures(t, root));
    if (t.isLeaf()) {
      features.add(leafNode);
    }
    features.addAll(fc.getFeatures(t, root));
    return MoveTrees.internAll(features);
  }

  /**
   * Every concrete subclass that extends
   * IdentifyMovedNodesProcessor should provide a processNode method.
   *
   * A training subclass will add feature vector, labeled by gold class, to an internal Dataset.
   * The class of a node <i>n</i> is gold(<i>n</i>).
   *
   * A testing subclass will produce a guessed class for each node, compare it to the gold class,
   * and then do error analysis, if desired.  It should use a Classifier previously passed to it
   * to classify nodes.
   */
  public abstract String processNode(Tree t, Tree root, String goldClass);

  /**
   * Post-order walk: children are visited before the node itself. Only antecedents of qualifying
   * empty leaves get an entry ("yes"); all other nodes get no entry in m.
   */
  protected void getNodeClasses(Tree t, Tree parent, Tree gparent, Map<Tree,String> m) {
    if(t == null)
      return;
    Tree[] kids = t.children();
    int n = kids.length;
    for(int i =0; i<n; i++)
      getNodeClasses(kids[i],t,parent,m);
    if(t instanceof EmptyTreeLeaf) {
      EmptyTreeLeaf<T> emptyLeaf = (EmptyTreeLeaf<T>) t; // unclean cast
      // An empty leaf counts only if its type is in positiveTypes and it has a trace target;
      // leaves without a target add nothing.
      if (positiveTypes.contains(emptyLeaf.emptyType()) && emptyLeaf.traceTo() != null) {
        m.put(emptyLeaf.traceTo(),"yes");
      }
    }
  }

}
