package edu.stanford.nlp.trees;

import java.io.Reader;

/** Makes a TreeReader over a Reader. */
public interface TreeReaderFactory {

  /**
   * Treebank passes in a UTF-8 reader over each file.
   */
  TreeReader newTreeReader(Reader in);
}
