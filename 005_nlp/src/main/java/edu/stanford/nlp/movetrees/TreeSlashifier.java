/*
 * Rebuilds a tree bottom-up through a tree factory, dropping empty leaves and marking each node
 * with the trace targets still pending below it. slashifyNode returns a pair holding the new
 * subtree, which is null when the whole subtree was empty, and the set of target nodes still
 * pending. An empty leaf contributes its trace target, and a target is discharged at the node that
 * has it as a direct child. main reads trees from the file named by its first argument, prunes
 * some empty types, slashifies, prunes null insertion types and prints the results.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeFactory;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.trees.TreeReader;
import edu.stanford.nlp.trees.TreeTransformer;
import edu.stanford.nlp.trees.TreebankLanguagePack;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Transforms a tree into a copy without empty leaves, in which each node's
 * category carries the categories of the trace targets not yet discharged
 * below it, in the format <code>cat/[cat1;cat2]</code>.
 */

public class TreeSlashifier implements TreeTransformer {

  public static final String SLASH_CHAR = "/";
  public static final String SLASH_SEPARATOR = ";";

  /**
   * When true, a slash left over at the root is reported on standard error.
   */
  private boolean warnOfUndischargedSlash = false;
  private TreeFactory tf = new LabeledScoredTreeFactory();

  /** Creates a new Slashifier which will not print a warning if an undischarged<br>
   *  slash is encountered.
   */
  public TreeSlashifier() {
    this(false);
  }

  /** Creates a new Slashifier which will print a warning if an undischarged<br>
   *  slash is encountered, if the argument <code>warnOfUndischargedSlash</code><br>
   *  is set to <code>true</code>.
   */
  public TreeSlashifier(boolean warnOfUndischargedSlash) {
    this.warnOfUndischargedSlash = warnOfUndischargedSlash;
  }

  /**
   * A non-empty slash at the root means some trace target is not a child of any ancestor of its
   * trace; the category still carries it.
   */
  public Tree transformTree(Tree t) {
    TreeSlashPair tsp = slashifyNode(t, tf);
    if (!tsp.slash.isEmpty()) {
      if (warnOfUndischargedSlash) {
        System.err.println("Warning -- undischarged slashes " + tsp.slash + "in tree" + t);
      }
    }
    return tsp.tree;
  }


  private TreeSlashPair slashifyNode(Tree t, TreeFactory tf) {
    if (t.isLeaf()) {
      Set<Tree> slash = new HashSet<Tree>();
      if (t instanceof EmptyTreeLeaf) {
        Tree traceTo = ((EmptyTreeLeaf)t).traceTo();
        // A trace with no target or the MAP_TO_NOTHING sentinel adds nothing; in every case the
        // null tree makes the parent drop the empty leaf.
        if (traceTo != null & traceTo != EmptiesTreeNormalizer.MAP_TO_NOTHING) 
          slash.add(((EmptyTreeLeaf)t).traceTo());
        return new TreeSlashPair(null, slash);
      } else {
        Tree newNode = tf.newLeaf(t.label());
        return new TreeSlashPair(newNode, slash);
      }
    }

    
    // do kids
    List<Tree> newKids = new ArrayList<Tree>(t.children().length);
    Set<Tree> slash = new HashSet<Tree>();
    for (int i = 0; i < t.children().length; i++) {
      Tree child = t.children()[i];
      TreeSlashPair tsp = slashifyNode(child, tf);
      if (tsp.tree != null)  // empty node, not part of structure
        newKids.add(tsp.tree);
      slash.addAll(tsp.slash);
    }
    // get rid of any slashed categories discharged here
    for (int i = 0; i < t.children().length; i++) {
      Tree child = t.children()[i];
      slash.remove(child);
    }
    // A node whose children were all empty disappears but still passes its pending targets up.
    if (newKids.isEmpty())
      return new TreeSlashPair(null, slash);
    String newCategory = formSlashedCategory(t,slash);
    Tree newNode = tf.newTreeNode(newCategory, newKids);
    return new TreeSlashPair(newNode, slash);
  }


 
  /** Returns t's category with added empty category, if applicable. */
  private String formSlashedCategory(Tree t, Set<Tree> slash) {
    // Categories are deduplicated, so two pending NP targets give a single "NP".
    Set<String> slashCategories = new HashSet<String>();
    for (Tree t1 : slash)
      slashCategories.add(t1.value());
    if (slashCategories.isEmpty()) {
      return t.value();
    } else {
      return t.value() + SLASH_CHAR + slashCatAsString(slashCategories);
    }
  }


  private static String slashCatAsString(Set<String> slash) {
    // For example, {NP, PP} gives "[NP;PP]"; the order follows set iteration and is not fixed.
    String result = "[";
    for (Iterator<String> i=slash.iterator() ; i.hasNext() ; ) {
      result += i.next();
      if (i.hasNext())
        result += SLASH_SEPARATOR;
    }
    result += "]";
    return result;
  }


  private static class TreeSlashPair {
    Tree tree;
    Set<Tree> slash;
    public TreeSlashPair(Tree tree, Set<Tree> slash) {
      this.tree = tree;
      this.slash = slash;
    }
  }


  public static void main(String[] args) throws IOException {

    TreebankProperties<String,String> tp = new EnglishPennTreebankProperties();
    EmptiesProcessor<String> ep = new EnglishPennTreebankEmptiesProcessor();  

    TreebankLanguagePack tlp = tp.treebankLanguagePack();
    EmptiesPruner<String> controlLocusPruner = new EmptiesPruner<String>(ep.controlLocusTypes(), new TreeNormalizer());
    EmptiesPruner<String> otherPruner = new EmptiesPruner<String>(Arrays.asList(new String[] {"expl", "ich", "aTrace"}), new TreeNormalizer());   
    // This pruner runs on the slashified copy, whereas the other two run on the raw tree
    // beforehand.
    EmptiesPruner<String> nullCompPruner =  new EmptiesPruner<String>((ep.nullInsertionTypes()), new TreeNormalizer());   // applied after slashifying


    TreeTransformer slashifier = new TreeSlashifier(true);


    // The file is decoded with the language pack's encoding, and empties are normalized as each
    // tree is read.
    TreeReader tr = new PennTreeReader(new InputStreamReader(new FileInputStream(args[0]), tlp.getEncoding()), new LabeledScoredTreeFactory(),
                                       new EmptiesTreeNormalizer(tlp, ep));
    Tree t;
    // Runs until the reader returns null; each slashified tree goes to standard error after the
    // original and is printed once more to standard output.
    while ((t = tr.readTree()) != null) {
      controlLocusPruner.pruneEmpties(t);
      otherPruner.pruneEmpties(t);

      System.err.println("Untransformed tree:");
      t.pennPrint(System.err);
      System.err.println("Slashified tree:");
      Tree t1 = slashifier.transformTree(t);
      nullCompPruner.pruneEmpties(t1);
      t1.pennPrint(System.err);
      t1.pennPrint();
    }

  }
 
}
