package edu.stanford.cs.ra.arguments;

/**
 * What {@link Arguments#parse} leaves over: the command-line arguments that no switch consumed,
 * in their order.
 */
public class ArgumentPopulatorResult {

  private final String[] unused;

  /**
   * Keeps the array it is given.
   */
  ArgumentPopulatorResult(String[] unused) {
    this.unused = unused;
  }

  /**
   * Returns the held array itself; after a parse it is empty, never null.
   */
  public String[] getUnusedCommandLineArguments() {
    return unused;
  }
}
