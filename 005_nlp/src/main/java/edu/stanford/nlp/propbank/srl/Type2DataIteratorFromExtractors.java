package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.maxent.Type2Datum;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Turns each collection of candidate assignments (one predicate instance) into a Type2Datum: a
 * candidate's features are its joint features, times weightSequence, plus the flat features of
 * each of its argument nodes paired with the node's label (and, with backoff, also with the
 * label's coarse form: ARGM for ARGM-X, ARG for a core argument). The true class is the candidate
 * with the best f-measure against the gold labels.
 */
public class Type2DataIteratorFromExtractors implements Iterator<Type2Datum> {

  private final JointFeatureExtractor jointExtractor;
  private final TreeKernelBase flatExtractor;
  private final Iterator<Collection<SortedSequenceAssignment>> assignments;
  private final double weightSequence;
  private final boolean backoffARGM;
  private final boolean backoffARG;
  /**
   * Filled by nextAssignments() so that a caller can see the candidates before next() turns them
   * into a datum; next() consumes it.
   */
  private List<SortedSequenceAssignment> nextAssignments;

  public Type2DataIteratorFromExtractors(JointFeatureExtractor jointExtractor, TreeKernelBase flatExtractor,
      Iterator<Collection<SortedSequenceAssignment>> assignments, double weightSequence, boolean backoffARGM) {
    this(jointExtractor, flatExtractor, assignments, weightSequence, backoffARGM, false);
  }

  public Type2DataIteratorFromExtractors(JointFeatureExtractor jointExtractor, TreeKernelBase flatExtractor,
      Iterator<Collection<SortedSequenceAssignment>> assignments, double weightSequence, boolean backoffARGM, boolean backoffARG) {
    this.jointExtractor = jointExtractor;
    this.flatExtractor = flatExtractor;
    this.assignments = assignments;
    this.weightSequence = weightSequence;
    this.backoffARGM = backoffARGM;
    this.backoffARG = backoffARG;
  }

  public boolean hasNext() {
    // A buffered collection that next() has not yet consumed counts as a next element.
    return nextAssignments != null || assignments.hasNext();
  }

  /**
   * The candidates of the datum that next() returns, in the order of its candidate numbers.
   */
  public Collection<SortedSequenceAssignment> nextAssignments() {
    if (nextAssignments == null) {
      // Copied to a list so that candidate i of the datum is element i here.
      nextAssignments = new ArrayList<SortedSequenceAssignment>(assignments.next());
    }
    return nextAssignments;
  }

  public Type2Datum next() {
    List<SortedSequenceAssignment> candidates = (List<SortedSequenceAssignment>) nextAssignments();
    // Cleared so that the following call pulls a new collection from assignments.
    nextAssignments = null;
    List<ClassicCounter<Object>> features = new ArrayList<ClassicCounter<Object>>();
    int trueClass = 0;
    // Starting below 0 lets the first candidate with a correct map win even at f-measure 0. Strict
    // > keeps the earliest of equal candidates. Without any correct map, the true class is 0.
    double bestF = -1.0;
    for (int i = 0; i < candidates.size(); i++) {
      SortedSequenceAssignment a = candidates.get(i);
      features.add(features(a));
      if (a.correctMap() != null) {
        double f = SortedSequenceAssignment.fMeasure(a.getConfusions());
        if (f > bestF) {
          bestF = f;
          trueClass = i;
        }
      }
    }
    return new Type2Datum<Object>(features, trueClass);
  }

  @SuppressWarnings("unchecked")
  private ClassicCounter<Object> features(SortedSequenceAssignment a) {
    ClassicCounter<Object> result = new ClassicCounter<Object>();
    if (jointExtractor != null) {
      ClassicCounter joint = jointExtractor.getFeatures(a);
      for (Object f : joint.keySet()) {
        result.incrementCount(f, weightSequence * joint.getCount(f));
      }
    }
    if (flatExtractor != null) {
      // Set before the per-node features, which depend on the predicate, root and argument nodes
      // of this candidate.
      flatExtractor.setParams(a.predNode, a.root, a.leftNodes, a.rightNodes);
      for (int i = 0; i < a.length(); i++) {
        Tree node = a.getNode(i);
        // Positions run through the left nodes, then the right ones; e.g. with 2 left labels, i =
        // 3 takes rightLabels[1].
        String label = (i < a.leftLabels.length) ? a.leftLabels[i] : a.rightLabels[i - a.leftLabels.length];
        ClassicCounter flat = flatExtractor.getFeatures(node);
        for (Object f : flat.keySet()) {
          double v = flat.getCount(f);
          result.incrementCount(new Pair<Object, String>(f, label), v);
          // ARGM-TMP also counts under "ARGM" and ARG0 under "ARG". Because of the else, an ARGM-X
          // label never gets the ARG backoff. A bare "ARGM" gets neither.
          if (backoffARGM && label.startsWith("ARGM-")) {
            result.incrementCount(new Pair<Object, String>(f, "ARGM"), v);
          } else if (backoffARG && label.startsWith("ARG") && !label.startsWith("ARGM")) {
            result.incrementCount(new Pair<Object, String>(f, "ARG"), v);
          }
        }
      }
    }
    return result;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }
}
