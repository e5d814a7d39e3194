package edu.stanford.nlp.maxent;

import static org.junit.Assert.assertEquals;

import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LinearType2ClassifierTest {

  /** A candidate labelling: how many arguments it has and whether it repeats a core role. */
  private static ClassicCounter<String> candidate(double numArgs, boolean repeatsRole, double flatScore) {
    ClassicCounter<String> c = new ClassicCounter<String>();
    c.setCount("numArgs=" + (int) numArgs, 1.0);
    if (repeatsRole) {
      c.setCount("repeatsRole", 1.0);
    }
    c.setCount("flatScore", flatScore);
    return c;
  }

  private static Type2Datum<String> datum(int trueClass, ClassicCounter<String>... candidates) {
    List<ClassicCounter<String>> l = new ArrayList<ClassicCounter<String>>();
    for (ClassicCounter<String> c : candidates) {
      l.add(c);
    }
    return new Type2Datum<String>(l, trueClass);
  }

  /** The right candidate never repeats a core role, whatever its flat score. */
  @SuppressWarnings("unchecked")
  private static Type2Corpus<String> corpus() {
    Type2Corpus<String> corpus = new Type2Corpus<String>();
    corpus.addInstance(new SectionedType2Datum<String>(SectionedType2Datum.removeRepetitions(
        datum(1, candidate(2, true, -0.5), candidate(2, false, -1.0), candidate(2, true, -0.5)))));
    corpus.addInstance(new SectionedType2Datum<String>(
        datum(0, candidate(3, false, -0.8), candidate(3, true, -0.2))));
    corpus.addInstance(new SectionedType2Datum<String>(
        datum(2, candidate(1, true, -0.1), candidate(2, true, -0.3), candidate(2, false, -0.9))));
    return corpus;
  }

  @SuppressWarnings("unchecked")
  @Test
  public void choosesTheRightCandidate() {
    Type2Corpus<String> corpus = corpus();
    // the repeated third candidate of the first datum is gone
    assertEquals(2, corpus.iterator().next().numCandidates());
    LinearType2Classifier<String> c = LinearType2Classifier.trainClassifier(corpus, -1, 0, 1.0);
    Type2Datum<String> test = datum(1, candidate(2, true, -0.4), candidate(2, false, -0.6), candidate(4, true, -0.3));
    ClassicCounter<Integer> scores = c.scoresOf(test);
    assertEquals(3, scores.size());
    assertEquals(test.trueClass(), Counters.argmax(scores));
  }

  @SuppressWarnings("unchecked")
  @Test
  public void gradientMatchesFiniteDifference() {
    Index<String> index = new HashIndex<String>();
    for (Type2Datum<String> d : corpus()) {
      for (int i = 0; i < d.numCandidates(); i++) {
        index.addAll(d.candidate(i).keySet());
      }
    }
    LinearType2Classifier.Objective<String> f = new LinearType2Classifier.Objective<String>(corpus(), index, 1.5);
    double[] x = new double[f.domainDimension()];
    for (int i = 0; i < x.length; i++) {
      x[i] = Math.cos(i + 1);
    }
    double[] g = f.derivativeAt(x);
    double h = 1e-6;
    for (int i = 0; i < x.length; i++) {
      double[] up = x.clone();
      double[] down = x.clone();
      up[i] += h;
      down[i] -= h;
      assertEquals(g[i], (f.valueAt(up) - f.valueAt(down)) / (2 * h), 1e-6);
    }
  }
}
