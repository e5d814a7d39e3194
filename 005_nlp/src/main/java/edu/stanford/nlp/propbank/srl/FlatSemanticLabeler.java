/*
 * Assigns argument labels to already identified nodes for one predicate. bestAssignment labels
 * every left and right node independently with its highest-scoring label from the FlatModel and
 * sums their log-probabilities. bestAssignments hands the top-N search to a generator built from
 * the same classifier and feature extractor.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

import java.util.Collection;
import java.util.Map;

public class FlatSemanticLabeler implements SemanticLabeler {


  FlatModel clsModel;

  /**
   * Read once by the constructor to configure the generator, and again on every clsModelMaximizer
   * call.
   */
  boolean restrictLabelsInTest = true;

  SortedSequenceAssignmentGeneratorFromNodes generator;

  public FlatSemanticLabeler(FlatModel clsModel) {
    this.clsModel = clsModel;
    // The generator gets restrictLabelsInTest as it is at construction, which is true.
    generator = new SortedSequenceAssignmentGeneratorFromNodes(clsModel.getClassifier(), clsModel.getFeatureExtractor(), 5, restrictLabelsInTest);
  }

  public SortedSequenceAssignment bestAssignment(SortedSequenceAssignment nodes) {
    return bestAssignment(nodes, null);
  }

  /**
   * Returns the argmax label for node together with its log-probability. When labels are
   * restricted, only those from AnnotationUtils.getPossibleLabels for this predicate and
   * correctMap are scored, so the probability is normalized over that subset alone.
   */
  private Pair<String,Double> clsModelMaximizer(Tree predNode, Tree node, Map<Tree, String> correctMap) {
    Pair<String, Double> p = new Pair<String, Double>();
    if (!restrictLabelsInTest) {
      Counter<String> scores = clsModel.scoresOf(node);
      p.first = Counters.argmax(scores);
      p.second = new Double(FlatModel.logProbabilityOfMax(scores));
    } else {
      Collection<String> possibleArgs = AnnotationUtils.getPossibleLabels("CLASSIFICATION", predNode, correctMap, true);
      Counter<String> restrictedScores = clsModel.scoresOf(node, possibleArgs);
      p.first = Counters.argmax(restrictedScores);
      p.second = new Double(FlatModel.logProbabilityOfMax(restrictedScores));
    }
    return p;
  }

  public Collection<SortedSequenceAssignment> bestAssignments(SortedSequenceAssignment nodes, Map<Tree,String> correctMap, int topN) {
    return generator.getTopAssignments(nodes, topN, correctMap);
  }

  public SortedSequenceAssignment bestAssignment(SortedSequenceAssignment nodes, Map<Tree, String> correctMap) {
    Tree root = nodes.root;
    Tree predNode = nodes.predNode;
    // Must run before any scoring so that the feature extractor sees this tree, this predicate and
    // this left/right split.
    clsModel.setParams(root, predNode, nodes.leftNodes, nodes.rightNodes);
    Tree[] leftNodes = nodes.leftNodes;
    Tree[] rightNodes = nodes.rightNodes;
    String[] leftLabels = new String[leftNodes.length];
    String[] rightLabels = new String[rightNodes.length];  
    // Sum of the per-node log-probabilities; for example, two nodes at -0.1 and -0.5 give -0.6.
    double score = 0;
    for (int i = 0; i < leftNodes.length; i++) {
      Tree node = leftNodes[i];   
      Pair<String,Double> result  =  clsModelMaximizer(predNode, node, correctMap);
      score += result.second;
      leftLabels[i] = result.first;
    }
    for (int i = 0; i < rightNodes.length; i++) {
      Tree node = rightNodes[i];
      Pair<String,Double> result  =  clsModelMaximizer(predNode, node, correctMap);
      score += result.second;
      rightLabels[i] = result.first;
    }
    // Results built here carry an incorrect count of -1.
    return new SortedSequenceAssignment(leftLabels, rightLabels, leftNodes, rightNodes, score, predNode, root, -1, correctMap);
  }

}
