/*
 * Relabels a fixed set of argument nodes: each node is scored by the classifier over the allowed
 * labels, the scores become log probabilities, and a beam search picks the best label sequences.
 * Each sequence is split back into labels for the left and right node arrays and wrapped, with the
 * beam's score and incorrect count, in a new SortedSequenceAssignment.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.classify.LinearClassifier;
import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Triple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

class SortedSequenceAssignmentGeneratorFromNodes {
  /**
   * Beam width used by the two-argument overload.
   */
  int topN;
  LinearClassifier classifier;
  TreeKernelBase treeKernel;
  /**
   * When false, every classification label is allowed, not only those derived from the predicate
   * and correct map.
   */
  boolean restrictLabelsInTest;

  public SortedSequenceAssignmentGeneratorFromNodes(LinearClassifier classifier, TreeKernelBase treeKernel, int topN, boolean restrictLabelsInTest) {
    this.classifier = classifier;
    this.treeKernel = treeKernel;
    this.topN = topN;
    this.restrictLabelsInTest = restrictLabelsInTest;
  }
  
  Collection<SortedSequenceAssignment> getTopAssignments(SortedSequenceAssignment nodes, int topN, Map<Tree,String> correctMap)
  {
    Tree tree = nodes.root;
    Tree predNode = nodes.predNode;
    if(predNode == null)
    {
      System.out.println("No predNode");
      // Unlike the empty-beam case, a missing predicate node yields null rather than an empty
      // collection.
      return null;
    }
    Collection<SortedSequenceAssignment> result = new ArrayList();
    Collection<String> possibleLabels = AnnotationUtils.getPossibleLabels("CLASSIFICATION", predNode, correctMap, true);
    if(! restrictLabelsInTest) possibleLabels = AnnotationUtils.getPossibleLabels("CLASSIFICATION", true);
    if(classifier != null)
          treeKernel.setParams(predNode, tree, nodes.leftNodes, nodes.rightNodes);
    Integer one = Integer.valueOf(1);
    ArrayList argList = new ArrayList();
    for(int i = 0; i<nodes.length(); i++)
    {
      Counter scores = new ClassicCounter();
      ArrayList triples = new ArrayList();
      Tree node = nodes.getNode(i);
      Collection features = treeKernel.getFeaturesCollection(node);
      // The datum's label is empty because only its scores are wanted.
      Datum d = new BasicDatum(features,"");
      scores = classifier.scoresOf(d);
      double totalZ = 0;
      // normalize
      double[] sc = new double[possibleLabels.size()];
      int index = 0;
      for(Iterator itS = possibleLabels.iterator(); itS.hasNext(); ) {
        sc[index] = scores.getCount(itS.next());
        index++;
      }
      // Subtracting the log-sum of the allowed labels' scores turns each score into a log
      // probability over those labels: two labels both scored 0 give ln 2, so each gets about
      // -0.693, which is log 0.5.
      totalZ = ArrayMath.logSum(sc);
      for(Iterator it = possibleLabels.iterator(); it.hasNext();)
      {
        Object label = it.next();
        // Each triple holds the label, the constant 1 and the log probability as a float; argList
        // keeps one triple list per node in getNode order.
        Triple p = new Triple(label, one, Float.valueOf((float) (scores.getCount(label) - totalZ)));
        triples.add(p);
      }
      argList.add(triples);
    }
    Collection<RerankingUtil.SequenceAssignment> top = RerankingUtil.getTopNBeam(argList, topN);
    if(top.isEmpty())
    {
      System.err.println("empty assignments");
      return new ArrayList();
    }
    nodes.length();
    for(Iterator it = top.iterator(); it.hasNext();)
    {
      RerankingUtil.SequenceAssignment ass = (RerankingUtil.SequenceAssignment) it.next();
      String[] leftLabels = new String[nodes.leftLabels.length];
      String[] rightLabels = new String[nodes.rightLabels.length];
      // Beam positions 0 to L-1 go to the L left nodes and the rest to the right: with two left
      // nodes and one right, position 2 labels the right node.
      for(int i = 0; i<leftLabels.length; i++)
        leftLabels[i] = ass.getLabel(i);
      for(int i = 0; i<rightLabels.length; i++)
        rightLabels[i] = ass.getLabel(i+leftLabels.length);
      SortedSequenceAssignment sortedAssignment = new SortedSequenceAssignment(leftLabels, rightLabels, nodes.leftNodes, nodes.rightNodes, ass.score(), predNode, tree, ass.incorrect(), correctMap);
      result.add(sortedAssignment);
    }
    return result;
  }

  Collection getTopAssignments(SortedSequenceAssignment nodes, Map<Tree,String> correctMap) {
    return getTopAssignments(nodes, topN, correctMap);
  }
}
