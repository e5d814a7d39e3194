/*
 * Sparse feature vector read by position: index, value and weighted sum.
 */
package edu.stanford.nlp.propbank.srl;

public interface ActiveFeatures {
    public int active();
    public int getFIndex(int i);
    public float value(int i);

    public double dotProduct(float[] weights);
    public double dotProduct(double[] weights);

    public boolean isEmpty();
}
