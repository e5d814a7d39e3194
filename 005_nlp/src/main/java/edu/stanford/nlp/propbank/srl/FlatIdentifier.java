/*
 * Produces ranked candidate argument sets for one predicate in a parse tree. topAssignments first
 * points the FlatModel at the tree and predicate and has it label the candidate nodes, then takes
 * the top-scoring node-to-label maps from RerankingUtil. Each map's nodes are put in leaf order,
 * split around the predicate by AnnotationUtils and wrapped in a SortedSequenceAssignment. When
 * normalize is set, the scores are rescaled into log-probabilities over the returned list.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FlatIdentifier extends AbstractIdentifier {

  FlatModel idModel;

  boolean twoWay;

  boolean usePalmerSet;

  double threshold = 0;

  boolean normalize = true;

  public FlatIdentifier(FlatModel idModel) {
    // Defaults are twoWay true, topN 20 and usePalmerSet false; through the shorter constructors,
    // threshold is 0 and normalize is true.
    this(idModel, true, 20, false);
  }

  public FlatIdentifier(FlatModel idModel, boolean twoWay, int topN,
      boolean usePalmerSet, double threshold, boolean normalize) {
    super(topN);
    this.idModel = idModel;
    this.twoWay = twoWay;
    // topN also goes to the superclass, and the topAssignments overload without a topN argument
    // reads this field.
    this.topN = topN;
    this.usePalmerSet = usePalmerSet;
    this.threshold = threshold;
    this.normalize = normalize;
  }

  public FlatIdentifier(FlatModel idModel, boolean twoWay, int topN,
      boolean usePalmerSet, double threshold) {
    this(idModel, twoWay, topN, usePalmerSet, threshold, true);
  }

  public FlatIdentifier(FlatModel idModel, boolean twoWay, int topN,
      boolean usePalmerSet) {
    this(idModel, twoWay, topN, usePalmerSet, 0);
  }

  @Override
  public Collection<SortedSequenceAssignment> topAssignments(final Tree tree, Tree predNode, int topN, Map<Tree, String> correctMap) {
    // setParams must come before labelTree, because labelling reads the root and predicate node
    // stored here.
    idModel.setParams(tree, predNode);
    idModel.labelTree(threshold);
    List<Pair<Map<Tree, String>, Double>> idRerank =
      RerankingUtil.generateTopNArgumentNodes(tree, topN, true);
    List<SortedSequenceAssignment> idSequencesExample = new ArrayList<SortedSequenceAssignment>();
    for (Pair<Map<Tree, String>, Double> pair : idRerank) {
      Map<Tree, String> map = pair.first;
      double score = pair.second;
      // sort nodes lft to right
      Tree[] nodes = map.keySet().toArray(new Tree[map.keySet().size()]);
      // Nodes are ordered by the ascending index of each node's leftmost leaf within tree.
      Arrays.sort(nodes, new Comparator<Tree>() {
        public int compare(Tree t1, Tree t2) {
          int v1 = AnnotationUtils.getLeftTermNum(tree, t1);
          int v2 = AnnotationUtils.getLeftTermNum(tree, t2);
          return v1 - v2;
        }
      });
      Pair<Tree[], Tree[]> leftRightPair = AnnotationUtils.getLeftRightArgArrays(nodes, tree, predNode);
      Tree[] leftNodes = leftRightPair.first;
      Tree[] rightNodes = leftRightPair.second;
      String[] leftLabels = new String[leftNodes.length];
      String[] rightLabels = new String[rightNodes.length];
      // Labels come from the same map, so leftLabels[j] always pairs with leftNodes[j], and
      // likewise on the right.
      for (int j = 0; j < leftRightPair.first.length; j++) {
        leftLabels[j] = map.get(leftNodes[j]);
      }
      for (int j = 0; j < leftRightPair.second.length; j++) {
        rightLabels[j] = map.get(rightNodes[j]);
      }
      // Candidates built here carry an incorrect count of 0.
      int incorrect = 0;
      SortedSequenceAssignment sortedSeqAss =
        new SortedSequenceAssignment(leftLabels, rightLabels, leftNodes,
            rightNodes, score, predNode, tree, incorrect, correctMap);
      idSequencesExample.add(sortedSeqAss);
    }
    // normalize
    if (normalize) {
      double[] scores = new double[idSequencesExample.size()];
      for (int i = 0; i < idSequencesExample.size(); i++) {
        SortedSequenceAssignment next = idSequencesExample.get(i);
        scores[i] = next.score();
      }
      // This is the log-sum-exp over all candidate scores, and subtracting it makes the
      // exponentiated scores sum to 1. For example, two candidates scored -1.0 each give a total
      // of -1.0 + ln 2 ≈ -0.307, so each becomes ≈ -0.693, which is probability 0.5.
      double total = ArrayMath.logSum(scores);
      for (int i = 0; i < idSequencesExample.size(); i++) {
        SortedSequenceAssignment next = idSequencesExample.get(i);
        next.setScore(scores[i] - total);
      }
    }
    return idSequencesExample;
  }

  @Override
  public Collection<SortedSequenceAssignment> topAssignments(final Tree tree, Tree predNode, Map<Tree, String> correctMap) {
    // Delegates using the topN field fixed at construction.
    return topAssignments(tree, predNode, topN, correctMap);
  }
}
