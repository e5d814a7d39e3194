package edu.stanford.nlp.trees;

import java.io.IOException;

/** Reads trees one after another from a source. */
public interface TreeReader {

  /** The next tree, or null at the end of the input. */
  Tree readTree() throws IOException;

  /**
   * This is called once readTree has returned null or reading stops.
   */
  void close() throws IOException;
}
