package edu.stanford.nlp.parser.lexparser;

import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeFactory;
import edu.stanford.nlp.trees.TreeTransformer;
import edu.stanford.nlp.trees.TreebankLanguagePack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes a tree binary, head outward: a node with more than two children keeps its head child at
 * the bottom of a chain of new nodes, which take the sisters right of the head one by one (nearest
 * first), then those left of it. The new nodes are named "@" + the node's category + "|" + the
 * categories they have taken in, last one last, such as "@VP|VBD_NP" in
 * (VP (@VP|VBD_NP (VBD gave) (NP ..)) (NP ..)); markovized, a name keeps only the last
 * markovOrder of them. The top of the chain keeps the node's own label. A new tree is made; the
 * given one is not changed.
 */
public class TreeBinarizer implements TreeTransformer {

  private final HeadFinder hf;
  private final TreebankLanguagePack tlp;
  private final boolean leftToRight;
  private final boolean markovFactor;
  private final int markovOrder;

  /**
   * leftToRight takes the children in order from the first, whatever the head; markovFactor names
   * the new nodes by the last markovOrder categories only. The other settings (fullLabels,
   * unaryAtTop, splitThreshold, markFinal, simpleLabels, noRebinarization) are
   * for training a grammar from the trees, which this binarizer does not do: they change nothing.
   */
  public TreeBinarizer(HeadFinder hf, TreebankLanguagePack tlp, boolean leftToRight, boolean markovFactor,
      int markovOrder, boolean fullLabels, boolean unaryAtTop, double splitThreshold,
      boolean markFinal, boolean simpleLabels, boolean noRebinarization) {
    this.hf = hf;
    this.tlp = tlp;
    this.leftToRight = leftToRight;
    this.markovFactor = markovFactor;
    this.markovOrder = markovOrder;
  }

  public Tree transformTree(Tree t) {
    TreeFactory tf = t.treeFactory();
    if (t.isLeaf()) {
      return tf.newLeaf(t.label());
    }
    Tree[] kids = t.children();
    List<Tree> newKids = new ArrayList<Tree>();
    for (Tree kid : kids) {
      newKids.add(transformTree(kid));
    }
    // Nodes with one or two children keep their shape; only their subtrees are binarized.
    if (kids.length <= 2) {
      return tf.newTreeNode(t.label(), newKids);
    }
    // If the head is not among the children (index -1), the first child stands as head.
    int head = leftToRight ? 0 : Math.max(0, t.objectIndexOf(hf.determineHead(t)));
    String category = tlp.basicCategory(t.value());
    List<String> taken = new ArrayList<String>();
    taken.add(tlp.basicCategory(kids[head].value()));
    Tree chain = newKids.get(head);
    int left = head - 1;
    int right = head + 1;
    // n counts the sisters joined to the chain. The (kids.length - 1)th join takes in the last
    // one, and that node gets t's label.
    for (int n = 1; ; n++) {
      boolean takeRight = right < kids.length;
      // All sisters right of the head are taken before any on its left.
      int k = takeRight ? right++ : left--;
      // A left sister goes before the chain, so the words keep their order.
      List<Tree> pair = takeRight ? Arrays.asList(chain, newKids.get(k)) : Arrays.asList(newKids.get(k), chain);
      if (n == kids.length - 1) {
        return tf.newTreeNode(t.label(), pair);
      }
      taken.add(tlp.basicCategory(kids[k].value()));
      // The head's category counts as taken. For VBD NP PP with markovOrder 2, the second new node
      // is "@VP|NP_PP" rather than "@VP|VBD_NP_PP".
      List<String> named = markovFactor ? taken.subList(Math.max(0, taken.size() - markovOrder), taken.size()) : taken;
      chain = tf.newTreeNode("@" + category + "|" + String.join("_", named), pair);
    }
  }
}
