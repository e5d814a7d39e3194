package edu.stanford.nlp.trees;

import java.io.Reader;

/** Makes PennTreeReaders with a LabeledScoredTreeFactory (and, if given, a normalizer). */
public class PennTreeReaderFactory implements TreeReaderFactory {

  private final TreeFactory tf;
  private final TreeNormalizer tn;

  public PennTreeReaderFactory() {
    this(new LabeledScoredTreeFactory());
  }

  public PennTreeReaderFactory(TreeFactory tf) {
    this(tf, new TreeNormalizer());
  }

  public PennTreeReaderFactory(TreeFactory tf, TreeNormalizer tn) {
    this.tf = tf;
    this.tn = tn;
  }

  public TreeReader newTreeReader(Reader in) {
    return new PennTreeReader(in, tf, tn);
  }
}
