/*
 * Stores the treebank properties that subclasses build their training and testing processors from;
 * both processor methods are left to subclasses.
 */
package edu.stanford.nlp.movetrees;

/**
 * Holds the treebank properties that a regimen builds its processors from.
 */
abstract class AbstractClassificationRegimen<L, F, T> implements ClassificationRegimen<L, F, T> {

  private static final long serialVersionUID = -3395323386318375412L;

  /**
   * Null until setTreebankProperties runs; subclasses read it directly.
   */
  TreebankProperties<T, F> tp;

  public void setTreebankProperties(TreebankProperties<T, F> tp) {
    this.tp = tp;
  }

  public TreebankProperties<T, F> treebankProperties() {
    return tp;
  }

  public abstract ExampleProcessor<L, F> trainingProcessor();

  public abstract TestingProcessor<L, F> testingProcessor();

}
