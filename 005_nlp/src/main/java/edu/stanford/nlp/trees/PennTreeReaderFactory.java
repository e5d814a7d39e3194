package edu.stanford.nlp.trees;

import java.io.Reader;

/** Makes PennTreeReaders with a LabeledScoredTreeFactory and the plain TreeNormalizer. */
public class PennTreeReaderFactory implements TreeReaderFactory {

  public TreeReader newTreeReader(Reader in) {
    // Each reader gets a new factory and, with no normalizer given, the plain TreeNormalizer.
    return new PennTreeReader(in, new LabeledScoredTreeFactory());
  }
}
