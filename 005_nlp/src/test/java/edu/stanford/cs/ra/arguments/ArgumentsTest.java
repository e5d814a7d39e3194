/*
 * Checks that Arguments.parse fills @Argument fields from a command line, either the fields of an
 * object or the static fields of a class, and hands back the words it did not take. It also checks
 * that each bad command line throws an IllegalArgumentException whose message begins with a fixed
 * text.
 */
package edu.stanford.cs.ra.arguments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Test;

public class ArgumentsTest {

  /**
   * Instance fields, so an Options object is passed to parse: name is REQUIRED, count starts at 20
   * with no policy, rate is OPTIONAL and starts at 1.0, and -v sets verbose with no value after
   * it.
   */
  public static class Options {
    @Argument("name")
    @Argument.Switch("--name")
    @Argument.Policy(ArgumentPolicy.REQUIRED)
    public String name;

    @Argument("count")
    @Argument.Switch("--count")
    public int count = 20;

    @Argument("rate")
    @Argument.Switch("--rate")
    @Argument.Policy(ArgumentPolicy.OPTIONAL)
    public double rate = 1.0;

    @Argument("verbose")
    @Argument.Switch("-v")
    public boolean verbose;
  }

  public static class Paths {
    @Argument.Switch("-id")
    @Argument.Default("models/id")
    @Argument("model")
    public static String model;

    @Argument.Switch("--log-dir")
    @Argument.Default("log")
    @Argument("logs")
    public static File logDir;
  }

  @Test
  public void fillsFieldsAndHandsBackTheRest() {
    Options o = new Options();
    // "-3" after --count is read as the count's value and not as a switch; "in.txt" sits between
    // options and comes back as the only unused word.
    String[] rest = Arguments.parse(new String[] {"--name", "x", "in.txt", "-v", "--count", "-3"}, o)
        .getUnusedCommandLineArguments();
    assertEquals("x", o.name);
    assertEquals(-3, o.count);
    assertTrue(o.verbose);
    // rate is not on the line, so it keeps its initial 1.0.
    assertEquals(1.0, o.rate, 0);
    assertArrayEquals(new String[] {"in.txt"}, rest);

    Arguments.parse(new String[] {"-id", "m", "a.ann"}, Paths.class);
    assertEquals("m", Paths.model);
    // --log-dir is absent, so logDir comes from the default "log".
    assertEquals(new File("log"), Paths.logDir);
  }

  /**
   * fail throws an AssertionError, not an IllegalArgumentException, so it escapes the catch; the
   * real message is the assertion's text, so a mismatch shows it.
   */
  private static void assertReported(String message, String... args) {
    try {
      Arguments.parse(args, new Options());
      fail(message);
    } catch (IllegalArgumentException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith(message));
    }
  }

  @Test
  public void reportsMissingUnknownAndMalformedOptions() {
    assertReported("missing required option --name", "--count", "2");
    assertReported("bad value 'two' for option --count (int)", "--name", "x", "--count", "two");
    // A comma as the decimal mark is rejected for a double.
    assertReported("bad value '1,5' for option --rate (double)", "--name", "x", "--rate", "1,5");
    assertReported("unknown option --size", "--name", "x", "--size", "2");
    // A switch at the end of the line, with nothing after it for its value.
    assertReported("option --rate needs a value", "--name", "x", "--rate");
  }
}
