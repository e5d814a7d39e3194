package edu.stanford.nlp.propbank.srl;

/**
 * The features of a node that can never be an argument: no active features, and a dot product of
 * negative infinity with any weights, so the node has probability 0.
 */
class NegativeInfinityFeatures extends AbstractActiveFeatures {

  /**
   * The only instance (the constructor is private), shared by every node that can never be an
   * argument.
   */
  static final NegativeInfinityFeatures impossible = new NegativeInfinityFeatures();

  private NegativeInfinityFeatures() {
  }

  public int active() {
    return 0;
  }

  public int getFIndex(int i) {
    // active() is 0, so no index is valid.
    throw new ArrayIndexOutOfBoundsException(i);
  }

  public float value(int i) {
    throw new ArrayIndexOutOfBoundsException(i);
  }

  @Override
  public double dotProduct(float[] weights) {
    // Overridden so that no weight is ever read.
    return Double.NEGATIVE_INFINITY;
  }

  @Override
  public double dotProduct(double[] weights) {
    return Double.NEGATIVE_INFINITY;
  }
}
