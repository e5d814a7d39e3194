package edu.stanford.nlp.maxent;

/**
 * Training data for a {@link LinearType2Classifier} kept as {@link SectionedType2Datum}s.
 */
public class Type2Corpus<F> extends Type2Dataset<F> {

  /**
   * Takes only sectioned data; the inherited add still accepts any Type2Datum.
   */
  public void addInstance(SectionedType2Datum<F> d) {
    add(d);
  }
}
