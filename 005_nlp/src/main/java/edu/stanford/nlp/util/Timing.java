package edu.stanford.nlp.util;

/**
 * Measures elapsed time: a global stopwatch (startTime, tick) and per-instance timers.
 */
public class Timing {

  private static long globalStart = System.currentTimeMillis();

  private long start;

  /** Starts a timer now. */
  public Timing() {
    start();
  }

  public void start() {
    start = System.currentTimeMillis();
  }

  /** Milliseconds since this timer was started. */
  public long report() {
    return System.currentTimeMillis() - start;
  }

  /** Seconds since this timer was started, with one decimal. */
  public String toSecondsString() {
    return String.format("%.1f", report() / 1000.0);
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
    globalStart = now;
    return elapsed;
  }
}
