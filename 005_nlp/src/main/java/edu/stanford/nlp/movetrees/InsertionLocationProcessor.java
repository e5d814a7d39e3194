package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.classify.Dataset;
import edu.stanford.nlp.ling.StringLabel;
import edu.stanford.nlp.trees.LabeledScoredTreeNode;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Generics;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Skeleton class for processing data for insertion location by training
 *  a classifier that scores different possible locations for a single
 *  inserted node and choosing the highest positions.
 */

abstract class InsertionLocationProcessor<L, F, T> extends AbstractExampleProcessor<L, F, T> {

  // local fields for convenience
  boolean verbose = true;
  static final String YES = "yes";
  static final String NO = "no";

  // set in InsertionLocationRegimen
  boolean removeInsertionsFirst = false;
  public void setRemoveInsertionsFirst(boolean b) {
    removeInsertionsFirst = b;
  }

  InsertionFeatureCollector<String> ifc = new NullInsertionFeatureCollector();
  public void setFeatureCollector(InsertionFeatureCollector<String> ifc) {
    this.ifc = ifc;
  }

  // finder specifies how to get from gold insertion trees to example trees/features
  InsertionFinder finder = new ThisNodeFinder();

  // this map will be non-null if test trees have been sneaked in for the
  // insertion location task (e.g. from processing relocations)
  // it maps test trees to pairs of trees and insertions maps
  // where the trees and insertion maps are obtained from processing gold trees
  Map extraTestData; // unchecked

  public void setInsertionFinder(InsertionFinder finder) {
    this.finder = finder;
  }

  /**
   * Resets testResults and data on every call, so results from an earlier call are dropped. For
   * each tree it builds the gold insertions, picks the test tree and map, post-prunes the tree and
   * places the guessed insertions. The returned dataset holds whatever processExample added.
   */
  public Dataset<L, F> process(Collection<Tree> trees) {
    testResults = new HashMap<Tree, Tree>(); // reset testResults to empty Map for testing trees
    data = new Dataset<L, F>(); // reset dataset for training data

    if (Verbose.verbose) {
      System.err.println(trees.size() + " trees in test collection");
    }

    for (Tree originalTree : trees) {

      // copy the original tree
      Tree tGold = TreeUtils.safeDeepCopy(originalTree);

      // This local shadows the field, so this method always prints its trace whatever the field is
      // set to.
      boolean verbose = true;
      if (verbose) { System.out.println("###Gold tree:"); tGold.pennPrint(); }

      // Pruning happens on a second copy so tGold stays unpruned; tGold is the key for both
      // extraTestData and testResults.
      Tree tGold1 = TreeUtils.safeDeepCopy(tGold);
      prePruner.pruneEmpties(tGold1);

      // these are the gold-data maps for the tree.
      Map<Tree, Set<Pair<Tree, Integer>>> goldInsertionsMap = getGoldData(tGold1, finder, positiveTypes);

      // the tree and insertionsMap to use in testing
      Tree t = TreeUtils.safeDeepCopy(tGold);
      Map<Tree, Set<Pair<Tree, Integer>>> insertionsMap;
      // if test data is not given, then we'll use the gold tree and prune it.
      if (extraTestData == null) {
        if(verbose) { System.out.println("###using gold data..."); }
        prePruner.pruneEmpties(t);
        insertionsMap = goldInsertionsMap;
      } else {
        // if test data is given, we'll use it instead of the gold data
        if(verbose) { System.out.println("###using test data..."); }
        // Looked up by the gold deep copy, so a match relies on Tree equality, not identity. A
        // gold tree with no entry makes p null, so every gold tree needs an entry.
        Pair<Tree, Map<Tree, Set<Pair<Tree, Integer>>>> p = (Pair<Tree, Map<Tree, Set<Pair<Tree, Integer>>>>) extraTestData.get(tGold);
        t = p.first();
        insertionsMap = p.second();
      }

      // we prune the *top-level* tree after
      // we have recovered the pruned relocations map
      if(verbose) { System.out.println("###top-level pruned tree and insertions map"); t.pennPrint(); System.out.println(insertionsMap); }
      // Only the tree is pruned here; insertionsMap is passed on unchanged.
      postPruner.pruneEmpties(t);
      if(verbose) { System.out.println("###normalized tree:"); t.pennPrint(); }

      Tree resultTree = processHelper(t, insertionsMap);
      // Keyed by the gold copy, not by originalTree.
      testResults.put(tGold, resultTree);
    }
    return data;
  }

  // insertionsMap is a Map with
  // keys: trees (maybe ThisNodeFinder only?)
  // values: Pairs of insertions and positions (Integers)
  Tree processHelper(Tree t, Map<Tree, Set<Pair<Tree, Integer>>> insertionsMap) {
    // For each site, processExample picks a position for every insertion, then all guesses are
    // placed in one pass. t is changed in place and also returned.
    Map<Tree, Pair<Tree, Integer>[]> guessInsertionsMap = new HashMap<Tree, Pair<Tree, Integer>[]>();
    for (Map.Entry<Tree, Set<Pair<Tree, Integer>>> e1 : insertionsMap.entrySet() /* for each node with some empty relocations */) {
      Tree site = e1.getKey();
      Set<Pair<Tree, Integer>> insertions = e1.getValue();
      if (insertions.size() > 0 && verbose) {System.out.println("####non-empty insertions set -- Tree "+site+"insertions "+insertions);}
      List<Pair<Tree,Integer>> guessInsertions = new ArrayList<Pair<Tree,Integer>>();
      // process each possible insertion and the correct insertion position
      for (Pair<Tree, Integer> p : insertions) {
        Tree insertion = p.first();
        Integer position = p.second();
        Integer guessPosition = processExample(t, site, insertion, position);
        guessInsertions.add(Generics.<Tree,Integer>newPair(insertion, guessPosition));
      }
      // Sites with an empty set get an empty array, which insertNodesInTreeHelper skips.
      guessInsertionsMap.put(site, guessInsertions.toArray(new Pair[] {}));
    }
    if (verbose) {
      if (guessInsertionsMap.keySet().size() > 0) {System.out.println("###Non-empty guessed insertions map:\n"+guessInsertionsMap);}
      System.out.println("### here's the tree before insertions"); t.pennPrint();
    }

    // now insert them into the tree
    insertNodesInTree(t, guessInsertionsMap);

    if (verbose) {System.out.println("### here's the tree with insertions"); t.pennPrint();}

    return t;
  }



  /**
   * Recursion runs through the helper, which calls back here for each child, so deeper nodes get
   * their insertions first.
   */
  void insertNodesInTree(Tree t,
                                    Map<Tree,Pair<Tree,Integer>[]> guessInsertionsMap) {
    insertNodesInTreeHelper(t, guessInsertionsMap);
  }

  /**
   * Removes every insertion tree in every entry from t; the keys are ignored.
   */
  void removeInsertions(Tree t,
                                Map<?,Pair<Tree,?>[]> insertionsMap) {
    for (Map.Entry<?, Pair<Tree,?>[]> e : insertionsMap.entrySet()) {
      Pair<Tree,?>[] insertions = e.getValue();
      int n = insertions.length;
      for (int j = 0; j < n; j++) {
        Tree insertion = insertions[j].first();
        TreeUtils.removeNode(insertion, t);
      }
    }
  }

  // add the insertions as new child nodes
  void insertNodesInTreeHelper(Tree t,
                                   Map<Tree,Pair<Tree,Integer>[]> insertionsMap) {
    // first make the result for each child
    // this must be done before the insertions are made at child's node
    // since the list "kids" is modified
    Tree[] kids = t.children();
    // looked up before the kids change, since a node's equality and hash code include its kids
    Pair<Tree,Integer>[] insertions = insertionsMap.get(t);
    int n = kids.length;
    for (int i = 0; i < n; i++) {
      insertNodesInTree(kids[i], insertionsMap);
    }
	  
    if (insertions == null || insertions.length == 0) {
      return;
    }
    if (verbose) {
      System.out.println("Insertions at node: "+t+" "+Arrays.asList(insertions));
      System.out.println("some insertions coming up...");
    }
    // sort insertions from first (lowest) to last position
    // so they can be interleaved with the kids in order

    Arrays.sort(insertions, new Comparator<Pair<Tree,Integer>>() {
        public int compare(Pair<Tree, Integer> first, Pair<Tree, Integer> second)
	throws ClassCastException {
          Integer firstPosition = first.second();
          Integer secondPosition = second.second();
          // With positions between 0 and the child count, this difference cannot overflow.
          return firstPosition - secondPosition;
        }
      });

    // go through and make a list newKids of old and new kids interleaved
    List<Tree> newKids = new ArrayList<Tree>(kids.length + insertions.length);
    int j = 0; // index into insertions
    int n1 = kids.length;
    // Position i means before old kid i, and i runs up to n1 so position n1 appends after the last
    // kid. For kids [A,B] with insertions at 0 and 2 the result is [X, A, B, Y]. Several
    // insertions at one position all go in, in sorted order. A position outside 0..n1 is never
    // reached and is dropped.
    for (int i = 0; i <=n1; i++) {
      while (j < insertions.length && insertions[j].second() ==i) {
        if (verbose) {System.out.println("added new kid "+insertions[j].first()+" in "+t);}
        // The insertion tree is not added directly: it is carried inside a TRACE empty leaf under
        // a NONE node.
        newKids.add(new LabeledScoredTreeNode(new StringLabel("NONE"), Arrays.asList(new EmptyTreeLeaf(new StringLabel("TRACE"), "standin", insertions[j].first())))
                    );
        j++;
          
      }
      if(i < n1) newKids.add(kids[i]);
    }
    // now replace the children
    t.setChildren(newKids);
  }
  // return guessed position
  abstract Integer processExample(Tree root, Tree site, Tree insertion, Integer position);
    
    
    
  /**
   * Returns a map in which every node of t is a key, with an empty set where nothing was found.
   */
  static <T> Map<Tree, Set<Pair<Tree, Integer>>> getGoldData(Tree t, InsertionFinder finder, Collection<T> positiveTypes) {
    Map<Tree, Set<Pair<Tree, Integer>>> m = new HashMap<Tree, Set<Pair<Tree, Integer>>>();
    getGoldData(t,m,finder, positiveTypes);
    return m;
  }

  /**
   * map from t to all its potential location positions
   */
  static <T> void getGoldData(Tree t, Map<Tree, Set<Pair<Tree,Integer>>> m, InsertionFinder finder, Collection<T> positiveTypes) {
    boolean verbose = false;

    // Post-order: children are filled before their parent. A node equal to an earlier key shares
    // that key's set.
    Tree[] kids = t.children();
    int n = kids.length;
    for (int i = 0; i < n; i++) {
      getGoldData(kids[i], m, finder, positiveTypes);
    }
    // get set of insertions for this node
    System.out.println("In getGoldData with tree "+t.toString()+"; and map: "+m);
    Set<Pair<Tree,Integer>> s = m.get(t);
    if (s == null) {
      s = new HashSet<Pair<Tree,Integer>>();
      m.put(t, s);
    }
    int n1 = kids.length;
	
    // The index paired with an insertion is the slot of the child holding the empty, so placing
    // the insertion at that index puts it back where the empty was.
    for (int i = 0; i < n1; i++) {
      // if wh-word and trace at kids[i]
      if (kids[i].children().length == 1 &&
          kids[i].children()[0] instanceof EmptyTreeLeaf &&
          positiveTypes.contains(((EmptyTreeLeaf) kids[i].children()[0]).emptyType())) {
        if (verbose) {System.out.println("adding insertion gold example");}
        Tree insertion = finder.findInsertion(kids[i]);
        s.add(Generics.newPair(insertion, i));
      }
	  
	  
      // This check does not exclude the one above; a kid that matches both adds two pairs.
      if (kids[i].children().length == 1 &&
          kids[i].label().value().equals("SBAR") &&
          kids[i].children()[0].label().value().equals("NULLCOMP")) {
        // we currently use one tree for all insertions of SBAR nulls at a node
        Tree insertion = genericSBARnullComp();
        s.add(Generics.newPair(insertion, i));
      }	
    }
	
    System.out.println("After get gold data: "+s);
  }
  

	  

  /**
   * Builds a new SBAR over NULLCOMP over an empty leaf on each call.
   */
  static Tree genericSBARnullComp() {
    return new LabeledScoredTreeNode(new StringLabel("SBAR"),
                                     Arrays.asList(new LabeledScoredTreeNode(new StringLabel("NULLCOMP"),
                                     Arrays.asList(new EmptyTreeLeaf(new StringLabel("0"), "nullComp")))
                                                      ));
  }
}
