package edu.stanford.nlp.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.optimization.QNMinimizer;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.util.Pair;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class LinearClassifierTest {

  private static Datum<String, String> datum(String label, String... features) {
    return new BasicDatum<String, String>(Arrays.asList(features), label);
  }

  /** Nouns end in -ion or follow "the"; verbs follow "to"; "rare" occurs once. */
  private static Dataset<String, String> nounsAndVerbs() {
    Dataset<String, String> data = new Dataset<String, String>();
    data.add(datum("N", "prev=the", "suffix=ion"));
    data.add(datum("N", "prev=the", "suffix=ock"));
    data.add(datum("N", "prev=a", "suffix=ion", "rare"));
    data.add(datum("V", "prev=to", "suffix=ate"));
    data.add(datum("V", "prev=to", "suffix=ock"));
    data.add(datum("V", "prev=we", "suffix=ate"));
    return data;
  }

  private static LinearClassifier<String, String> train(Dataset<String, String> data) {
    return new LinearClassifierFactory<String, String>(new QNMinimizer(5), 1e-5, false, 1.0).trainClassifier(data);
  }

  @Test
  public void trainsOnSeparableDataAndClassifiesHeldOutData() throws Exception {
    Dataset<String, String> data = nounsAndVerbs();
    data.applyFeatureCountThreshold(2);
    // prev=a, prev=we and rare occur once
    assertEquals(5, data.numFeatures());
    LinearClassifier<String, String> c = train(data);
    assertEquals("N", c.classOf(datum(null, "prev=the", "suffix=ix")));
    assertEquals("V", c.classOf(datum(null, "prev=to", "suffix=ix")));
    assertEquals("N", c.classOf(datum(null, "prev=a", "suffix=ion", "unseen")));
    assertEquals("V", c.classOf(datum(null, "prev=we", "suffix=ate")));
    assertEquals(0.0, c.weight("rare", "N"), 0.0);

    ClassicCounter<String> logProbs = c.logProbabilityOf(datum(null, "prev=the", "suffix=ock"));
    assertEquals(1.0, Math.exp(logProbs.getCount("N")) + Math.exp(logProbs.getCount("V")), 1e-12);
    assertTrue(logProbs.getCount("N") > Math.log(0.5));
    // restricted to the labels asked for
    assertEquals(1, c.scoresOf(datum(null, "prev=to"), Arrays.asList("V", "X")).size());

    // saved and loaded the way FlatTrainer and FlatModel write and read a model
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(new GZIPOutputStream(bytes));
    oos.writeObject(c);
    oos.close();
    LinearClassifier<?, ?> loaded = (LinearClassifier<?, ?>) new ObjectInputStream(
        new GZIPInputStream(new ByteArrayInputStream(bytes.toByteArray()))).readObject();
    @SuppressWarnings("unchecked")
    LinearClassifier<String, String> l = (LinearClassifier<String, String>) loaded;
    Datum<String, String> d = datum(null, "prev=we", "suffix=ion");
    assertEquals(c.scoresOf(d), l.scoresOf(d));
    assertEquals(c.features(), l.features());
  }

  @Test
  public void gradientMatchesFiniteDifference() {
    LinearClassifierFactory.LogConditionalObjective<String, String> f =
        new LinearClassifierFactory.LogConditionalObjective<String, String>(nounsAndVerbs(), 2.0);
    double[] x = new double[f.domainDimension()];
    for (int i = 0; i < x.length; i++) {
      x[i] = Math.sin(i + 1);
    }
    double[] g = f.derivativeAt(x).clone();
    double h = 1e-6;
    for (int i = 0; i < x.length; i++) {
      double[] up = x.clone();
      double[] down = x.clone();
      up[i] += h;
      down[i] -= h;
      assertEquals(g[i], (f.valueAt(up) - f.valueAt(down)) / (2 * h), 1e-6);
    }
  }

  /** A counter of (feature, label) weights, as IdentificationTrainer builds one, scores by summing. */
  @Test
  public void scoresFromWeightCounter() {
    ClassicCounter<Pair<String, String>> w = new ClassicCounter<Pair<String, String>>();
    w.setCount(new Pair<String, String>("a", "ARG"), 2.0);
    w.setCount(new Pair<String, String>("b", "ARG"), -0.5);
    w.incrementCount(new Pair<String, String>("ARG", "NONE"));
    LinearClassifier<String, String> c = new LinearClassifier<String, String>(w);
    ClassicCounter<String> scores = c.scoresOf(datum(null, "a", "b", "b", "z"));
    assertEquals(1.0, scores.getCount("ARG"), 1e-12);
    assertEquals(0.0, scores.getCount("NONE"), 1e-12);
    assertEquals("ARG", c.classOf(datum(null, "a")));

    // the discount takes the datum's own gradient step back: the gold label loses score
    GradientDiscountedLogLinearClassifier<String, String> g = new GradientDiscountedLogLinearClassifier<String, String>(c, 10.0);
    ClassicCounter<String> discounted = g.scoresOf(datum("ARG", "a"));
    assertEquals("NONE", g.classOf(datum("ARG", "a")));
    double p = 1 / (1 + Math.exp(-2.0));
    assertEquals(2.0 - 10 * (1 - p), discounted.getCount("ARG"), 1e-12);
    assertEquals(0.0 + 10 * (1 - p), discounted.getCount("NONE"), 1e-12);
  }
}
