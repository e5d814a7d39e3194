/*
 * Assigns role labels to a given set of argument nodes. The generator proposes topNBase labelings,
 * jRT rescores them with its joint model, and the labeling with the highest joint score is
 * returned. When normalize is set, that score becomes a log probability over all reranked
 * candidates. Only the single-best methods produce a result.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.BinaryHeapPriorityQueue;
import edu.stanford.nlp.util.PriorityQueue;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class JointSemanticLabeler implements SemanticLabeler {

  JointRerankTrainer jRT;
  
  SortedSequenceAssignmentGeneratorFromNodes generator;
  
  /**
   * Number of base labelings requested; both constructors overwrite this default.
   */
  int topNBase = 5;
  
  /**
   * Passed to the generator; it stays true in both constructors.
   */
  boolean restrictLabelsInTest = true;
  
  boolean normalize = true;

  /**
   * @param jointPath this is the path that gives the joint labeler
   * @param basePath this is the path that gives the base labeler
   */
  public JointSemanticLabeler(String jointPath, String basePath, double jWeight, boolean backoff, int topNBase, boolean normalize) {
    this.topNBase = topNBase;
    jRT = new JointRerankTrainer(10, jWeight, backoff);
    jRT.task="CLASSIFICATION";
    jRT.readFromFiles(basePath+".fe", basePath+".model", jointPath);
    this.normalize = normalize;
    generator = new SortedSequenceAssignmentGeneratorFromNodes(jRT.lC, jRT.baseFeatureExtractor, topNBase, restrictLabelsInTest);
  }

  
  /**
   * This constructor leaves normalize at true.
   */
  public JointSemanticLabeler(JointRerankTrainer jRT, int topNBase) {
    this.topNBase = topNBase;
    this.jRT = jRT;
    generator = new SortedSequenceAssignmentGeneratorFromNodes(jRT.lC, jRT.baseFeatureExtractor, topNBase, restrictLabelsInTest);
  }

  
  @Override
  public Collection<SortedSequenceAssignment> bestAssignments(SortedSequenceAssignment nodes, Map<Tree, String> correctMap, int topN) {
    return null;
  }

  @Override
  public SortedSequenceAssignment bestAssignment(SortedSequenceAssignment nodes, Map<Tree, String> correctMap) {

    // correctMap is null when called through the one-argument overload.
    Collection<SortedSequenceAssignment> input = generator.getTopAssignments(nodes, topNBase, correctMap);
    Collection<SortedSequenceAssignment> output = jRT.classified(jRT.lCJoint, input, false);
    
    // the best score is normalized over the reranked base assignments
    double totalZ = 0;
    double[] scores = null;
    int index = 0;
    if(normalize){
      scores = new double[output.size()];
    }
    PriorityQueue q = new BinaryHeapPriorityQueue();
    for (Iterator<SortedSequenceAssignment> it = output.iterator(); it.hasNext();) {
      SortedSequenceAssignment nextA = (SortedSequenceAssignment) it
          .next();
      q.add(nextA,nextA.score());
      
      if(normalize){
        scores[index] = nextA.score();
        index++;
      }
    }
    
    if(normalize){
      // For example, two candidates scoring -1 each give totalZ of about -0.307, so the winner
      // ends at about -0.693, which is ln 0.5.
      totalZ = ArrayMath.logSum(scores);
    }

    // Only the winner's score is adjusted; the other candidates keep their raw joint scores.
    SortedSequenceAssignment ret = (SortedSequenceAssignment) q.removeFirst();
    ret.setScore(ret.score()-totalZ);
    return ret;
  }
  
  @Override
  public SortedSequenceAssignment bestAssignment(SortedSequenceAssignment nodes) {
    return bestAssignment(nodes, null);
  }

}
