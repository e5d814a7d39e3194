package edu.stanford.nlp.util;

/**
 * Measures elapsed time: a global stopwatch (startTime, tick) and per-instance timers.
 */
public class Timing {

  /**
   * This is set when the class is initialized, so a tick() before any startTime() measures from
   * then.
   */
  private static long globalStart = System.currentTimeMillis();

  /** When this timer was made. */
  private final long start = System.currentTimeMillis();

  /** Seconds since this timer was made, with one decimal. */
  public String toSecondsString() {
    // 1234 ms gives "1.2". String.format uses the default locale, so the decimal mark may be a
    // comma.
    return String.format("%.1f", (System.currentTimeMillis() - start) / 1000.0);
  }

  /** Starts the global stopwatch. */
  public static void startTime() {
    globalStart = System.currentTimeMillis();
  }

  /** Prints the message and the seconds since the last start or tick to stderr, then restarts. */
  public static long tick(String str) {
    long now = System.currentTimeMillis();
    long elapsed = now - globalStart;
    System.err.println(str + " Time elapsed: " + String.format("%.1f", elapsed / 1000.0) + " sec");
    // Restarting from the same now that was measured keeps the printing time inside the next
    // interval.
    globalStart = now;
    return elapsed;
  }
}
