package edu.stanford.nlp.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import edu.stanford.nlp.util.Pair;
import org.junit.Test;

public class CountersTest {

  private static final double EPS = 1e-9;

  private static ClassicCounter<String> counts(String... keys) {
    ClassicCounter<String> c = new ClassicCounter<String>();
    for (String k : keys) {
      c.incrementCount(k);
    }
    return c;
  }

  @Test
  public void arithmeticKeepsTotal() {
    ClassicCounter<String> a = new ClassicCounter<String>();
    a.incrementCount("x");
    a.incrementCount("x", 2.5);
    a.incrementCount("y", -1.0);
    a.setCount("z", 4.0);
    a.setCount("z", 0.0);
    assertEquals(3.5, a.getCount("x"), EPS);
    assertEquals(0.0, a.getCount("absent"), EPS);
    assertEquals(2.5, a.totalCount(), EPS);

    ClassicCounter<String> b = counts("x", "w", "w");
    Counters.addInPlace(a, b);
    assertEquals(4.5, a.getCount("x"), EPS);
    assertEquals(2.0, a.getCount("w"), EPS);
    assertEquals(5.5, a.totalCount(), EPS);
    assertEquals("x", Counters.argmax(a));
    assertEquals(Arrays.asList("x", "w", "z", "y"), Counters.toSortedList(a));
  }

  @Test
  public void normalizations() {
    ClassicCounter<String> c = new ClassicCounter<String>();
    c.setCount("a", 1.0);
    c.setCount("b", 3.0);
    Counters.normalize(c);
    assertEquals(0.25, c.getCount("a"), EPS);
    assertEquals(1.0, c.totalCount(), EPS);

    ClassicCounter<String> l2 = Counters.L2Normalize(counts("a", "a", "a", "b", "b", "b", "b"));
    assertEquals(0.6, l2.getCount("a"), EPS);
    assertEquals(0.8, l2.getCount("b"), EPS);

    ClassicCounter<String> logs = new ClassicCounter<String>();
    logs.setCount("a", Math.log(2));
    logs.setCount("b", Math.log(6));
    Counters.logNormalizeInPlace(logs);
    assertEquals(Math.log(0.25), logs.getCount("a"), EPS);
    assertEquals(Math.log(0.75), logs.getCount("b"), EPS);

    // log-increment adds probabilities; an absent key takes the value as it is
    logs.logIncrementCount("a", Math.log(0.5));
    logs.logIncrementCount("c", -1.0);
    assertEquals(Math.log(0.75), logs.getCount("a"), EPS);
    assertEquals(-1.0, logs.getCount("c"), EPS);
  }

  @Test
  public void crossEntropyIsLogProbabilityOfCounts() {
    ClassicCounter<String> counts = counts("a", "a", "b");
    ClassicCounter<String> probs = new ClassicCounter<String>();
    probs.setCount("a", 0.5);
    probs.setCount("b", 0.25);
    assertEquals(2 * Math.log(0.5) + Math.log(0.25), Counters.crossEntropy(counts, probs), EPS);
  }

  @Test
  public void twoDimensionalCounter() {
    TwoDimensionalCounter<String, Integer> t = new TwoDimensionalCounter<String, Integer>();
    t.incrementCount("d", 1);
    t.incrementCount("d", 1);
    t.setCount("e", 2, 0.5);
    assertEquals(2.0, t.getCount("d", 1), EPS);
    assertEquals(0.0, t.getCount("e", 1), EPS);
    assertEquals(2.5, t.totalCount(), EPS);
    assertEquals(2.0, t.getCounter("d").totalCount(), EPS);
  }

  /** Precision counts matched guesses in the guess's class, recall matched golds in the gold's class. */
  @Test
  public void equivalenceClassEvalWithUntypedChecker() throws Exception {
    EquivalenceClassEval<Pair<String, String>, String> eval = new EquivalenceClassEval<Pair<String, String>, String>(
        o -> o.first, (o1, o2) -> o1.second.equals(o2.second), "t");
    eval.eval(Arrays.asList(new Pair<String, String>("A", "1"), new Pair<String, String>("A", "2"), new Pair<String, String>("A", "1")),
        Arrays.asList(new Pair<String, String>("B", "1"), new Pair<String, String>("A", "3")));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    System.setOut(new PrintStream(out, true, "UTF-8"));
    try {
      eval.display();
    } finally {
      System.setOut(old);
    }
    String s = out.toString("UTF-8");
    assertTrue(s, s.contains("A: P 0.3333 (1/3) R 0.0000 (0/1)"));
    assertTrue(s, s.contains("B: P 1.0000 (0/0) R 1.0000 (1/1)"));
  }
}
