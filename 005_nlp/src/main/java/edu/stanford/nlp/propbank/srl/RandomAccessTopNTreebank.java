/*
 * Holds each sentence's list of candidate parse trees with log scores, renormalized and cut to a
 * fixed size, so any sentence can be fetched by number. getTTRs turns every candidate for one
 * sentence and predicate position into a TreeTargetRoles, all sharing the argument map taken from
 * the first candidate.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeTransformer;
import edu.stanford.nlp.util.Pair;
import edu.upenn.cis.propbank.Annotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class RandomAccessTopNTreebank {
  List<List<Pair<Tree, Double>>> topNInfo;

  HashMap<Tree, String> emptyMap = new HashMap<Tree, String>();

  TreeTransformer transformer = new SRLTransformer();

  /**
   * Reads every sentence from the TopNTreebank up front. Each list is normalized before capping,
   * so kept scores are log-probabilities relative to the full list, not to the top cap entries
   * alone.
   */
  public RandomAccessTopNTreebank(TopNTreebank topn, int cap) {
    Iterator<List<Pair<Tree, Double>>> it = topn.iterator();
    topNInfo = new ArrayList<List<Pair<Tree, Double>>>();
    while (it.hasNext()) {
      List<Pair<Tree, Double>> next = it.next();
      next = normalize(next);
      if (next.size() > cap) {
        next = next.subList(0, cap);
      }
      topNInfo.add(next);
    }
  }

  /**
   * Shifts log scores so their probabilities sum to one. Z is the log of the summed exponentials:
   * scores ln 1 and ln 3 give Z = ln 4 and new values ln 0.25 and ln 0.75. Pairs are changed in
   * place and the same list is returned.
   */
  public static List<Pair<Tree, Double>> normalize(List<Pair<Tree, Double>> trees) {
    double[] scores = new double[trees.size()];
    int i = 0;
    for (Pair<Tree, Double> next : trees) {
      scores[i] = next.second();
      i++;
    }
    double Z = ArrayMath.logSum(scores);
    for (Pair<Tree, Double> next : trees) {
      next.setSecond(new Double(next.second() - Z));
    }
    return trees;
  }

  List<TreeTargetRoles> getTTRs(int sNo, int termNo, Annotation ann) {
    List<Pair<Tree, Double>> currentSentence = topNInfo.get(sNo);
    ArrayList<TreeTargetRoles> ret = new ArrayList<TreeTargetRoles>();
    int i = 0;
    HashMap<Tree, String> correctMap = null;
    int tno = 0;
    for (Pair<Tree, Double> next : currentSentence) {
      Tree t = next.first();
      Tree t1 = t.treeSkeletonCopy();
      t1 = transformer.transformTree(t1);
      // The predicate node is the parent of the termNo-th leaf in the transformed tree.
      Tree predNode = ((Tree) (t1.getLeaves().get(termNo))).parent(t1);
      // correctMap is built once from the first candidate's transformed tree, and that same map is
      // handed to every later TreeTargetRoles.
      if (tno == 0) {
        correctMap = AnnotationUtils.getArgMap(t1, ann);
      }
      tno++;

      ret.add(new TreeTargetRoles(t1, predNode, correctMap, next.second()));
    }
    return ret;
  }

}
