/*
 * Proposes the top-scoring argument sets for one predicate and wraps each as a
 * SortedSequenceAssignment. A transformer first scores candidate argument nodes with the
 * classifier, RerankingUtil then ranks node-to-label maps, and each map is split into nodes left
 * and right of the predicate with their labels.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.classify.LinearClassifier;
import edu.stanford.nlp.ling.Sentence;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeTransformer;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

class SortedSequenceAssignmentGenerator
{
  private int topN;
  private LinearClassifier classifier;
  private TreeKernelBase featureExtractor;
  /**
   * Counts calls on this instance, used only in the progress message.
   */
  private int lineNo = 0;

  public SortedSequenceAssignmentGenerator(LinearClassifier classifier,
      TreeKernelBase treeKernel, int topN) {
    this.topN = topN;
    this.classifier = classifier;
    this.featureExtractor = treeKernel;
  }

  /**
   * Returns the constructor's topN; getTopAssignments uses its own argument instead.
   */
  public int top() {
    return topN;
  }

  Collection getTopAssignments(Tree tree, Tree predNode, int topN, Map<Tree,String> correctMap)
  {
    // With no predicate node nothing is scored and an empty list comes back.
    if(predNode == null)
    {
      System.out.println("No predNode");
      return new ArrayList();
    }

    System.err.println("working on line " + lineNo + " predicate " + Sentence.listToString(predNode.yield()));
    lineNo++;

    Collection next = new ArrayList();

    TreeTransformer transformer = new ArgumentNodePriorTransformer(classifier,
        featureExtractor, predNode, true, AnnotationUtils.getPossibleArgNodes(
          tree, predNode));
    // Candidates come from AnnotationUtils.getPossibleArgNodes, so only those nodes receive
    // priors.
    tree = transformer.transformTree(tree);

    List<Pair<Map<Tree,String>,Double>> idRerank = RerankingUtil.generateTopNArgumentNodes(tree, topN, true);
    // Stops at topN or when the ranked list runs out, so fewer than topN results are possible.
    for(int i = 0; i<topN && i < idRerank.size(); i++)
    {
      Pair<Map<Tree,String>,Double> p = idRerank.get(i);
      Map<Tree,String> map = p.first();
      Collection<Tree> assignmentNodes = map.keySet(); 
      Pair<Tree[], Tree[]> leftRightPair = AnnotationUtils.getLeftRightArgArrays(assignmentNodes.toArray(new Tree[0]), tree, predNode);	  

      String[] leftLabels = new String[(leftRightPair.first()).length];
      String[] rightLabels = new String[(leftRightPair.second()).length];
      for(int j = 0; j<(leftRightPair.first()).length; j++)
      {
        // Labels are looked up in the ranked map so they stay aligned with the left and right node
        // arrays.
        leftLabels[j] = map.get(leftRightPair.first()[j]);
      }
      for(int j = 0; j<(leftRightPair.second()).length; j++)
      {
        rightLabels[j] = map.get(leftRightPair.second()[j]);
      }

      // Every generated assignment passes the same incorrect value of 1.
      int incorrect = 1;
      SortedSequenceAssignment sortedSeqAss = new SortedSequenceAssignment(leftLabels, rightLabels, leftRightPair.first(), leftRightPair.second(), p.second().doubleValue(), predNode, tree, incorrect, correctMap);
      next.add(sortedSeqAss);
    }
    return next;
  }
}
