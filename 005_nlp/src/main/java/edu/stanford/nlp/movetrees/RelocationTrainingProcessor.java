/*
 * Builds a labelled training set for choosing where a moved node originated. For each tree,
 * process works on a deep copy: it prunes empties, reads gold (moved, origin) pairs, prunes again,
 * then calls processRelativeNode for each pair. That method emits one datum per eligible candidate
 * node plus the MAP_TO_NOTHING sentinel, labelled "correct" only when the candidate is the gold
 * origin object. For example, a tree with 10 eligible nodes and 2 gold pairs yields 22 datums, 2
 * of them "correct".
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.classify.Dataset;
import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.util.Pair;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class RelocationTrainingProcessor<F, T> extends RelocationProcessor<String,F,T> {

  public RelocationTrainingProcessor(TreeNormalizer tn, Collection<T> types, Collection<T> prunableTypes, GoldPairMaker gpm, 
                                     RelativizedFeatureCollector<F> featureCollector) {     
    setTreeNormalizer(tn);
    setTypes(types);
    setPrunableTypes(prunableTypes);
    goldPairMaker = gpm;
    rfc = featureCollector;
  }


  public Dataset<String,F> process(Collection<Tree> trees) {
    if (printRelativeNodeDataMatrices ) {
      relNodeDataMatricesPW.println("Start segregated test data matrices");
    }

    data = new Dataset<String, F>();
    try {
      Iterator<Tree> h = trees.iterator() ;
      while (h.hasNext()) {
        Tree originalTree = h.next();
        Tree t = TreeUtils.safeDeepCopy(originalTree);
        boolean verbose = false;
    
      if (verbose) {
        System.out.println("###### Tree:");
        t.pennPrint();
      }

      prePruner.pruneEmpties(t);

      if (verbose) {
        System.out.println("###### Pruned Tree:");
        t.pennPrint();
      }

      // Pairs are collected before the second pruning, so an origin removed by postPruner can no
      // longer match any candidate, and all of that pair's datums are labelled "wrong".
      Collection<Pair<Tree,Tree>> goldDislocationPairs = goldPairMaker.getGoldPairs(t);
      if (verbose) System.out.println("###### dislocation pairs: \n" + goldDislocationPairs);

      postPruner.pruneEmpties(t);
    
      if (verbose) {
        System.out.println("###### Normalized Tree:");
        t.pennPrint();
        System.out.println("###### dislocation pairs: \n" + goldDislocationPairs);
      }

      //  Now do the learning part.

      for (Pair<Tree,Tree> dislocationPair : goldDislocationPairs) {
        Tree relativeNode = dislocationPair.first();
        Tree originNode = dislocationPair.second();
        // Containment failures are only reported; datums are still generated for the pair.
        if (!TreeUtils.containsObject(relativeNode, t.subTreeList())) {
          System.err.println("Error -- moved tree not contained:");
          t.pennPrint();
          relativeNode.pennPrint();
        }
        if (!TreeUtils.containsObject(originNode, t.subTreeList())) {
          System.err.println("Error -- origin node not contained:");
          originNode.pennPrint(System.err);
        }
        processRelativeNode(t, relativeNode, originNode);
      }
    }
    } catch (OutOfMemoryError e) {
       // Prints a summary of the data collected so far, then rethrows so the failure still
       // propagates.
       System.err.println("Out of memory.");
       System.err.println(data.toSummaryString());
       throw e;
    }
    if (printRelativeNodeDataMatrices ) {
      relNodeDataMatricesPW.println("End segregated test data matrices");
    }
    return data;
  }


  /**
   * When enabled, each datum is printed as its label followed by tab-separated features, with a
   * blank line between moved nodes.
   */
  private boolean printRelativeNodeDataMatrices = false;
  private String sep = "\t";
  private PrintWriter relNodeDataMatricesPW = new PrintWriter(System.out,true);


   public void processRelativeNode(Tree root, Tree relativeNode, Tree originNode) {
    if (printRelativeNodeDataMatrices)
      relNodeDataMatricesPW.println();  

    List<Tree> nodes = new ArrayList<Tree>();
    nodes.addAll(root.subTreeList());
    // Because the sentinel is a candidate, a gold origin of MAP_TO_NOTHING gets its own "correct"
    // datum.
    nodes.add(EmptiesTreeNormalizer.MAP_TO_NOTHING);

    Iterator<Tree> j = nodes.iterator();
    while (j.hasNext()) {
      Tree node = j.next();

      if (node != EmptiesTreeNormalizer.MAP_TO_NOTHING && node.isLeaf() ||
          node == root ||
          isPunctuation.accept(node) ||
          node.isPreTerminal()) 
        continue;

      // label every candidate node as correct or wrong insertion point
      String goldLabel = (node == originNode ? "correct" : "wrong");  
      // The == test means only the exact gold origin object counts as correct; an equal-looking
      // copy is labelled "wrong".
      Datum<String, F> datum = new BasicDatum<String, F>(rfc.getFeatures(node, root, relativeNode), goldLabel);

      if (printRelativeNodeDataMatrices) {
        relNodeDataMatricesPW.print(datum.label());
        Iterator<F> it = datum.asFeatures().iterator();
        while (it.hasNext()){
          F feature = it.next();
          relNodeDataMatricesPW.print(sep + feature);
        }
        relNodeDataMatricesPW.println();                
      }
      data.add(datum);
    }
  }

   

}
