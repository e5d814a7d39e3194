/*
 * Turns a whole candidate assignment into one joint feature: "JF", the left labels, a "REL" marker
 * for the predicate, then the right labels. Each string is mapped to an integer id through a
 * shared index, and the resulting IntTuple is counted once. summaryStatistics, save and read have
 * empty bodies, so this class does not persist stringIndex.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.IntTuple;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Features that are made over SortedSequenceAssignments for the purpose of Joint reranking.
 * The feature is the whole label sequence with the predicate position marked.
 */
class LabelSeqJointFeatureExtractor implements JointFeatureExtractor {

  /**
   * Index of the feature value strings.
   */
  Index stringIndex = new HashIndex();

  static String idS = "JF";

  static String rel = "REL";

  @Override
  public void summaryStatistics() {

  }

  @Override
  public void save(DataOutputStream out) {

  }

  @Override
  public void read(DataInputStream in) {

  }

  @Override
  public ClassicCounter getFeatures(SortedSequenceAssignment assignment) {

    ClassicCounter c = new ClassicCounter();

    // Two extra slots hold "JF" and "REL". For example, left [A0] and right [A1, AM] give
    // ["JF","A0","REL","A1","AM"], length 5.
    Object[] values = new String[assignment.leftLabels.length
        + assignment.rightLabels.length + 2];
    values[0] = idS;
    int index = 1;
    for (int i = 0; i < assignment.leftLabels.length; i++) {
      values[index] = assignment.leftLabels[i];
      index++;
    }
    values[index] = rel;
    index++;
    for (int i = 0; i < assignment.rightLabels.length; i++) {
      values[index] = assignment.rightLabels[i];
      index++;
    }

    c.incrementCount(convertIT(values));

    return c;
  }

  protected IntTuple convertIT(Object[] keys) {
    IntTuple res = IntTuple.getIntTuple(keys.length);
    for (int j = 0; j < keys.length; j++) {
      // Adding a string already in the index keeps its id, so equal labels map to equal ids across
      // calls; each new string enlarges the index.
      stringIndex.add(keys[j]);
      int index = stringIndex.indexOf(keys[j]);
      res.set(j, index);
    }
    return res;
  }

}
