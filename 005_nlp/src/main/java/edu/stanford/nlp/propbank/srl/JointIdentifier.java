/*
 * Chooses which nodes are arguments of a predicate by reranking. The generator proposes topNBase
 * base assignments using jRT.lC. jRT rescores them with its joint model. The result is optionally
 * pruned to the topN highest scores and normalized to log probabilities over the returned set.
 * Unlike the combined labeler, this class adds no weighted base score itself.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.BinaryHeapPriorityQueue;
import edu.stanford.nlp.util.PriorityQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class JointIdentifier extends AbstractIdentifier {

  JointRerankTrainer jRT;
  
  SortedSequenceAssignmentGenerator generator;
  
  /**
   * Number of base candidates requested from the generator; no constructor changes it.
   */
  int topNBase = 3;
  
  boolean normalize = true;

  /**
   * @param jointPath this is the path that gives the joint labeler
   * @param basePath this is the path that gives the base labeler
   */
  public JointIdentifier(String jointPath, String basePath, double jWeight, boolean backoff, int topN, boolean normalize) {
    super(topN);
    jRT = new JointRerankTrainer(10, jWeight, backoff);
    jRT.task="IDENTIFICATION";
    // The base feature extractor and model are read from basePath with ".fe" and ".model"
    // appended.
    jRT.readFromFiles(basePath+".fe", basePath+".model", jointPath);
    generator = new SortedSequenceAssignmentGenerator(jRT.lC, jRT.baseFeatureExtractor, topN);
    this.normalize = normalize;
  }

  public JointIdentifier(String jointPath, String basePath, double jWeight, boolean backoff, int topN) {
    this(jointPath,basePath,jWeight,backoff,topN, true);
  }

  
  public JointIdentifier(JointRerankTrainer jRT, int topN) {
    super(topN);
    this.jRT = jRT;
    // This constructor leaves normalize at true and builds the generator from jRT.flatExtractor
    // rather than baseFeatureExtractor.
    generator = new SortedSequenceAssignmentGenerator(jRT.lC, jRT.flatExtractor, topN);
  }

  
  @Override
  public Collection<SortedSequenceAssignment> topAssignments(Tree tree,
      Tree predNode, int topN, Map<Tree,String> correctMap) {
    Collection<SortedSequenceAssignment> input = generator.getTopAssignments(tree, predNode, topNBase, correctMap);
    Collection<SortedSequenceAssignment> output = jRT.classified(jRT.lCJoint, input, false);
    
    // the pruning to topN happens here
    if(topN >= topNBase){
      // When topN is at least topNBase, no pruning is done and the output is returned in the
      // reranker's order.
      if(!normalize)
        return output;
      return normalize(output);
    } else {
      PriorityQueue q = new BinaryHeapPriorityQueue();
      for (Iterator<SortedSequenceAssignment> it = output.iterator(); it.hasNext();) {
        SortedSequenceAssignment nextA = (SortedSequenceAssignment) it
            .next();
        q.add(nextA,nextA.score());
      }
      Collection<SortedSequenceAssignment> ret = new ArrayList<SortedSequenceAssignment>();
      // Removes candidates highest score first. For example, topN 2 out of three candidates keeps
      // the best two.
      for(int i = 0; i < topN; i++){
        ret.add((SortedSequenceAssignment) q.removeFirst());
      }
      if (normalize) {
        // Normalization runs over the kept candidates only, so their probabilities sum to one even
        // though others were dropped.
        return normalize(ret);
      } else {
        return ret;
      }
    }
  }
  
  /**
   * Changes the scores in place and returns the same collection so callers can chain it.
   */
  static Collection<SortedSequenceAssignment> normalize(Collection<SortedSequenceAssignment> idSequencesExample){
    double[] scores = new double[idSequencesExample.size()];
    int index = 0;
    for(Iterator<SortedSequenceAssignment> it = idSequencesExample.iterator(); it.hasNext();){
      SortedSequenceAssignment next = it.next();
      scores[index] = next.score();
      index++;
    }
    double total = ArrayMath.logSum(scores);

    for(Iterator<SortedSequenceAssignment> iter = idSequencesExample.iterator(); iter.hasNext();){
      SortedSequenceAssignment next = iter.next();
      next.setScore(( next.score()-total));
      index++;
    }
    return idSequencesExample;
  }

}
