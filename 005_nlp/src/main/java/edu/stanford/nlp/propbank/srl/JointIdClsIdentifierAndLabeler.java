/*
 * Reranks candidate role assignments for one predicate. flatIaL proposes up to topNFlat
 * candidates, and jRT rescores them with its joint model. When normalize is set, those joint
 * scores are shifted to log probabilities over the candidate set, and each final score is the
 * joint score plus baseWeight times the candidate's base score. Candidates are then ordered by
 * that combined score and cut to topN. getSemanticRoleLabelings keeps the best candidate for every
 * node whose label starts with "VB", and getSampler instead draws one candidate per such node at
 * random.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.math.SloppyMath;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Distribution;
import edu.stanford.nlp.stats.Sampleable;
import edu.stanford.nlp.stats.Sampler;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.BinaryHeapPriorityQueue;
import edu.stanford.nlp.util.Pair;
import edu.stanford.nlp.util.PriorityQueue;
import edu.stanford.nlp.util.Triple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Uses a FlatExactIdAndLabeler as the base and reranks its top assignments
 * with a joint model, combining joint and weighted base scores.
 */
public class JointIdClsIdentifierAndLabeler extends IdentifierAndLabeler implements Sampleable<Tree,List<Pair<Tree,Map<Tree,String>>>>{

  private static final boolean DEBUG = false;
  
  /**
   * Base labeler whose top candidates are reranked; its scores become the base term of the
   * combined score.
   */
  FlatExactIdAndLabeler flatIaL;
  
  /**
   * When true, joint scores are converted to log probabilities over the candidate set before the
   * base score is added.
   */
  boolean normalize = true;

  static String ARG = "ARG";

  JointRerankTrainer jRT;

  /**
   * Number of base candidates handed to the reranker; every constructor overwrites this default.
   */
  int topNFlat = 20;

  boolean restrictLabelsInTest = true;

  /**
   * Weight on the base log score in the combined score; the six-argument constructor sets it to
   * 1.5.
   */
  double baseWeight = 1.0;
  /**
   * @param jointPath this is the path that gives the joint labeler
   */
  public JointIdClsIdentifierAndLabeler(FlatModel flatId, FlatModel flatCls, String jointPath, double jWeight, boolean backoff, int topNFlat, double baseWeight) {
    flatIaL = new FlatExactIdAndLabeler(flatId, flatCls);
    jRT = new JointRerankTrainer(topNFlat, jWeight, backoff);
    jRT.task="IDENTIFICATION_CLASSIFICATION";
    // Only the joint model path is given, because the base models come from flatId and flatCls
    // through flatIaL.
    jRT.readFromFiles(null, null, jointPath);
    this.topNFlat = topNFlat;
    this.baseWeight = baseWeight;
  }

  public JointIdClsIdentifierAndLabeler(FlatModel flatId, FlatModel flatCls, String jointPath, double jWeight, boolean backoff, int topNFlat) {
    this(flatId,flatCls,jointPath,jWeight,backoff,topNFlat, 1.5);
  }
  
  public void setFlatWeight(double weight){
    baseWeight = weight;
  }
  
  @Override
  public Pair<SortedSequenceAssignment,Double> bestAssignmentAndScore(Tree tree,
      Tree predNode, Map<Tree,String> correctMap) {
    SortedSequenceAssignment best = bestAssignment(tree,predNode,correctMap);
    // The returned score is the combined joint-plus-weighted-base score that topAssignments stored
    // on the assignment.
    return new Pair<SortedSequenceAssignment,Double>(best,new Double(best.score()));

  }

  public List<Pair<Tree,Map<Tree,String>>> getSemanticRoleLabelings(Tree t, double minMass){
    List<Pair<Tree,Map<Tree,String>>> roleLabelings = new ArrayList<Pair<Tree,Map<Tree,String>>>();
    // Spans are set once for the whole tree before any predicate is processed.
    t.setSpans();
    Map<Tree, String> emptyMap = new HashMap<Tree, String>();
    for(Tree node : t.subTreeList()){
      String label = node.label().toString();
      // Every node whose label starts with "VB" is treated as a predicate. The map is empty
      // because no gold roles are known.
      if(label.startsWith("VB")){
        SortedSequenceAssignment bestAssignment = bestAssignment(t,node, emptyMap, minMass);
        Map<Tree,String> mapGuess = bestAssignment.mapLabels();
        roleLabelings.add(new Pair<Tree,Map<Tree,String>>(node,mapGuess));
      }
    }
    return roleLabelings;
  }
  
  @Override
  public SortedSequenceAssignment bestAssignment(Tree tree, Tree predNode, Map<Tree, String> correctMap){
    return bestAssignment(tree, predNode, correctMap, 0.0);
  }

  public SortedSequenceAssignment  bestAssignment(Tree tree, Tree predNode, Map<Tree, String> correctMap, double minMass) {

    Collection<SortedSequenceAssignment> bestAssignments = topAssignments(tree,predNode,topNFlat, minMass, correctMap);
    // Takes the head of the sorted list, which is the highest combined score. An empty candidate
    // list makes next() throw NoSuchElementException.
    return bestAssignments.iterator().next();
  }
  
  /**
   * Each count is the exp of the combined log score that topAssignments set on the assignment.
   */
  private Distribution<SortedSequenceAssignment> getAssignmentDistribution(Tree tree, Tree predNode, Map<Tree, String> correctMap){
    // Uses the overload with minMass 0.0, so the distribution covers at most topNFlat candidates.
    Collection<SortedSequenceAssignment> bestAssignments = topAssignments(tree,predNode,topNFlat, correctMap);
    ClassicCounter<SortedSequenceAssignment> c = new ClassicCounter<SortedSequenceAssignment>();
    for(SortedSequenceAssignment ssa : bestAssignments){
      // Turns log scores into weights. For example, combined scores -1 and -2 give counts of about
      // 0.368 and 0.135, which the distribution rescales to about 0.73 and 0.27.
      c.setCount(ssa, Math.exp(ssa.score()));
    }
    Distribution<SortedSequenceAssignment> dist = Distribution.getDistribution(c);
    return dist;
  }

  @Override
  public Sampler<List<Pair<Tree,Map<Tree,String>>>> getSampler(Tree t){
    List<Pair<Tree,Distribution<SortedSequenceAssignment>>> distributions = new ArrayList<Pair<Tree,Distribution<SortedSequenceAssignment>>>();
    t.setSpans();
    Map<Tree, String> emptyMap = new HashMap<Tree, String>();
    for(Tree node : t.subTreeList()){
      String label = node.label().toString();
      if(label.startsWith("VB")){
        Distribution<SortedSequenceAssignment> dist = getAssignmentDistribution(t,node, emptyMap);
        distributions.add(new Pair<Tree,Distribution<SortedSequenceAssignment>>(node,dist));
      }      
    }

    // The distributions are built once here. Each drawSample call then reuses them and picks an
    // assignment for every predicate independently.
    final List<Pair<Tree,Distribution<SortedSequenceAssignment>>> finalDistributions = distributions;
    Sampler<List<Pair<Tree,Map<Tree,String>>>> sampler = new Sampler<List<Pair<Tree,Map<Tree,String>>>>(){
      @Override
      public List<Pair<Tree,Map<Tree,String>>> drawSample(){
        List<Pair<Tree,Map<Tree,String>>> roleLabelings = new ArrayList<Pair<Tree,Map<Tree,String>>>();
        for(Pair<Tree,Distribution<SortedSequenceAssignment>> p : finalDistributions){
          SortedSequenceAssignment sample = p.second().sampleFrom();
          Map<Tree,String> mapGuess = sample.mapLabels();
          roleLabelings.add(new Pair<Tree,Map<Tree,String>>(p.first(),mapGuess));
        }
        return roleLabelings;
      }      
    };
    System.err.println("EMPTY MAP: "+emptyMap);
    return sampler;
  }

  @Override
  public List<Triple<Double,Double,SortedSequenceAssignment>> bestAssignmentsAndScores(Tree tree,
      Tree predNode, int topN, Map<Tree,String> correctMap) {
    System.err.println("in JointIdClsIdentifierAndLabeler.bestAssignmentsAndScores");

    List returnList;
    // Same reranking as topAssignments, but without minMass, and it keeps the joint and base
    // scores apart in each triple.
    Collection<SortedSequenceAssignment> input = flatIaL.topAssignments(tree,predNode,topNFlat, correctMap);
    Collection<SortedSequenceAssignment> output = jRT
        .classified(jRT.lCJoint, input, true);

    if(normalize){
      normalize(output);
    }

    int index = 0;
    int maximizing = 0;
    double max = Double.NEGATIVE_INFINITY;
    PriorityQueue q = new BinaryHeapPriorityQueue();
    Iterator<SortedSequenceAssignment> inputIter = input.iterator();
    int current = 0;
    // Log-space sum of the base scores, starting from negative infinity (the log of zero); its
    // exponent is printed after the loop.
    double totalMass = Double.NEGATIVE_INFINITY;
    for (Iterator<SortedSequenceAssignment> it = output.iterator(); it.hasNext();) {
      SortedSequenceAssignment nextA = (SortedSequenceAssignment) it
          .next();
      double jointScore = nextA.score();
      // The base score comes from the input iterator advanced in step with the output. The joint
      // output must therefore list candidates in the same order and count as the input.
      double baseScore = ((SortedSequenceAssignment) inputIter.next()).score();
      totalMass = SloppyMath.logAdd(totalMass, baseScore);
      // For example, a joint score of -0.5 and a base score of -1.0 with baseWeight 1.5 give a
      // combined score of -2.0.
      nextA.setScore((nextA.score()+baseWeight*baseScore));
      if(max < nextA.score()){
        max = nextA.score();
        maximizing = current;
      }
      // The triple keeps the joint and base scores as they were before combining; the queue orders
      // triples by the combined score.
      q.add(new Triple<Double, Double, SortedSequenceAssignment>(new Double(jointScore), new Double(baseScore),nextA),
            nextA.score());
      current++;
    }
    System.err.println("FROM BEST ASSIGNMENTS AND SCORES: "+Math.exp(totalMass));

    // Counts the position, in the reranker's output order, of the candidate with the highest
    // combined score.
    maximizers.incrementCount(maximizing);
    returnList = q.toSortedList();
    // The sorted list runs from the highest combined score down, so subList keeps the topN best.
    if (returnList.size() > topN) {
      return (List<Triple<Double, Double, SortedSequenceAssignment>>) returnList.subList(0,
          topN);
    }
    return (List<Triple<Double, Double, SortedSequenceAssignment>>) returnList;
  }

  @Override
  public Collection<SortedSequenceAssignment> topAssignments(Tree tree, Tree predNode, int topN, Map<Tree, String> correctMap){
    return topAssignments(tree, predNode, topN, 0.0, correctMap);
  }

  
  public Collection<SortedSequenceAssignment> topAssignments(Tree tree,
      Tree predNode, int topN, double minMass, Map<Tree,String> correctMap) {

    List<SortedSequenceAssignment> returnList;
    // minMass is passed to the flat labeler, which uses it when choosing base candidates.
    Collection<SortedSequenceAssignment> input = flatIaL.topAssignments(tree,predNode,topNFlat, minMass, correctMap);
    Collection<SortedSequenceAssignment> output = jRT
        .classified(jRT.lCJoint, input, true);

    if(normalize){
      normalize(output);
    }
    
    int index = 0;
    int maximizing = 0;
    double max = Double.NEGATIVE_INFINITY;
    PriorityQueue q = new BinaryHeapPriorityQueue();
    Iterator<SortedSequenceAssignment> inputIter = input.iterator();
    int current = 0;
    for (Iterator<SortedSequenceAssignment> it = output.iterator(); it.hasNext();) {
      SortedSequenceAssignment nextA = (SortedSequenceAssignment) it
          .next();
      double jointScore = nextA.score();
      // Pairs each output with the input at the same position, so both collections must line up
      // one to one.
      double baseScore = ((SortedSequenceAssignment) inputIter.next()).score();
      
      nextA.setScore((nextA.score()+baseWeight*baseScore));
      if(max < nextA.score()){
        max = nextA.score();
        maximizing = current;
      }
      // Prioritised by combined score, so toSortedList below returns candidates best first.
      q.add(nextA,nextA.score());
      current++;
    }
    maximizers.incrementCount(maximizing);
    returnList = (List<SortedSequenceAssignment>) q.toSortedList();
    if (returnList.size() > topN) {
      return returnList.subList(0,
          topN);
    }
    return returnList;
  }
  
  
  /**
   * Rescales scores in place so their exponents sum to one, by subtracting the log-sum-exp.
   * Example: two scores of 0 each become -ln 2, about -0.693.
   */
  public static void normalize(Collection<SortedSequenceAssignment> input){
    double[] scores = new double[input.size()];
    int index = 0;
    for(Iterator it = input.iterator(); it.hasNext();){
      SortedSequenceAssignment next = (SortedSequenceAssignment) it.next();
      scores[index] = next.score();
      index++;
    }
    double totalZ = ArrayMath.logSum(scores);

    for(Iterator iter = input.iterator(); iter.hasNext();){
      SortedSequenceAssignment next = (SortedSequenceAssignment) iter.next();
      next.setScore(( next.score()-totalZ));
      index++;
    }

  }
}
