package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

/** Derived classes of this class are those
 * that need the predicate and root of the tree to be set
 * before they know what value to give back for a given node.
 * Extended features should derive from this class.
 */

public abstract class PredRootNodeExtractor extends AbstractNodeExtractor {



	private static final long serialVersionUID = -5734077789667706519L;
protected Tree predNode;
  protected Tree root;
  /**
   * Static, so one stem is shared by every extractor instance. When it is non-null, the lemma and
   * synset extractors use it instead of stemming the predicate word.
   */
  protected static String currentStem = null;

  public static void setStem(String _stem) {
	 currentStem = _stem;
  }

  /**
   * Call setParams for each new predicate before value. Subclasses cache per-predicate state in
   * update.
   */
  public void setParams(Tree predNode,Tree root){
    this.predNode = predNode;
    this.root = root;
    update();
  }

  void update(){}
  
  /**
   * Climbs while the parent's label starts with VP. Returns the highest node of that VP chain
   * together with its first non-VP parent. Some ancestor within root must have a non-VP label.
   */
  protected Pair<Tree,Tree> getHighestVPAndParent(){
    Tree node = predNode;
    Tree parent = null;
    while(true){
      parent = node.parent(root);
      if(parent.label().value().startsWith("VP")){
	node = parent;
      }else break;
    }
    return new Pair<Tree,Tree>(node,parent);
  }

  /**
   * Returns null for a node without a parent or for the first child. getRightSibling likewise
   * returns null for the last child.
   */
  protected Tree getLeftSibling(Tree t){
    Tree parent = t.parent(root);
    if(parent == null) return null;
    int index = parent.objectIndexOf(t);
    if(index == 0) return null;
    return parent.getChild(index - 1);
  }
  
  protected Tree getGrandParent(Tree t){
	Tree parent = t.parent(root);
	if(parent == null) return null;
	Tree grandParent = parent.parent(root);
	return grandParent;
	  
  }

  protected Tree getRightSibling(Tree t){
    Tree parent = t.parent(root);
    if(parent == null) return null;
    int index = parent.objectIndexOf(t);
    if(index == parent.numChildren()-1) return null;
    return parent.getChild(index+1);
  }

  protected Tree getParent(Tree t){
    return t.parent(root);
  }


}
