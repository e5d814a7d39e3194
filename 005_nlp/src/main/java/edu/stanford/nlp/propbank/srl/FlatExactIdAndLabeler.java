/*
 * Combines an argument-identification model and a label-classification model to produce ranked
 * argument-label assignments for one predicate. topAssignments first has both models score the
 * tree for that predicate, adding the classifier's ARG scores on top of the identifier's, and then
 * asks RerankingUtil for the top N node-to-label maps. Each map becomes a SortedSequenceAssignment
 * whose nodes are ordered left to right and split around the predicate, and the scores are
 * optionally renormalized in log space. The other entry points delegate to topAssignments.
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

/** Identifies and labels arguments using flat identification and classification models.
 *
 *
 */
public class FlatExactIdAndLabeler extends IdentifierAndLabeler {

  FlatModel idModel;
  FlatModel clsModel;

  /**
   * When true, returned scores are shifted so that their exponentials sum to 1 over the returned
   * list.
   */
  boolean normalize = true;

  private static final String ARG = "ARG";


  // scoring options
  boolean adjust = false;
  /**
   * Used only when adjust is true, and then passed to both models.
   */
  double adjustAlpha = 0.0;
  boolean allowOverlaps = false;

  /**
   * Threshold passed to idModel.labelTree when adjust is off. Every constructor ends in the
   * four-argument one, which overwrites this -2.0 default with thresh (0.0 in the shorter
   * constructors).
   */
  double noneadjust = -2.0;

  private static final boolean DEBUG = false;

  public FlatExactIdAndLabeler(FlatModel idModel, FlatModel clsModel) {
    this(idModel, clsModel, false, 0.0);
  }

  public FlatExactIdAndLabeler(FlatModel idModel, FlatModel clsModel, boolean adjust) {
    this(idModel, clsModel, adjust, 0.0);
  }

  public FlatExactIdAndLabeler(FlatModel idModel, FlatModel clsModel, boolean adjust, double thresh) {
    this.idModel = idModel;
    this.clsModel = clsModel;
    this.adjust = adjust;
    this.noneadjust = thresh;
  }

  @Override
  public Pair<SortedSequenceAssignment,Double> bestAssignmentAndScore(Tree tree, Tree predNode, Map<Tree,String> correctMap)
  {
    SortedSequenceAssignment best = bestAssignment(tree, predNode, correctMap);
    return new Pair(best, new Double(best.score()));
  }


  @Override
  public SortedSequenceAssignment bestAssignment(Tree tree, Tree predNode, Map<Tree,String> correctMap) {
    // Takes the first element of the top-1 list, so it throws NoSuchElementException if no
    // assignment is produced.
    return topAssignments(tree, predNode, 1, correctMap).iterator().next();
  }

  @Override
  public Collection<SortedSequenceAssignment> topAssignments(Tree tree, Tree predNode, int topN, Map<Tree,String> correctMap)
  {
    return topAssignments(tree, predNode, topN, 0.0, correctMap);
  }


  public Collection<SortedSequenceAssignment> topAssignments(Tree tree, Tree predNode, int topN, double minMass, Map<Tree,String> correctMap)
  {
    // Both models must be bound to this tree and predicate first, because labelTree and
    // labelTreeAdd take no tree argument.
    idModel.setParams(tree, predNode);
    clsModel.setParams(tree, predNode);

    // label scores using both models
    if (!adjust) {
      idModel.labelTree(noneadjust);
      clsModel.labelTreeAdd(ARG,correctMap);
    }
    else {
      idModel.labelTree(0.0,adjustAlpha,correctMap);
      clsModel.labelTreeAdd(ARG,correctMap,adjustAlpha);
    }

    // RerankingUtil.allowOverlaps is static, so it is switched on only around the search and then
    // reset to false.
    if (allowOverlaps) {
      RerankingUtil.allowOverlaps = true;
    }
    List<Pair<Map<Tree, String>, Double>> idRerank = RerankingUtil.generateTopNArgumentNodes(tree, topN);

    if (allowOverlaps) {
      //set back to default
      RerankingUtil.allowOverlaps = false;
    }

    List<SortedSequenceAssignment> idSequencesExample = new ArrayList<SortedSequenceAssignment>();
    for (int i=0; i<idRerank.size(); i++) {
      Pair pair = idRerank.get(i);
      final Map<Tree,String> map = (Map<Tree,String>) pair.first;
      double score = ((Double) pair.second).doubleValue();

      // Ordering nodes by leftmost terminal lets getLeftRightArgArrays split them into those
      // before and those after the predicate.
      Tree[] nodes = map.keySet().toArray(new Tree[0]);
      // sort argument nodes by their leftmost terminal position
      Arrays.sort(nodes, new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
          int v1 = AnnotationUtils.getLeftTermNum(tree,(Tree) o1);
          int v2 = AnnotationUtils.getLeftTermNum(tree,(Tree) o2);
          return v1-v2;
        }
      });
      Pair<Tree[],Tree[]> leftRightPair = AnnotationUtils.getLeftRightArgArrays(nodes,tree,predNode);
      Tree[] leftNodes = leftRightPair.first();
      Tree[] rightNodes = leftRightPair.second();
      String[] leftLabels = new String[leftNodes.length];
      String[] rightLabels = new String[rightNodes.length];
      for (int j=0; j<leftRightPair.first.length; j++) {
        leftLabels[j] = map.get(leftNodes[j]);
      }
      for (int j=0; j<leftRightPair.second.length; j++) {
        rightLabels[j] = map.get(rightNodes[j]);
      }

      SortedSequenceAssignment sortedSeqAss = null;

      // The error count passed to each assignment is always 0 here.
      int incorrect = 0;

      sortedSeqAss = new SortedSequenceAssignment(leftLabels, rightLabels, leftNodes, rightNodes, score, predNode, tree, incorrect, correctMap);
      idSequencesExample.add(sortedSeqAss);
    }

    //normalize:
    double[] scores = new double[idSequencesExample.size()];
    for (int i=0; i<idSequencesExample.size(); i++) {
      SortedSequenceAssignment next = idSequencesExample.get(i);
      scores[i] = next.score();
    }
    // Scores are log values: for example, candidates scoring ln 1 and ln 3 give a total of ln 4,
    // and normalizing turns them into ln 0.25 and ln 0.75.
    double total = ArrayMath.logSum(scores);
    double mass = Math.exp(total);
    // Unnormalized mass and the call count are summed in static fields over every instance and
    // call, so mass divided by num gives the mean mass per call.
    FlatExactIdAndLabeler.mass += mass;
    num += 1;
    if (normalize) {
      for (int i=0; i<idSequencesExample.size(); i++) {
        SortedSequenceAssignment next = idSequencesExample.get(i);
        next.setScore(scores[i]-total);
      }
    }

    return idSequencesExample;
  }


  /**
   * Static and shared by all instances; nothing in this class resets it.
   */
  public static double mass = 0.0;
  public static int num = 0;
}
