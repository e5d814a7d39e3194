/*
 * Turns parser output whose labels carry slash annotations between asterisks, such as S*TT-NP*,
 * into trees whose gap leaves are EmptyTreeLeaf nodes, linked to an antecedent where one is found.
 * normalizeWholeTree first records each node's set of slash annotations in an identity-keyed map
 * and strips the annotations from nonterminal labels. It then unwraps -NONE- children and drops
 * children labelled with an ignored TU or TE slash, replaces each leaf that carried a slash with
 * an empty, and finally cuts every nonterminal label down to its bare category. The slash map has
 * to be filled before labels change, because the later steps read it for leaves and their
 * ancestors. main reads the gold and parser files in step, normalizes the parser trees and runs
 * typed and untyped dependency evaluations on both.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.ling.StringLabel;
import edu.stanford.nlp.stats.EquivalenceClassEval;
import edu.stanford.nlp.trees.BobChrisTreeNormalizer;
import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.LabeledScoredTreeNode;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeFactory;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.trees.TreeReader;
import edu.stanford.nlp.trees.Treebank;
import edu.stanford.nlp.util.Filter;
import edu.stanford.nlp.util.Pair;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// remove absolutely all empties and slashes
// install appropriate empties in appropriate places
class DienesDubeyOutputTreeNormalizer extends TreeNormalizer {

  private static final long serialVersionUID = -7321393891484696984L;

  /**
   * Slash types whose marked children pruneIgnoredSlashes drops instead of turning them into
   * empties.
   */
  private Set<String> ignoredSlashes = new HashSet<String>();
  {
    ignoredSlashes.add("TU");
    ignoredSlashes.add("TE");
  }

  /**
   * Both maps are keyed by the two-letter slash type: emptyTypes gives the kind of the empty and
   * emptyLabels its leaf label, and a type outside these five keys yields null for both.
   */
  private Map<String, String> emptyTypes;
  private Map<String, String> emptyLabels;
  {
    emptyTypes = new HashMap<String, String>();
    emptyLabels = new HashMap<String, String>();
    emptyTypes.put("TB", "aTrace");
    emptyTypes.put("TN", "aTrace");
    emptyTypes.put("TT", "aBarTrace");
    emptyTypes.put("TC", "nullComp");
    emptyTypes.put("TP", "aBarTrace");
    emptyLabels.put("TB", "*");
    emptyLabels.put("TN", "*");
    emptyLabels.put("TT", "*T*");
    emptyLabels.put("TC", "0");
    emptyLabels.put("TP", "*T*");
  }

  /**
   * Keyed by identity, so structurally equal subtrees keep separate entries; it holds every node
   * recorded by normalizeWholeTree calls on this instance.
   */
  private Map<Tree, Set<String>> slashes;

  DienesDubeyOutputTreeNormalizer() {
    slashes = new IdentityHashMap<Tree, Set<String>>();
  }

  @Override
  public String normalizeTerminal(String leaf) {
    return leaf;
  }

  @Override
  public String normalizeNonterminal(String category) {
    return category;
  }

  @Override
  public Tree normalizeWholeTree(Tree tree, TreeFactory tf) {
    // Slashes are read before normalizeLabel strips them; leaves are recorded too and keep their
    // labels, and putInEmpties later depends on that.
    for (Tree t : tree.subTreeList()) {
      slashes.put(t, getSlashes(t));
      if (!t.isLeaf()) {
        normalizeLabel(t);
      }
    }
    // A second pass over a fresh subtree list; pruneNONE runs first, so a leaf unwrapped from
    // -NONE- is then tested as an ignored slash in its own right.
    for (Tree t : tree.subTreeList()) {
      if (!t.isLeaf()) {
        pruneNONE(t);
        pruneIgnoredSlashes(t);
      }
    }
    // Empties are installed while labels still carry suffixes such as -A, which acceptFiller
    // needs, so eliminateCategoryAnnotations has to come last.
    putInEmpties(tree);
    eliminateCategoryAnnotations(tree);
    return tree;
  }

  // strip remaining annotations from nonterminal category labels
  private void eliminateCategoryAnnotations(Tree tree) {
    // bareLabelPattern keeps -NONE- whole and otherwise cuts at the first dash or asterisk, so
    // NP-A becomes NP.
    for (Tree node : tree.subTreeList()) {
      if (node.isLeaf()) {
        continue;
      }
      Matcher m = bareLabelPattern.matcher(node.label().value());
      if (!m.matches()) {
        throw new RuntimeException("Error -- bare label pattern not matched at node " + node);
      }
      node.label().setValue(m.group(1));
    }
  }

  // only match with base pattern at start
  private static final Pattern basicSlashType = Pattern.compile("\\A\\*(T[A-Z])(-[A-Z]*)?\\*");

  /**
   * matches() requires the whole label to be the slash, so for example a child *TU-NP* is removed
   * while *TT-NP* and NP are kept.
   */
  private void pruneIgnoredSlashes(Tree t) {
    Tree[] kids = t.children();
    List<Tree> newKids = new ArrayList<Tree>(kids.length);
    for (Tree kid : kids) {
      Matcher m = basicSlashType.matcher(kid.label().value());
      if (m.matches()) {
        String slashType = m.group(1);
        if (!ignoredSlashes.contains(slashType)) {
          newKids.add(kid);
        }
      } else {
        newKids.add(kid);
      }
    }
    t.setChildren(newKids);
  }

  /**
   * Each find returns one asterisk-delimited run, so S*TT-NP* yields {*TT-NP*}, and
   * X*TT-NP**TB-NP* yields two entries.
   */
  private static final Pattern slashPattern = Pattern.compile("(\\*[^*]+\\*)"); 
  // pattern that matches starting at beginning until but not including slash or dash, or to end
  private static final Pattern bareLabelPattern = Pattern.compile("\\A(-NONE-|[^*-]*).*\\z"); 

  // pattern that matches starting at beginning until but not including slash, or to end
  private static final Pattern slashFreeLabelPattern = Pattern.compile("\\A([^*]*).*\\z");

  /**
   * For example, "S*TT-NP*" becomes "S" and "NP-A" stays "NP-A".
   */
  private void normalizeLabel(Tree node) {
    Label l = node.label();
    // Everything from the first asterisk on is dropped: S*TT-NP* becomes S, and NP-A stays as it
    // is.
    Matcher m = slashFreeLabelPattern.matcher(l.value());
    if (m.matches()) {
      l.setValue(m.group(1));
    } else {
      throw new RuntimeException("Error -- no base label for node " + node);
    }
  }

  private Set<String> getSlashes(Tree node) {
    Set<String> slashes = new HashSet<String>();
    String label = node.label().value();
    Matcher m = slashPattern.matcher(label);
    while (m.find()) {
      slashes.add(m.group(1));
    }
    return slashes;
  }

  private static final Pattern nonePattern = Pattern.compile("-NONE-");
  /**
   * Each child labelled exactly -NONE- is replaced at the same position by its own first child, so
   * such a child needs at least one child.
   */
  private void pruneNONE(Tree t) {
    Tree[] kids = t.children();
    Tree[] newKids = new Tree[kids.length];
    for (int i = 0; i < kids.length; i++) {
      Tree child = kids[i];
      if (nonePattern.matcher(child.label().value()).matches()) {
        newKids[i] = child.children()[0];
      } else {
        newKids[i] = child;
      }
    }
    t.setChildren(newKids);
  }

  private void putInEmpties(Tree t) {
    // Every leaf has an entry because all subtrees were recorded first; a leaf with exactly one
    // slash is replaced, and one with two or more aborts with RuntimeException.
    for (Tree node : t) {
      if (node.isLeaf()) {
        Set<String> theseSlashes = slashes.get(node);
        if (!theseSlashes.isEmpty()) {
          if (theseSlashes.size() > 1) {
            throw new RuntimeException("Error -- too many slashes in slash set " + theseSlashes + " for node " + node);
          } else {
            String slash = theseSlashes.iterator().next();
            setEmpty(node, t, slash);
          }
        }
      }
    }
  }

  /**
   * Splits a slash into type and category, for example *TT-NP* into TT and NP; a slash without a
   * category, such as *TB*, fails and setEmpty throws.
   */
  static final Pattern categoryFinder = Pattern.compile("\\A\\*(T[A-Z])-([A-Z]+)\\*\\z");
  
  /**
   * Suffix that marks argument categories, as in NP-A; acceptFiller requires it in its first pass,
   * and S-A counts as an S domain.
   */
  private static final String dienesDubeyArgumentMarker = "-A";

  // replaces the slashed terminal by an empty leaf, linked to its antecedent where one can be found
  private void setEmpty(Tree terminal, Tree root, String slash) {
    Tree parent = terminal.parent(root);
    Matcher m = categoryFinder.matcher(slash);
    if (!m.matches()) {
      throw new RuntimeException("Error -- category finder doesn't match contents of slash " + slash);
    }
    String slashType = m.group(1);
    String slashCategory = m.group(2);
    Tree empty;
    // If the parent's label did not carry the same slash, the gap starts no chain and gets an
    // empty with no antecedent; *TC-SBAR* is also wrapped in a NULLCOMP node.
    if (!slashes.get(parent).contains(slash)) {
      empty = new EmptyTreeLeaf<String>(new StringLabel(emptyLabels.get(slashType)), emptyTypes.get(slashType));
      if (slash.equals("*TC-SBAR*")) {
        empty = new LabeledScoredTreeNode(new StringLabel("NULLCOMP"), Arrays.asList(new Tree[] {empty}));
      }
    } else {
      // go up until the slash stops propagating; the filler is found there
      findFiller: {
        // Climbs from the leaf's parent while each ancestor's recorded set still holds the slash;
        // the first ancestor without it is the domain where the filler is sought.
        Tree thisParent = parent;
        do {
          if (!slashes.get(thisParent).contains(slash)) {
            // For an S gap, an S or S-A domain node itself becomes the antecedent; any other gap
            // searches the domain's children.
            if (slashCategory.equals("S") && (thisParent.label().value().equals("S") || thisParent.label().value().equals("S" + dienesDubeyArgumentMarker))) {
              empty = new EmptyTreeLeaf<String>(new StringLabel(emptyLabels.get(slashType)), emptyTypes.get(slashType), thisParent);
            } else {
              // we've popped one level higher than domain containing relevant filler
              Tree antecedent = findAntecedentAmongChildren(thisParent, root, slashCategory);
              empty = new EmptyTreeLeaf<String>(new StringLabel(emptyLabels.get(slashType)), emptyTypes.get(slashType), antecedent);
            }
            break findFiller;
          }
          // parent(root) returns null above the root, which ends the loop.
          thisParent = thisParent.parent(root); 
        } while (thisParent != null);

        // if we got here, we made it to the top of the tree
        System.err.println("Warning -- slash " + slash + " seems to propagate to top of tree:");
        root.pennPrint();
        System.err.println("constructing EmptyTreeLeaf with null antecedent");
        empty = new EmptyTreeLeaf<String>(new StringLabel(emptyLabels.get(slashType)), emptyTypes.get(slashType));
      }
    }
    
    // install the empty in place of the terminal
    Tree[] kids = parent.children();
    int index = parent.objectIndexOf(terminal);
    Tree[] newKids = new Tree[kids.length];
    for (int i = 0; i < newKids.length; i++) {
      if (i == index) {
        newKids[i] = empty;
      } else {
        newKids[i] = kids[i];
      }
    }
    parent.setChildren(newKids);
  }

  // find a child which might serve as the antecedent
  private Tree findAntecedentAmongChildren(Tree t, Tree root, String gap) {
    // The first pass takes only argument-marked matches, such as NP-A for gap NP, and the second
    // takes any category match; with neither, the search repeats one level up, returning null at
    // the root.
    Tree[] kids = t.children();
    for (int i = 0; i < kids.length; i++) {
      Tree kid = kids[i];
      if (acceptFiller(kid, gap, false)) {
        return kid;
      }
    }
    // no argument filler found --- accept any matching filler
    for (int i = 0; i < kids.length; i++) {
      Tree kid = kids[i];
      if (acceptFiller(kid, gap, true)) {
        return kid;
      }
    }
    // no kid was good, so go higher
    Tree parent = t.parent(root);
    if (parent == null) {
      System.err.println("Error -- got to top of tree and found no antecedent for gap " + gap + " in tree: ");
      root.pennPrint();
      System.err.println("Returning null for antecedent");
      return null;
    } else {
      return findAntecedentAmongChildren(parent, root, gap);
    }
  }

  /**
   * Splits a label into category and optional dash suffix, so WHNP-A gives WHNP and -A; whPattern
   * then removes a leading WH so that WHNP matches gap NP.
   */
  private static final Pattern categoryArgPattern = Pattern.compile("\\A(.[^-]*)(-[A-Z]+)?\\z");
  private static final Pattern whPattern = Pattern.compile("\\AWH(.*)\\z");

  private boolean acceptFiller(Tree t, String gap, boolean acceptAdjuncts) {
    Matcher m = categoryArgPattern.matcher(t.label().value());
    if (m.matches()) {
      String cat = m.group(1);
      Matcher m1 = whPattern.matcher(cat);
      if (m1.matches()) {
        cat = m1.group(1);
      }
      String argStatus = m.group(2);
      // With acceptAdjuncts any category match is accepted; without it the suffix must be exactly
      // -A.
      if (cat.equals(gap)) {
        if (acceptAdjuncts) {
          return true;
        }
      }
      if (cat.equals(gap) && dienesDubeyArgumentMarker.equals(argStatus)) {
        return true;
      }
    } else {
        System.err.println("Warning -- illegal syntactic category structure for tree " + t);
    }
    return false;
  }
  
  /**
   * args[0] is the gold file, read keeping empties, and args[1] is the parser output, read with a
   * plain TreeNormalizer; the output file needs at least as many trees as the gold file.
   */
  public static void main(String[] args) throws IOException {
    boolean verbose = true;
    HeadFinder hf = new CollinsHeadFinder();

    TreebankProperties<String, String> tp = new EnglishPennTreebankProperties();
    
    TreeNormalizer retainEmptiesTreeNormalizer = new EmptiesTreeNormalizer(tp.treebankLanguagePack(), tp.emptiesProcessor());
    Reader goldReader = new BufferedReader(new FileReader(args[0]));
    TreeReader goldTreeReader = new PennTreeReader(goldReader, new LabeledScoredTreeFactory(), retainEmptiesTreeNormalizer);

    Reader testReader = new BufferedReader(new FileReader(args[1]));
    TreeReader testTreeReader = new PennTreeReader(testReader, new LabeledScoredTreeFactory(), new TreeNormalizer());

    TreeNormalizer tn = new DienesDubeyOutputTreeNormalizer();
    Map<Tree, Tree> goldToTest = new HashMap<Tree, Tree>();

    TreesClassifier<String, String> tcForTreebank = new TreesClassifier<String, String>(new IdentifyMovedNodesRegimen(hf, tp, new BobChrisTreeNormalizer()));
    Treebank goldTrees = tcForTreebank.memoryTreebank();

    Tree gold;
    while ((gold = goldTreeReader.readTree()) != null) {
      if (verbose) {
        System.err.println("Gold tree");
        gold.pennPrint();
      }
      Tree test = testTreeReader.readTree();
      if (verbose) {
        System.err.println("Dienes tree before normalization:");
        test.pennPrint();
      }
      // normalizeWholeTree never uses its factory argument, so null is passed.
      test = tn.normalizeWholeTree(test, null);
      if (verbose) {
        System.err.println("Dienes tree after normalizeration:");
        test.pennPrint();
      }
      // Only pairs whose gold yield has fewer than 100 words are kept; the test tree is read
      // either way, so the two files stay aligned.
      if (gold.yield().size() < 100) {
        goldTrees.add(gold);
        goldToTest.put(gold, test);
      } else {
        System.err.println("skipping tree that's too long.");
      }
    }

    System.out.println("Number of gold trees: " + goldTrees.size());

    Filter<Tree> rejectPunctFilter = new Filter<Tree>() {
      private static final long serialVersionUID = -6128091679824481397L;
      Filter<String> rejectPunctStringFilter = tp.treebankLanguagePack().evalBIgnoredPunctuationTagRejectFilter();
      @Override
      public boolean accept(Tree o) {
        return rejectPunctStringFilter.accept(o.label().value());
      }
    };

    // The typed evaluation keeps the default equality checker and prints per-tree scores.
    DepEval eval = new DepEval("typed");
    eval.setReportIndividualF1(true);
    eval.setHeadFinder(hf);
    eval.setRejectPunctFilter(rejectPunctFilter);

    // compares dependencies by their second element only
    EquivalenceClassEval.EqualityChecker<Pair<String, String>> untypedEqualityChecker =
      new EquivalenceClassEval.EqualityChecker<Pair<String, String>>() {
        @Override
        public boolean areEqual(Pair<String, String> o1, Pair<String, String> o2) {
          // The first element is ignored, so a pair counts as correct whenever its second element
          // matches.
          Object d1 = o1.second;
          Object d2 = o2.second;
          return d1.equals(d2);
        }
    };

    DepEval untypedEval = new DepEval("untyped");
    untypedEval.setHeadFinder(hf);
    untypedEval.setRejectPunctFilter(rejectPunctFilter);
    untypedEval.setEqualityChecker(untypedEqualityChecker);

    System.out.println("Doing dep eval now.");
    // Each evaluator runs shallow then deep on the same pairs, so four sets of totals are printed.
    eval.shallowDepEval(goldTrees, goldToTest);
    EmptiesProcessor<String> ep = tp.emptiesProcessor();
    eval.deepDepEval(goldTrees, goldToTest, ep.relocationTypes(), ep.controlLocusTypes());
    untypedEval.shallowDepEval(goldTrees, goldToTest);
    untypedEval.deepDepEval(goldTrees, goldToTest, ep.relocationTypes(), ep.controlLocusTypes());
  }
}
