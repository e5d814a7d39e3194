/*
 * Joint feature extractor that adds nothing. Each getFeatures call returns a new empty counter,
 * and summaryStatistics, save and read do no work, so saving writes no bytes.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.stats.ClassicCounter;

import java.io.DataInputStream;
import java.io.DataOutputStream;

@SuppressWarnings("unchecked")
class EmptyJointFeatureExtractor implements JointFeatureExtractor {

  public EmptyJointFeatureExtractor() {
    super();
  }

  @Override
  public ClassicCounter getFeatures(SortedSequenceAssignment assignment) {
    return new ClassicCounter();
  }

  @Override
  public void summaryStatistics() {

  }

  @Override
  public void save(DataOutputStream out) {

  }

  @Override
  public void read(DataInputStream in) {

  }

}
