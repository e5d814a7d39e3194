package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.stats.ClassicCounter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Features that are made over SortedSequenceAssignments for the purpose of Joint reranking.
 */
public interface JointFeatureExtractor {

  /**
   * Returns counts of the joint features of one whole assignment.
   */
  public abstract ClassicCounter getFeatures(SortedSequenceAssignment assignment);

  public abstract void summaryStatistics();

  /**
   * save and read are a pair; read is expected to restore what save wrote.
   */
  public abstract void save(DataOutputStream out) throws IOException;

  public abstract void read(DataInputStream in) throws IOException;

}
