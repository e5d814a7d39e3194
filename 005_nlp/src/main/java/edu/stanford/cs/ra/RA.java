package edu.stanford.cs.ra;

import java.util.Random;

/**
 * State shared by a research run.
 */
public class RA {

  /**
   * Not instantiable. The run's state lives in static fields shared by the whole process.
   */
  private RA() {
  }

  /** The one random source that the run's code draws from. */
  public static Random random = new Random();
}
