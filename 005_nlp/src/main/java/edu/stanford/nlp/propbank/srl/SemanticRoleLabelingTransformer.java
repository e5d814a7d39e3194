/*
 * Rewrites a parse tree from one PropBank annotation into a compact tree that shows only the
 * predicate and its arguments. transformTree normalizes labels, appends "-REL" to the predicate
 * and the argument label to each argument node, and empties each argument node. It then marks
 * every ancestor of an argument, drops nodes labelled -NONE-, and splices out nodes whose parent
 * carries no mark. MyFilter reads those marks, so the marking must finish before the splice; main
 * prints the result for each annotation line in a file.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.propbank.ArgumentSetTransformer;
import edu.stanford.nlp.propbank.TreebankFunctionalTagStripper;
import edu.stanford.nlp.trees.CoreLabelTransformer;
import edu.stanford.nlp.trees.HeadWordTagTransformer;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeTransformer;
import edu.stanford.nlp.util.Filter;
import edu.stanford.nlp.util.Pair;
import edu.upenn.cis.propbank.Annotation;
import edu.upenn.cis.propbank.CorruptDataException;
import edu.upenn.cis.treebank.InvalidAddressException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;

public class SemanticRoleLabelingTransformer implements TreeTransformer {
  private static final TreebankFunctionalTagStripper tfts = 
    new TreebankFunctionalTagStripper();
  private static final CoreLabelTransformer mlt = 
    new CoreLabelTransformer();
  private static final HeadWordTagTransformer hwtt = 
    new HeadWordTagTransformer();
  
  private Annotation ann;
  private ArgumentSetTransformer ast;
  
  /**
   * Factor applied per level up from an argument: its parent gets 1.0, the grandparent 0.5, the
   * next 0.25, and so on.
   */
  private static final double LAMBDA_DISCOUNT = 0.5;
  private static final boolean CORE_ONLY = true;
  
  SemanticRoleLabelingTransformer(Annotation ann) {
    this.ann = ann;
  }
  
  public static boolean debug = false;
  
  @Override
  public Tree transformTree(Tree tree) {
    // CoreLabelTransformer runs first so that the later casts of labels to CoreLabel hold.
    tree = mlt.transformTree(tree);
    tree = hwtt.transformTree(tree);
    tree = tfts.transformTree(tree);
    // Argument nodes are looked up on the normalized tree, before any label is changed.
    Collection<Pair<String,Tree>> argNodes = AnnotationUtils.getArgNodes(tree, ann);
    // add REL to the predicate and the argument label to each argument node,
    // remove all children from each argument node,
    // mark all ancestors of argument nodes with a discounted ArgDescendentAnnotation,
    // and later on splice out nodes whose parent is not marked
    try {
      Tree predNode = AnnotationUtils.getPredNode(tree, ann);
      predNode.label().setValue(predNode.label().value()+"-REL");
    } catch (Exception e) {
      throw new RuntimeException("Couldn't Find Pred Node");
    }
    
    for (Pair p : argNodes) {
      String argLabel = (String) p.first();
      Tree location = (Tree) p.second();
      location.label().setValue(location.label().value() + "-" + argLabel);
      // The count is read once because it shrinks with each removal, and index 0 is removed each
      // time because the remaining children shift left.
      int numChildren = location.numChildren();
      for (int i = 0; i < numChildren; i++) {
        location.removeChild(0);
      }
      Tree parent = location;
      double factor = 1.0;
      // The mark is set with a replacing set, so an ancestor shared by several arguments keeps the
      // label and factor of the last argument processed.
      while ( (parent = parent.parent(tree)) != null) {
            ((CoreLabel)parent.label()).set(
              CoreAnnotations.ArgDescendentAnnotation.class,
              new Pair<>(argLabel, new Double(factor)));
          factor *= LAMBDA_DISCOUNT;
      }
    }
    tree = tree.prune(
      new Filter<Tree>() {
        private static final long serialVersionUID = -801201869424501953L;

        @Override
        public boolean accept(Tree t){
          Label childLabel = t.label();
          if (childLabel.value() != null &&
              childLabel.value().matches("-NONE-.*"))
            return false;
          return true;
        }
      });
    // The filter is built over the pruned tree, because it looks up parents from that root.
    tree = tree.spliceOut(new MyFilter(tree));
    return tree;
  }
  
  static class MyFilter implements Filter {
    Tree root;
    
    public MyFilter(Tree root) {
      this.root = root;
    }
    
    private static final long serialVersionUID = -7042986040197731119L;
    @Override
    public boolean accept(Object obj) {
      Tree tree = (Tree) obj;
      // The root is accepted first because it has no parent to inspect.
      if (tree == root) return true;
      Tree parent = tree.parent(root);
      CoreLabel label = (CoreLabel)parent.label();
      // A node survives only if its parent is an ancestor of some argument node, so the subtrees
      // hanging off unmarked nodes are removed.
      return label.containsKey(
          CoreAnnotations.ArgDescendentAnnotation.class);
    }
  }
  
  // dumps the transformed trees
  public static void main(String[] args) 
    throws IOException, InvalidAddressException, CorruptDataException {
    BufferedReader in= new BufferedReader(new FileReader(args[0]));
    for (;;) {
      try {
        String ln = in.readLine();
        if (ln == null) break;
        Annotation ann = AnnotationUtils.newAnnotation(ln);
        Tree tree = AnnotationUtils.getTree(ann);
        
        Tree transformedTree = new SemanticRoleLabelingTransformer(ann).transformTree(tree);
        transformedTree.pennPrint();
        SubtreeKernel stk = new SubtreeKernel();
      } catch (CorruptDataException cd) {
        System.err.println(cd);
      }
    }
  }
}
