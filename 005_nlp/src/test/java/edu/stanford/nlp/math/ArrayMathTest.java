package edu.stanford.nlp.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Random;

import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Distribution;
import org.junit.Test;

public class ArrayMathTest {

  private static final double EPS = 1e-9;

  @Test
  public void logSumRules() {
    assertEquals(Math.log(6), ArrayMath.logSum(new double[] {Math.log(1), Math.log(2), Math.log(3)}), EPS);
    // no overflow or underflow far from 0
    assertEquals(1000 + Math.log(2), ArrayMath.logSum(new double[] {1000, 1000}), EPS);
    assertEquals(-1000 + Math.log(2), ArrayMath.logSum(new double[] {-1000, -1000}), EPS);
    // log 0 is the identity; all log 0 stays log 0
    assertEquals(-3.0, ArrayMath.logSum(new double[] {Double.NEGATIVE_INFINITY, -3.0}), EPS);
    assertEquals(Double.NEGATIVE_INFINITY, ArrayMath.logSum(new double[] {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY}), 0);
    assertEquals(Math.log(5), SloppyMath.logAdd(Math.log(2), Math.log(3)), EPS);
    assertEquals(-7.0, SloppyMath.logAdd(Double.NEGATIVE_INFINITY, -7.0), EPS);
    assertEquals(800 + Math.log(2), SloppyMath.logAdd(800, 800), EPS);

    double[] a = {Math.log(1), Math.log(3)};
    ArrayMath.logNormalize(a);
    assertArrayEquals(new double[] {0.25, 0.75}, ArrayMath.exp(a), EPS);
  }

  @Test
  public void seededSamplingFollowsWeights() {
    double[] weights = {1.0, 0.0, 3.0};
    int[] seen = new int[3];
    Random random = new Random(42);
    for (int i = 0; i < 20000; i++) {
      seen[ArrayMath.sampleFromDistribution(weights, random)]++;
    }
    assertEquals(0, seen[1]);
    assertEquals(0.25, seen[0] / 20000.0, 0.02);
    // the same seed draws the same sequence
    Random r1 = new Random(7), r2 = new Random(7);
    for (int i = 0; i < 50; i++) {
      assertEquals(ArrayMath.sampleFromDistribution(weights, r1), ArrayMath.sampleFromDistribution(weights, r2));
    }
  }

  @Test
  public void distributionNormalizesAndSamplesOnlyPositiveKeys() {
    ClassicCounter<String> c = new ClassicCounter<String>();
    c.setCount("a", 2.0);
    c.setCount("b", 6.0);
    c.setCount("never", 0.0);
    Distribution<String> d = Distribution.getDistribution(c);
    int b = 0;
    for (int i = 0; i < 4000; i++) {
      String s = d.sampleFrom();
      if (s.equals("never")) {
        throw new AssertionError("sampled a key of probability 0");
      }
      b += s.equals("b") ? 1 : 0;
    }
    assertEquals(0.75, b / 4000.0, 0.04);
  }
}
