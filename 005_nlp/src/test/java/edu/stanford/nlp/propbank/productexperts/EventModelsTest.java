/*
 * Checks the event models by hand: each event has a history feature A and a future feature Y.
 * learn feeds every model the same four events, and the expected scores and confidences are
 * derived from those counts. The derivative test compares the product model's gradient with
 * central differences at a chosen parameter vector.
 */
package edu.stanford.nlp.propbank.productexperts;

import static org.junit.Assert.assertEquals;

import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Interner;

import java.util.HashMap;

import org.junit.Test;

/** Interpolation, normalisation and derivatives of the event models (history A, future Y). */
public class EventModelsTest {

  private static MapListEvent<String, String> event(String a, String y) {
    // Features are keyed by name, so A and Y can each be found directly.
    HashMap<String, Feature<String, String>> f = new HashMap<String, Feature<String, String>>();
    f.put("A", new Feature<String, String>("A", a));
    f.put("Y", new Feature<String, String>("Y", y));
    return new MapListEvent<String, String>("E", f);
  }

  /** a:x twice, a:y and b:y once: for history a, c = 3 and n = 2; without history, c = 4 and n = 2. */
  private static void learn(EventModel<String, String> m) {
    m.learn(event("a", "x"));
    m.learn(event("a", "x"));
    m.learn(event("a", "y"));
    m.learn(event("b", "y"));
  }

  private static ConfidenceSimpleEventModel<String, String> simple(String[] hist, HashIndex index, Interner intern) {
    return new ConfidenceSimpleEventModel<String, String>("E", hist, "Y", index, intern, 1.0);
  }

  @Test
  public void simpleModelIsRelativeFrequency() {
    ConfidenceSimpleEventModel<String, String> m = simple(new String[] {"A"}, new HashIndex(), new Interner());
    learn(m);
    // History a was seen three times, twice with x: 2 / 3.
    assertEquals(2.0 / 3, m.scoreOf(event("a", "x")), 1e-12);
    // Confidence c / (c + n) = 3 / (3 + 2) = 0.6.
    assertEquals(0.6, m.confidence(event("a", "x")), 1e-12);
    // A history never seen gets score 0 and confidence 0.
    assertEquals(0.0, m.scoreOf(event("c", "x")), 0);
    assertEquals(0.0, m.confidence(event("c", "x")), 0);
  }

  @Test
  public void wittenBellInterpolatesAndNormalises() {
    EventModel<String, String> wb = WBInterpolatedEventModel.createModel("E", new Object[] {"A"}, "Y", new HashIndex(),
        new Interner(), 3.0, 1.0);
    learn(wb);
    // 0.6 * 2/3 + 0.4 * (2/3 * 1/2 + 1/3 * 1/3)
    assertEquals(0.4 + 0.4 * 4 / 9, wb.scoreOf(event("a", "x")), 1e-12);
    // For the seen history a and the unseen history c alike, the scores of the three futures sum
    // to 1.
    for (String a : new String[] {"a", "c"}) {
      double sum = 0;
      for (String y : new String[] {"x", "y", "z"}) {
        sum += wb.scoreOf(event(a, y));
      }
      assertEquals(1.0, sum, 1e-12);
    }
  }

  @Test
  public void normalizedInterpolationWeighsByConfidence() {
    HashIndex index = new HashIndex();
    Interner intern = new Interner();
    ConfidenceEventModel[] subs = {simple(new String[] {"A"}, index, intern), simple(new String[0], index, intern),
        new UniformEventModel<String, String>(3)};
    InterpolatedNormalizedEventModel<String, String> m = new InterpolatedNormalizedEventModel<String, String>(subs);
    learn(m);
    // The history model has confidence 0.6 and gives x a score of 2/3. The model without history
    // has confidence 4 / (4 + 2) = 2/3 and gives x a score of 2/4 = 0.5. The result is their
    // confidence-weighted average.
    assertEquals((0.6 * 2 / 3 + 2.0 / 3 * 0.5) / (0.6 + 2.0 / 3), m.scoreOf(event("a", "x")), 1e-12);
    // Only x and y were seen after a, and their scores sum to 1.
    assertEquals(1.0, m.scoreOf(event("a", "x")) + m.scoreOf(event("a", "y")), 1e-12);
    // its own parameters set back leave the scores as they were
    m.setParameters(m.getParameters());
    assertEquals((0.6 * 2 / 3 + 2.0 / 3 * 0.5) / (0.6 + 2.0 / 3), m.scoreOf(event("a", "x")), 1e-12);

    InterpolatedNormalizedEventModel<String, String> unseen = new InterpolatedNormalizedEventModel<String, String>(
        new ConfidenceEventModel[] {subs[0], subs[2]});
    assertEquals(1.0, unseen.scoreOf(event("c", "x")), 0);
  }

  @Test
  public void productDerivativeMatchesFiniteDifference() {
    ProductEventModel<String, String> m = ProductEventModel.createNBModel("E", new String[] {"A"}, "Y", new HashIndex(),
        new Interner(), new double[] {3}, 2, 1.0, true);
    learn(m);
    m.learn(event("a", "x")); // p(x) = 3/5, so the prior's score depends on its parameter too
    double[] x = {0.3, -0.7, 0.5};
    // One parameter for each entry of x: three in all.
    assertEquals(x.length, m.getParameters().dimension());
    for (String[] ev : new String[][] {{"a", "x"}, {"b", "x"}, {"a", "y"}}) {
      MapListEvent<String, String> e = event(ev[0], ev[1]);
      // The parameters are reset for each event, because the inner loop leaves the last perturbed
      // vector set.
      m.setParameters(x);
      double[] grad = m.derivative(e);
      for (int i = 0; i < x.length; i++) {
        // A central difference (f(x+h) − f(x−h)) / 2h has error of order h², well within the 1e-7
        // tolerance.
        double h = 1e-6;
        double[] xp = x.clone();
        xp[i] += h;
        m.setParameters(xp);
        double up = m.scoreOf(e);
        xp[i] -= 2 * h;
        m.setParameters(xp);
        double down = m.scoreOf(e);
        assertEquals("parameter " + i, (up - down) / (2 * h), grad[i], 1e-7);
      }
    }
  }
}
