/*
 * Copies head information onto every phrase node in place: for each non-leaf node the Collins head
 * finder locates the head preterminal, whose first child supplies the word and whose label
 * supplies the tag, so a VP headed by (VBD ran) gets word "ran" and tag "VBD".
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeTransformer;

import java.util.Iterator;

/** Transformer that adds head information to a Tree. Meant for applying the subtree kernels
 */
public class SubtreeKernelTransformer implements TreeTransformer {

  private static CollinsHeadFinder headFinder = new CollinsHeadFinder();

  public Tree transformTree(Tree tree) 
    {
      Iterator<Tree> it = tree.iterator();
      while (it.hasNext()) {
        Tree subTree = it.next();
		
        // do not need to transform leaves
        if (subTree.isLeaf()) {
          continue;
        }
		
        // Labels must be CoreLabels; the same tree object is returned.
        CoreLabel label = (CoreLabel) subTree.label();
        Tree headPreTerminal = subTree.headPreTerminal(headFinder);
        String headWord = headPreTerminal.getChild(0).label().value();
        label.setWord(headWord); 
        String headTag = headPreTerminal.label().value();
        label.setTag(headTag);
        subTree.setLabel(label);	
      }		

      return tree;
    }

}
