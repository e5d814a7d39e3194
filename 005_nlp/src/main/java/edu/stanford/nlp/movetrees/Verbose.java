package edu.stanford.nlp.movetrees;

/**
 * Switches for the diagnostic output of the movetrees classes: verbose traces their work,
 * showEvalStats prints the evaluations that the testing processors keep.
 */
class Verbose {

  /**
   * Static and mutable: one switch shared by every class that reads it.
   */
  static boolean verbose = false;

  /**
   * On by default, unlike verbose.
   */
  static boolean showEvalStats = true;

  private Verbose() {
  }
}
