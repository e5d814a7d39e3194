/*
 * Counts a traffic-light event model from five training instances, then fits its two interpolation
 * parameters by minimising a negative log-likelihood with QNMinimizer. Each instance pairs the
 * correct event with a wrong option whose outcome is flipped. One test checks that the minimum
 * lies below the starting value, that its gradient is near zero, and that every correct option
 * then ranks first. The other compares the analytic gradient with central finite differences.
 */
package edu.stanford.nlp.propbank.productexperts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.stanford.nlp.optimization.QNMinimizer;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Interner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The traffic-light demo: count, then fit the Witten-Bell parameters on the negative log-likelihood. */
public class EventModelInstanceClassifierFactoryTest {

  /**
   * The outcome comes first, then the two colours, in a fixed order.
   */
  private static Event lights(String outcome, String first, String second) {
    return new OrderedListEvent("trafficLights", new ArrayList<String>(Arrays.asList(outcome, first, second)));
  }

  /** Broken when both lights show the same colour; the wrong option flips the outcome. */
  private static final List<Instance> TRAINING = new ArrayList<Instance>();
  static {
    // Green/green appears twice. The equal pairs make three "broken" instances, and the mixed
    // pairs make two "ok" ones.
    for (String[] c : new String[][] {{"green", "green"}, {"green", "green"}, {"green", "red"}, {"red", "green"},
        {"red", "red"}}) {
      boolean broken = c[0].equals(c[1]);
      // The first event is the correct one and the second the flipped wrong option.
      TRAINING.add(new Instance(lights(broken ? "broken" : "ok", c[0], c[1]),
          lights(broken ? "ok" : "broken", c[0], c[1])));
    }
  }

  private static EventModelInstanceClassifier train() {
    EventModel model = WBInterpolatedEventModel.createModel("trafficLights", new Object[] {1, 2}, 0, new HashIndex(),
        new Interner(), 2.0, 1.0, 1, true);
    return (EventModelInstanceClassifier) new EventModelInstanceClassifierFactory(model).trainClassifier(
        TRAINING.iterator());
  }

  @Test
  public void fittedParametersMinimizeTheObjectiveAndRankEachCorrectOptionFirst() {
    EventModelInstanceClassifier classifier = train();
    NegLogLikFunction f = new NegLogLikFunction(classifier, TRAINING, 0.0001, true, 10.0);
    // domainDimension is 2, one entry for each fitted parameter, and the search starts from zeros.
    double[] zero = new double[f.domainDimension()];
    assertEquals(2, zero.length);
    double start = f.valueAt(zero);
    double[] x = new QNMinimizer().minimize(f, 1e-8, zero);
    // The fitted point must be strictly better than the start, and every gradient component must
    // lie within 1e-4 of zero.
    assertTrue(f.valueAt(x) < start);
    for (double g : f.derivativeAt(x)) {
      assertEquals(0.0, g, 1e-4);
    }
    for (Instance instance : TRAINING) {
      // classOf returns the index of the chosen option, and 0 is where the correct event sits.
      assertEquals(0, classifier.classOf(instance));
    }
  }

  @Test
  public void negLogLikGradientMatchesFiniteDifference() {
    NegLogLikFunction f = new NegLogLikFunction(train(), TRAINING, 0.0001, true, 10.0);
    // An arbitrary point away from the optimum, so the gradient there is not trivially zero.
    double[] x = {0.4, -0.9};
    double[] grad = f.derivativeAt(x);
    for (int i = 0; i < x.length; i++) {
      // Central difference (f(x+h) - f(x-h)) / 2h. xp is cloned afresh for each i, so moving it to
      // x-h doesn't carry into the next parameter.
      double h = 1e-6;
      double[] xp = x.clone();
      xp[i] += h;
      double up = f.valueAt(xp);
      xp[i] -= 2 * h;
      double down = f.valueAt(xp);
      assertEquals("parameter " + i, (up - down) / (2 * h), grad[i], 1e-6);
    }
  }
}
