package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;
import edu.stanford.nlp.util.Filter;

import java.util.List;

/**
 * The String representation of the subtree spanned by the predicate's sister nodes and itself
 * as a feature of the parent node.
 */
class SubSubcatExtractor extends PredRootNodeExtractor
{
  private static final long serialVersionUID = 4967000698516086567L;

  public SubSubcatExtractor()
  {
    idS = "SubSubcatExtractor";
    predicateGlobal = true;
  }

  /**
   * Computed once per predicate in update() and returned for every node. The string "null" marks
   * no subtree or a failure.
   */
  String value = "null";
  
  @Override
  public void update()
  {
    // Any exception is printed and leaves value as "null" instead of propagating.
    try
    {
      Tree t = getSubtree(predNode,root);
      if(t == null) {
        this.value = "null";
        return;
      }
      this.value = t.toString();
      
    } catch(Exception e) {
      this.value = "null";
      e.printStackTrace();
    }
  }

  private static Tree getSubtree(final Tree predNode, Tree root) {
    List<Tree> pathToRoot = Trees.pathFromRoot(predNode, root);
    /* Without a grandparent on the path there is no subtree to build. */
    if(pathToRoot.size() - 3 < 0)
      return null;

    // Counting from the end of the path: size-1 is predNode, size-2 its parent and size-3 its
    // grandparent.
    final Tree predGrandParent = pathToRoot.get(pathToRoot.size() - 3);
    /* Keep the grandparent itself, its children and the children of the
     * predicate's parent; everything else is spliced out of the copy.
     */
    final Tree predParent = pathToRoot.get(pathToRoot.size() - 2);
    // spliceOut builds new nodes, so the shared tree is left unchanged; the filter sees the
    // nodes of the shared tree, which the identity tests below need.
    Tree predGrandParentCopy = predGrandParent.spliceOut(
        new Filter<Tree>()
        {
          private static final long serialVersionUID = -326131231109709924L;

          public boolean accept(Tree t)
          {
            return t.equals(predGrandParent)
              || predGrandParent.objectIndexOf(t) >= 0
              || predParent.objectIndexOf(t) >= 0;
          }
        }, new LabeledScoredTreeFactory());
    return predGrandParentCopy;
  }

  @Override
  public String value(Tree t) {
    return this.value;
  }
}
