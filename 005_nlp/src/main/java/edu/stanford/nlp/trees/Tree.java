package edu.stanford.nlp.trees;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.HasTag;
import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.util.Filter;
import edu.stanford.nlp.util.IntPair;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A tree node with its subtrees: a phrase-structure tree as read from a treebank. A leaf (no
 * children) is a word, including empty elements such as the *T*-1 under a -NONE- preterminal; a
 * preterminal has exactly one child, a leaf.
 * <p>
 * Equality: two trees are equal when their labels are equal and their children are equal, in
 * order (so two readings of the same treebank file give equal trees, usable as map keys, and a
 * node equals its copies). The hash code follows the label values, so it stays put while other
 * annotations of a label change. Nodes inside one tree are found by identity: {@link #parent},
 * {@link #dominates}, {@link #objectIndexOf}, {@link #depth(Tree)} and the {@link Trees} edges
 * and paths compare with ==, so that equal-looking leaves (two "the") stay apart.
 */
public abstract class Tree implements Iterable<Tree>, Serializable {

  private static final long serialVersionUID = 5441849457648722744L;

  /**
   * This has no elements that could change, so all childless nodes can share it.
   */
  public static final Tree[] EMPTY_TREE_ARRAY = new Tree[0];

  /** Span set by {@link #setSpans()} for labels that cannot hold one. */
  private IntPair span;

  /** The children, in order. Implementations return their own array, so changing it changes the tree. */
  public abstract Tree[] children();

  /** Replaces the children; not supported by trees that cannot change. */
  public void setChildren(Tree[] children) {
    // Trees that can change override this; SimpleTree does.
    throw new UnsupportedOperationException();
  }

  public void setChildren(List<? extends Tree> childTreesList) {
    // The list is copied into a new array, so later changes to the list do not reach the tree.
    setChildren(childTreesList.toArray(new Tree[childTreesList.size()]));
  }

  /** The label, or null for trees without labels. */
  public Label label() {
    return null;
  }

  /** Sets the label; trees without labels ignore it. */
  public void setLabel(Label label) {
  }

  /** The label's value, or null. */
  public String value() {
    Label l = label();
    return l == null ? null : l.value();
  }

  /** A factory that makes trees (and copies labels) of this tree's kind. */
  public TreeFactory treeFactory() {
    return new LabeledScoredTreeFactory(label() == null ? null : label().labelFactory());
  }

  public boolean isLeaf() {
    return numChildren() == 0;
  }

  /** Whether this node has exactly one child, and that child is a leaf. */
  public boolean isPreTerminal() {
    Tree[] kids = children();
    // (NP (NN dog)) is not a preterminal, because its one child has a child of its own.
    return kids.length == 1 && kids[0].isLeaf();
  }

  public int numChildren() {
    return children().length;
  }

  public Tree getChild(int i) {
    return children()[i];
  }

  public void setChild(int i, Tree t) {
    // This writes into the array from children(), so the tree changes in place without
    // setChildren.
    children()[i] = t;
  }

  /** Removes child i and returns it. */
  public Tree removeChild(int i) {
    // Arrays.asList is fixed-size, so it is copied before removing. A bad index throws
    // IndexOutOfBoundsException.
    List<Tree> kids = new ArrayList<Tree>(Arrays.asList(children()));
    Tree t = kids.remove(i);
    setChildren(kids);
    return t;
  }

  /** The index of the child that is the object t itself, or -1. */
  public int objectIndexOf(Tree t) {
    Tree[] kids = children();
    for (int i = 0; i < kids.length; i++) {
      if (kids[i] == t) {
        return i;
      }
    }
    return -1;
  }

  /** The number of edges on the longest way down to a leaf: 0 for a leaf, 1 for a preterminal. */
  public int depth() {
    // Starting at -1 gives a leaf 0 and a preterminal 1.
    int max = -1;
    for (Tree kid : children()) {
      max = Math.max(max, kid.depth());
    }
    return max + 1;
  }

  /** The number of edges from this node down to node (0 for itself), or -1 if it is not below. */
  public int depth(Tree node) {
    List<Tree> path = dominationPath(node);
    // The path holds both ends, so there is one fewer edge than nodes; a node's path to itself has
    // 0 edges.
    return path == null ? -1 : path.size() - 1;
  }

  /** Whether t is this node or a node below it. */
  public boolean dominates(Tree t) {
    return dominationPath(t) != null;
  }

  /**
   * The nodes from t up to this node, both included (t first, this node last), or null if t is
   * not in this tree. The list may be changed.
   */
  public List<Tree> dominationPath(Tree t) {
    List<Tree> path = new ArrayList<Tree>();
    return dominationPath(t, path) ? path : null;
  }

  /**
   * The search is depth-first, left to right, and stops at the first match. Nodes are added on the
   * way back up, so t comes first.
   */
  private boolean dominationPath(Tree t, List<Tree> path) {
    if (this == t) {
      path.add(this);
      return true;
    }
    for (Tree kid : children()) {
      if (kid.dominationPath(t, path)) {
        path.add(this);
        return true;
      }
    }
    return false;
  }

  /** The parent of this node within root, or null if this is root or not in root. */
  public Tree parent(Tree root) {
    // All of root's children are checked before any of them is searched. This returns null when
    // this is root, since root is never its own child.
    Tree[] kids = root.children();
    for (Tree kid : kids) {
      if (kid == this) {
        return root;
      }
    }
    for (Tree kid : kids) {
      Tree p = parent(kid);
      if (p != null) {
        return p;
      }
    }
    return null;
  }

  /** The lowest node of this tree that has both t1 and t2 at or below it, or null. */
  public Tree joinNode(Tree t1, Tree t2) {
    List<Tree> p1 = dominationPath(t1);
    List<Tree> p2 = dominationPath(t2);
    if (p1 == null || p2 == null) {
      return null;
    }
    Tree join = null;
    // Both paths end at this node, so the walk goes from the top down while the nodes are shared.
    // If t1 dominates t2, the result is t1.
    for (int i = p1.size() - 1, j = p2.size() - 1; i >= 0 && j >= 0 && p1.get(i) == p2.get(j); i--, j--) {
      join = p1.get(i);
    }
    return join;
  }

  /** A new node with this label whose children are new leaves with the labels of this node's children. */
  public Tree localTree() {
    TreeFactory tf = treeFactory();
    List<Tree> kids = new ArrayList<Tree>();
    for (Tree kid : children()) {
      // For example, (S (NP ...) (VP ...)) gives (S NP VP).
      kids.add(tf.newLeaf(kid.label()));
    }
    return tf.newTreeNode(label(), kids);
  }

  /** The leaves, left to right (empty elements included). */
  public List<Tree> getLeaves() {
    List<Tree> leaves = new ArrayList<Tree>();
    getLeaves(leaves);
    return leaves;
  }

  private void getLeaves(List<Tree> leaves) {
    if (isLeaf()) {
      leaves.add(this);
    } else {
      for (Tree kid : children()) {
        kid.getLeaves(leaves);
      }
    }
  }

  /** The labels of the leaves, left to right (empty elements included). */
  public ArrayList<Label> yield() {
    ArrayList<Label> y = new ArrayList<Label>();
    this.yield(y);
    return y;
  }

  /** Adds the labels of the leaves to y, left to right, and returns y. */
  public List<Label> yield(List<Label> y) {
    if (isLeaf()) {
      y.add(label());
    } else {
      for (Tree kid : children()) {
        kid.yield(y);
      }
    }
    return y;
  }

  /** Each leaf's value with its preterminal's value as tag, left to right. */
  public ArrayList<TaggedWord> taggedYield() {
    ArrayList<TaggedWord> ty = new ArrayList<TaggedWord>();
    taggedYield(ty);
    return ty;
  }

  private void taggedYield(List<TaggedWord> ty) {
    if (isPreTerminal()) {
      // The tag is the preterminal's full value, so functional tags such as "NN-X" stay.
      ty.add(new TaggedWord(getChild(0).value(), value()));
    } else {
      for (Tree kid : children()) {
        kid.taggedYield(ty);
      }
    }
  }

  /** Adds the labels of the preterminals to y, left to right, and returns y. */
  public List<Label> preTerminalYield(List<Label> y) {
    if (isPreTerminal()) {
      y.add(label());
    } else {
      for (Tree kid : children()) {
        kid.preTerminalYield(y);
      }
    }
    return y;
  }

  /** This node and all nodes below it, in preorder (a node before its children). */
  public List<Tree> subTreeList() {
    List<Tree> l = new ArrayList<Tree>();
    // This is the preorder of iterator().
    for (Tree t : this) {
      l.add(t);
    }
    return l;
  }

  /**
   * This node and all nodes below it, in preorder. Each node is in it once, even where two
   * nodes are equal.
   */
  public Set<Tree> subTrees() {
    // The set is a snapshot, so later changes to the tree are not seen. contains() goes through
    // equals, so an equal copy of a node also counts as a member.
    final List<Tree> l = subTreeList();
    return new AbstractSet<Tree>() {
      @Override
      public Iterator<Tree> iterator() {
        return l.iterator();
      }

      @Override
      public int size() {
        return l.size();
      }
    };
  }

  /** Visits this node and all nodes below it in preorder. */
  public Iterator<Tree> iterator() {
    return new Iterator<Tree>() {
      private final LinkedList<Tree> stack = new LinkedList<Tree>(Arrays.asList(Tree.this));

      public boolean hasNext() {
        return !stack.isEmpty();
      }

      public Tree next() {
        if (stack.isEmpty()) {
          throw new NoSuchElementException();
        }
        Tree t = stack.removeFirst();
        Tree[] kids = t.children();
        // Children are pushed right to left so the leftmost child comes off next. They are read
        // only when their parent is reached.
        for (int i = kids.length - 1; i >= 0; i--) {
          stack.addFirst(kids[i]);
        }
        return t;
      }

      public void remove() {
        throw new UnsupportedOperationException();
      }
    };
  }

  /** The head child's head, down to a leaf, as the head finder picks it. */
  public Tree headTerminal(HeadFinder hf) {
    if (isLeaf()) {
      return this;
    }
    Tree head = hf.determineHead(this);
    // Null comes back when the head finder names no head at some level.
    return head == null ? null : head.headTerminal(hf);
  }

  /** The head child's head, down to a preterminal, as the head finder picks it. */
  public Tree headPreTerminal(HeadFinder hf) {
    if (isPreTerminal()) {
      return this;
    }
    // A leaf has no preterminal at or below it.
    if (isLeaf()) {
      return null;
    }
    Tree head = hf.determineHead(this);
    return head == null ? null : head.headPreTerminal(hf);
  }

  /**
   * Gives each label that has a word (and tag) the word (and tag) of its head leaf (and the
   * preterminal above it), bottom up.
   */
  public void percolateHeads(HeadFinder hf) {
    Label l = label();
    if (isLeaf()) {
      // A leaf's word defaults to its value when no word has been set.
      if (l instanceof HasWord && ((HasWord) l).word() == null) {
        ((HasWord) l).setWord(l.value());
      }
      return;
    }
    for (Tree kid : children()) {
      // Children go first, so the head child's word and tag are already set when they are copied
      // up.
      kid.percolateHeads(hf);
    }
    String word;
    String tag;
    if (isPreTerminal()) {
      word = getChild(0).value();
      tag = value();
    } else {
      Tree head = hf.determineHead(this);
      if (head == null) {
        // With no head, this label keeps whatever word and tag it had.
        return;
      }
      Label hl = head.label();
      // A head label without a word or tag sets null here.
      word = hl instanceof HasWord ? ((HasWord) hl).word() : null;
      tag = hl instanceof HasTag ? ((HasTag) hl).tag() : null;
    }
    if (l instanceof HasWord) {
      ((HasWord) l).setWord(word);
    }
    if (l instanceof HasTag) {
      ((HasTag) l).setTag(tag);
    }
  }

  /**
   * Gives every node its span: the index of its first and of its last leaf (both inclusive,
   * counting every leaf, empty elements too). The span is stored as the SpanAnnotation of
   * CoreLabels and on the node for other labels.
   */
  public void setSpans() {
    setSpans(0);
  }

  private int setSpans(int left) {
    int right;
    if (isLeaf()) {
      right = left;
    } else {
      int next = left;
      for (Tree kid : children()) {
        // Each child starts just after the previous child's last leaf. In (S (NP (DT the) (NN
        // cat)) (VP (VBD sat))), NP gets (0,1), VP gets (2,2) and S gets (0,2).
        next = kid.setSpans(next) + 1;
      }
      right = next - 1;
    }
    IntPair s = new IntPair(left, right);
    if (label() instanceof CoreLabel) {
      ((CoreLabel) label()).set(CoreAnnotations.SpanAnnotation.class, s);
    }
    // The field is set for CoreLabels too, but getSpan prefers the annotation.
    span = s;
    return right;
  }

  /** The span set by {@link #setSpans()} (from the CoreLabel if it has one), or null. */
  public IntPair getSpan() {
    if (label() instanceof CoreLabel) {
      IntPair s = ((CoreLabel) label()).get(CoreAnnotations.SpanAnnotation.class);
      if (s != null) {
        return s;
      }
    }
    return span;
  }

  /** A copy with new nodes and new labels (made by this tree's factory). */
  public Tree deepCopy() {
    return deepCopy(treeFactory());
  }

  /** A copy with new nodes made by tf, which also copies the labels. */
  private Tree deepCopy(TreeFactory tf) {
    if (isLeaf()) {
      return tf.newLeaf(label());
    }
    Tree[] kids = children();
    List<Tree> newKids = new ArrayList<Tree>(kids.length);
    for (Tree kid : kids) {
      newKids.add(kid.deepCopy(tf));
    }
    return tf.newTreeNode(label(), newKids);
  }

  /** A copy with new nodes that share this tree's label objects. */
  public Tree treeSkeletonCopy() {
    Tree[] kids = children();
    List<Tree> newKids = new ArrayList<Tree>(kids.length);
    for (Tree kid : kids) {
      newKids.add(kid.treeSkeletonCopy());
    }
    // This is always a LabeledScoredTreeNode, whatever kind this tree is. The labels are shared,
    // so changing one copy's labels changes the other's.
    return new LabeledScoredTreeNode(label(), newKids);
  }

  /** The tree that the transformer makes of this whole tree (it sees the root once). */
  public Tree transform(TreeTransformer transformer) {
    return transformer.transformTree(this);
  }

  /**
   * A new tree without the nodes that the filter rejects (with all below them), and without the
   * phrasal nodes that are left with no children. The filter sees the nodes of this tree. Null
   * when the root itself goes.
   */
  public Tree prune(Filter<Tree> filter) {
    return prune(filter, treeFactory());
  }

  public Tree prune(Filter<Tree> filter, TreeFactory tf) {
    // The filter runs before the children, so it never sees the nodes under a rejected node.
    if (!filter.accept(this)) {
      return null;
    }
    if (isLeaf()) {
      return tf.newLeaf(label());
    }
    List<Tree> newKids = new ArrayList<Tree>();
    for (Tree kid : children()) {
      Tree newKid = kid.prune(filter, tf);
      if (newKid != null) {
        newKids.add(newKid);
      }
    }
    // A phrase whose children all went is dropped too, and this can cascade upward.
    if (newKids.isEmpty()) {
      return null;
    }
    return tf.newTreeNode(label(), newKids);
  }

  /**
   * A new tree in which each node that the filter rejects is replaced by its children (a leaf
   * that it rejects goes). The filter sees the nodes of this tree. If the root goes and leaves
   * more than one tree, they hang under a new node with the root's label; null if none is left.
   */
  public Tree spliceOut(Filter<Tree> filter) {
    return spliceOut(filter, treeFactory());
  }

  public Tree spliceOut(Filter<Tree> filter, TreeFactory tf) {
    // The helper works bottom-up, so the filter sees every node, including those under a rejected
    // one.
    List<Tree> l = spliceOutHelper(filter, tf);
    if (l.isEmpty()) {
      return null;
    } else if (l.size() == 1) {
      return l.get(0);
    }
    // The new node takes the root's label even when the root itself was rejected.
    return tf.newTreeNode(label(), l);
  }

  private List<Tree> spliceOutHelper(Filter<Tree> filter, TreeFactory tf) {
    List<Tree> newKids = new ArrayList<Tree>();
    for (Tree kid : children()) {
      newKids.addAll(kid.spliceOutHelper(filter, tf));
    }
    if (!filter.accept(this)) {
      // The surviving children of a rejected node move up to its parent, in its place.
      return newKids;
    }
    // Unlike prune, an accepted phrase whose children all went is kept, now with no children.
    Tree t = isLeaf() ? tf.newLeaf(label()) : tf.newTreeNode(label(), newKids);
    List<Tree> l = new ArrayList<Tree>(1);
    l.add(t);
    return l;
  }

  /** Reads one tree in Penn Treebank bracket form, such as "(S (NP (DT the) (NN cat)) (VP (VBD sat)))". */
  public static Tree valueOf(String str) {
    try {
      // Only the first tree is read. Input with no tree gives null.
      return new PennTreeReader(new StringReader(str), new LabeledScoredTreeFactory()).readTree();
    } catch (IOException e) {
      // A StringReader is not expected to fail, so its IOException is wrapped as unchecked.
      throw new RuntimeException(e);
    }
  }

  /** The tree on one line in bracket form; a leaf is its label. */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    toString(sb);
    return sb.toString();
  }

  private void toString(StringBuilder sb) {
    if (isLeaf()) {
      // A leaf gets no brackets, as in "(DT the)".
      sb.append(labelString());
      return;
    }
    sb.append('(').append(labelString());
    for (Tree kid : children()) {
      sb.append(' ');
      kid.toString(sb);
    }
    sb.append(')');
  }

  private String labelString() {
    Label l = label();
    if (l == null) {
      // A null label prints as nothing, so an unlabeled treebank root shows as "( (S ...))".
      return "";
    }
    String s = l.toString();
    return s == null ? "" : s;
  }

  /**
   * The tree in bracket form over several lines: a node whose children are all leaves or
   * preterminals stays on one line; otherwise a preterminal child follows on the same line unless
   * a phrasal child came before it, and other children go on new lines indented by two spaces a
   * level.
   */
  public String pennString() {
    StringBuilder sb = new StringBuilder();
    pennString(sb, 0);
    sb.append('\n');
    return sb.toString();
  }

  private void pennString(StringBuilder sb, int indent) {
    boolean flat = true;
    for (Tree kid : children()) {
      flat &= kid.isLeaf() || kid.isPreTerminal();
    }
    if (flat) {
      toString(sb);
      return;
    }
    sb.append('(').append(labelString());
    boolean sameLine = true;
    for (Tree kid : children()) {
      // Once a phrasal child has appeared, sameLine stays false and every later child goes on a
      // new line.
      sameLine &= kid.isLeaf() || kid.isPreTerminal();
      if (sameLine) {
        sb.append(' ');
      } else {
        sb.append('\n');
        // This writes indent + 1 levels, so the root's children get two spaces.
        for (int i = 0; i <= indent; i++) {
          sb.append("  ");
        }
      }
      kid.pennString(sb, indent + 1);
    }
    sb.append(')');
  }

  /** Prints {@link #pennString()} to System.out. */
  public void pennPrint() {
    pennPrint(System.out);
  }

  public void pennPrint(PrintStream ps) {
    ps.print(pennString());
    // The stream is flushed so the tree appears even on a buffered stream.
    ps.flush();
  }

  public void pennPrint(PrintWriter pw) {
    pw.print(pennString());
    pw.flush();
  }

  /** Equal labels (both null, or equal) and equal children in the same order. */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Tree)) {
      return false;
    }
    Tree t = (Tree) o;
    Label l1 = label();
    Label l2 = t.label();
    // A null label equals only another null label.
    if (l1 == null ? l2 != null : !l1.equals(l2)) {
      return false;
    }
    Tree[] kids1 = children();
    Tree[] kids2 = t.children();
    if (kids1.length != kids2.length) {
      return false;
    }
    for (int i = 0; i < kids1.length; i++) {
      if (!kids1[i].equals(kids2[i])) {
        return false;
      }
    }
    return true;
  }

  /** From the label values of the whole tree, so it agrees with equals. */
  @Override
  public int hashCode() {
    String v = value();
    int h = v == null ? 1 : v.hashCode();
    for (Tree kid : children()) {
      // Order matters, as in List.hashCode. The whole tree is walked on every call, which is
      // costly for large trees used as map keys.
      h = h * 31 + kid.hashCode();
    }
    return h;
  }
}
