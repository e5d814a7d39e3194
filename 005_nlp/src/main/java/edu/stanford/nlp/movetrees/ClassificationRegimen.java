/*
 * Binds a treebank's properties, set through setTreebankProperties, to a training processor and a
 * testing processor.
 */
package edu.stanford.nlp.movetrees;

import java.io.Serializable;

interface ClassificationRegimen<L, F, T> extends Serializable {

  public void setTreebankProperties(TreebankProperties<T, F> tlp);

  public ExampleProcessor<L, F> trainingProcessor();

  public TestingProcessor<L, F> testingProcessor();

  public TreebankProperties<T, F> treebankProperties();


}
