/*
 * Parameters divided into numbered components that can be read, added to or overwritten one at a
 * time by component index.
 */
package edu.stanford.nlp.propbank.productexperts;

public interface UnionParameters extends Parameters {

  public int numComponents();

  public double[] getComponent(int index);

  public void addParameters(int index, double[] vals);

  public void addParameters(int index, Parameters parameters);

  public void setParameters(int index, Parameters parameters);

}
