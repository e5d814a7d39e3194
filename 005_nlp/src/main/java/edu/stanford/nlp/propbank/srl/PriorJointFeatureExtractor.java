/*
 * A joint feature extractor with the single feature PRIOR, whose count is the assignment's score.
 * It keeps no state, so save and read write and read nothing.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.stats.ClassicCounter;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class PriorJointFeatureExtractor implements JointFeatureExtractor {

  @Override
  public ClassicCounter getFeatures(SortedSequenceAssignment assignment) {
    ClassicCounter c = new ClassicCounter();
    c.incrementCount("PRIOR", assignment.score());
    return c;
  }

  @Override
  public void summaryStatistics() {
    System.err.println("one feature PRIOR");
  }

  @Override
  public void save(DataOutputStream out) {}
  @Override
  public void read(DataInputStream in) {}

}
