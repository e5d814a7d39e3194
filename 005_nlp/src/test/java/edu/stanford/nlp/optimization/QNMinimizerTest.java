package edu.stanford.nlp.optimization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QNMinimizerTest {

  /** f(x) = sum_i (i + 1) (x_i - i)^2 + (x_0 - x_1)^2 / 2: convex with its minimum near (0.33, 0.83, 2, 3). */
  private static class Quadratic implements DiffFunction {
    public int domainDimension() {
      return 4;
    }

    public double valueAt(double[] x) {
      double v = 0.5 * (x[0] - x[1]) * (x[0] - x[1]);
      for (int i = 0; i < x.length; i++) {
        v += (i + 1) * (x[i] - i) * (x[i] - i);
      }
      return v;
    }

    public double[] derivativeAt(double[] x) {
      double[] g = new double[x.length];
      for (int i = 0; i < x.length; i++) {
        g[i] = 2 * (i + 1) * (x[i] - i);
      }
      g[0] += x[0] - x[1];
      g[1] -= x[0] - x[1];
      return g;
    }
  }

  @Test
  public void findsMinimumOfConvexFunction() {
    // solving the gradient equations: 3 x0 - x1 = 0, -x0 + 5 x1 = 4
    double x1 = 12.0 / 14, x0 = x1 / 3;
    double[] x = new QNMinimizer(3).minimize(new Quadratic(), 1e-12, new double[4]);
    assertArrayEquals(new double[] {x0, x1, 2, 3}, x, 1e-5);
  }

  /** A smooth convex function that is not quadratic: sum log(cosh(x_i - 1)) + x_i^2 / 10. */
  @Test
  public void findsMinimumOfNonQuadraticFunction() {
    DiffFunction f = new DiffFunction() {
      public int domainDimension() {
        return 2;
      }

      public double valueAt(double[] x) {
        return Math.log(Math.cosh(x[0] - 1)) + Math.log(Math.cosh(x[1] + 2)) + (x[0] * x[0] + x[1] * x[1]) / 10;
      }

      public double[] derivativeAt(double[] x) {
        return new double[] {Math.tanh(x[0] - 1) + x[0] / 5, Math.tanh(x[1] + 2) + x[1] / 5};
      }
    };
    double[] x = new QNMinimizer().minimize(f, 1e-14, new double[] {5, 5});
    double[] g = f.derivativeAt(x);
    assertEquals(0.0, g[0], 1e-5);
    assertEquals(0.0, g[1], 1e-5);
  }
}
