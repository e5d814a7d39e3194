package edu.stanford.nlp.propbank.productexperts;

/**
 * The parameters of a product should be represented by a set of SimpleParameters components.
 * Simple union parameters are created by a set of components of given lengths, and length(i)
 * contains the length of the i-th component.  Thus the total string of SimpleUnionParameters
 * are created by concatenating the subarrays in the order of indices.
 */
class SimpleUnionParameters extends SimpleParameters implements UnionParameters {

  /**  number of components */
  private int numComponents;

  /** start location of each component in a continguous 1-d array  */
  private int[] startIndices;

  /** length of each component */
  private int[] lengths;


  /**
   * Example: lengths {2,3,4} give 9 values with start indices {0,2,5}.
   */
  SimpleUnionParameters(int nC, int[] lengths) {
    numComponents = nC;
    this.lengths = new int[nC];
    System.arraycopy(lengths, 0, this.lengths, 0, numComponents);
    int total = 0;
    // The total sums all of lengths, while only the first nC entries are kept, so lengths should
    // hold exactly nC entries.
    for (int i = 0; i < lengths.length; i++) {
      total += lengths[i];
    }
    numElems = total;
    values = new double[numElems];
    startIndices = new int[numComponents];
    int start = 0;
    // startIndices[0] stays at its default of 0; each later start is the running sum of the
    // preceding lengths.
    for (int summed = 0; summed < numComponents - 1; summed++) {
      start += lengths[summed];
      startIndices[summed + 1] = start;
    }
  }

  public String toString() {
    StringBuffer sB = new StringBuffer();
    sB.append(numComponents + " components \n");
    for (int i = 0; i < numComponents; i++) {
      sB.append("num " + i + " " + new SimpleParameters(getComponent(i)).toString() + "\n");
    }
    return sB.toString();
  }

  public int numComponents() {
    return numComponents;
  }

  /**
   * Returns a copy, so writing to the result does not change these parameters.
   */
  public double[] getComponent(int index) {
    double[] vals = new double[lengths[index]];
    System.arraycopy(values, startIndices[index], vals, 0, lengths[index]);
    return vals;
  }

  public void addParameters(int index, Parameters parameters) {
    addParameters(index, parameters.toArray());
  }

  /**
   * Adds element by element; vals longer than the component spill into the next component.
   */
  public void addParameters(int index, double[] vals) {
    for (int i = 0; i < vals.length; i++) {
      values[startIndices[index] + i] += vals[i];
    }
  }

  public void setParameters(int index, Parameters parameters) {
    double[] vals = parameters.toArray();
    for (int i = 0; i < vals.length; i++) {
      values[startIndices[index] + i] = vals[i];
    }
  }

  public Parameters emptyCopy() {
    return(new SimpleUnionParameters(numComponents, lengths));
  }

}
