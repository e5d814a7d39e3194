package edu.stanford.nlp.propbank;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeTransformer;
import edu.stanford.nlp.util.IntPair;
import edu.upenn.cis.propbank.Annotation;
import edu.upenn.cis.propbank.Argument;
import edu.upenn.cis.propbank.TreeAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each node with words of an argument whose location also holds empty elements (a trace
 * chain such as 4:1*0:1-ARG1) the addresses (terminal, height above the leaf) of those empty
 * nodes, as its CovertIDAnnotation, so that features can follow the trace. The tree's labels must
 * be CoreLabels; it is changed in place.
 */
public class CovertArgumentTransformer implements TreeTransformer {

  private final Annotation ann;

  public CovertArgumentTransformer(Annotation ann) {
    this.ann = ann;
  }

  public Tree transformTree(Tree tree) {
    for (Argument arg : ann.getPAStruct().getArgs()) {
      List<Tree> overt = new ArrayList<Tree>();
      List<IntPair> covert = new ArrayList<IntPair>();
      for (TreeAddress ta : arg.location.getAddresses()) {
        Tree node = AnnotationUtils.addressedNode(ta, tree);
        // Addresses that find no node in this tree are skipped for both lists.
        if (node == null) {
          continue;
        }
        if (AnnotationUtils.isEmpty(node)) {
          // The stored height is one more than the address height, so address 4:1 is stored as (4,
          // 2).
          covert.add(new IntPair(ta.termno, ta.height + 1));
        } else {
          overt.add(node);
        }
      }
      // If an argument has no empty node, no label is touched. Every overt node of the argument
      // gets the same list object. A later argument with its own empty nodes replaces the list set
      // by an earlier one.
      if (!covert.isEmpty()) {
        for (Tree node : overt) {
          ((CoreLabel) node.label()).set(CoreAnnotations.CovertIDAnnotation.class, covert);
        }
      }
    }
    return tree;
  }
}
