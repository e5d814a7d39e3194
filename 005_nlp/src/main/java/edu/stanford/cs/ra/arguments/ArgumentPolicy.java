package edu.stanford.cs.ra.arguments;

/**
 * Whether a command-line option must be given.
 */
public enum ArgumentPolicy {
  /**
   * A field without a Policy annotation counts as OPTIONAL.
   */
  REQUIRED, OPTIONAL
}
