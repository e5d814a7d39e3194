/*
 * Minimizes a differentiable function by L-BFGS. Each iteration takes a direction from the
 * two-loop recursion over the kept step and gradient-change pairs, searches along it for a weak
 * Wolfe point, and then keeps the new pair if its curvature is positive. minimize owns the pair
 * deques, and direction, dot and norm are stateless helpers. It stops on a tiny gradient, a small
 * relative change in value, a failed line search, or after MAX_ITERATIONS.
 */
package edu.stanford.nlp.optimization;

import edu.stanford.nlp.math.ArrayMath;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Limited-memory BFGS (L-BFGS) quasi-Newton minimization: the inverse Hessian is approximated from
 * the last m steps and gradient changes, and every step is chosen by a line search that meets the
 * (weak) Wolfe conditions.
 */
public class QNMinimizer implements Minimizer<DiffFunction> {

  /**
   * The Wolfe constants for sufficient decrease (C1) and curvature (C2); the line search relies on
   * 0 < C1 < C2 < 1.
   */
  private static final double C1 = 1e-4;
  private static final double C2 = 0.9;
  private static final int MAX_LINE_SEARCH = 60;

  private final int m;
  private static final int MAX_ITERATIONS = 1000;

  public QNMinimizer() {
    this(10);
  }

  /** @param m the number of past steps kept for the inverse Hessian estimate */
  public QNMinimizer(int m) {
    this.m = m;
  }

  public double[] minimize(DiffFunction function, double functionTolerance, double[] initial) {
    int n = initial.length;
    double[] x = initial.clone();
    double fx = function.valueAt(x);
    double[] g = function.derivativeAt(x).clone();
    Deque<double[]> ss = new ArrayDeque<double[]>();
    Deque<double[]> ys = new ArrayDeque<double[]>();
    for (int iter = 0; iter < MAX_ITERATIONS; iter++) {
      // Converged when the gradient norm is tiny relative to the size of x, with at least 1 as the
      // scale.
      if (norm(g) <= 1e-10 * Math.max(1.0, norm(x))) {
        break;
      }
      double[] d = direction(g, ss, ys);
      double gd = dot(g, d);
      // Written as !(gd < 0) so that a NaN product also drops the history and falls back to
      // steepest descent.
      if (!(gd < 0.0)) {
        ss.clear();
        ys.clear();
        d = ArrayMath.multiply(g, -1.0);
        gd = dot(g, d);
      }
      // Without history the first step is at most unit length: with a gradient norm of 50, a is
      // 0.02.
      double a = ss.isEmpty() ? Math.min(1.0, 1.0 / norm(g)) : 1.0;
      double lo = 0.0, hi = Double.POSITIVE_INFINITY;
      double[] xn = null, gn = null;
      double fn = Double.NaN;
      for (int k = 0; k < MAX_LINE_SEARCH; k++) {
        double[] xt = new double[n];
        for (int i = 0; i < n; i++) {
          xt[i] = x[i] + a * d[i];
        }
        double ft = function.valueAt(xt);
        // Too little decrease, or a NaN value, means the step is too long, so the step is bisected
        // between lo and hi.
        if (Double.isNaN(ft) || ft > fx + C1 * a * gd) {
          hi = a;
          a = (lo + hi) / 2;
          continue;
        }
        // sufficient decrease holds: keep this point in case the curvature condition never does
        xn = xt;
        fn = ft;
        gn = function.derivativeAt(xt).clone();
        // Too short for the curvature condition: the step doubles until an upper bound exists and
        // then bisects, e.g. 1 becomes 2 while hi is infinite.
        if (dot(gn, d) < C2 * gd) {
          lo = a;
          a = Double.isInfinite(hi) ? 2 * a : (lo + hi) / 2;
          continue;
        }
        break;
      }
      // Reached only when none of the trials met sufficient decrease.
      if (xn == null) {
        System.err.println("QNMinimizer: line search failed, stopping at value " + fx);
        break;
      }
      double[] s = new double[n];
      double[] y = new double[n];
      for (int i = 0; i < n; i++) {
        s[i] = xn[i] - x[i];
        y[i] = gn[i] - g[i];
      }
      // Only pairs with positive curvature are kept, so rho stays finite; beyond m pairs the
      // oldest is dropped.
      if (dot(s, y) > 1e-12) {
        ss.addLast(s);
        ys.addLast(y);
        if (ss.size() > m) {
          ss.removeFirst();
          ys.removeFirst();
        }
      }
      double fOld = fx;
      x = xn;
      fx = fn;
      g = gn;
      System.err.println("QNMinimizer: iteration " + iter + " value " + fx);
      // Relative test: with fOld = 200, fx = 199.99 and a tolerance of 1e-4, the change of 0.01 is
      // within 0.02, so it stops.
      if (Math.abs(fOld - fx) <= functionTolerance * Math.max(1.0, Math.max(Math.abs(fOld), Math.abs(fx)))) {
        break;
      }
    }
    return x;
  }

  /** -H g by the two-loop recursion over the kept (s, y) pairs, oldest first in the deques. */
  private static double[] direction(double[] g, Deque<double[]> ss, Deque<double[]> ys) {
    int k = ss.size();
    double[] q = g.clone();
    double[] alpha = new double[k];
    double[] rho = new double[k];
    double[][] s = ss.toArray(new double[k][]);
    double[][] y = ys.toArray(new double[k][]);
    // The first loop runs from the newest pair to the oldest.
    for (int i = k - 1; i >= 0; i--) {
      rho[i] = 1.0 / dot(y[i], s[i]);
      alpha[i] = rho[i] * dot(s[i], q);
      for (int j = 0; j < q.length; j++) {
        q[j] -= alpha[i] * y[i][j];
      }
    }
    // The initial inverse Hessian is scaled by s·y / y·y of the newest pair.
    double gamma = k == 0 ? 1.0 : dot(s[k - 1], y[k - 1]) / dot(y[k - 1], y[k - 1]);
    for (int j = 0; j < q.length; j++) {
      q[j] *= gamma;
    }
    // The second loop runs from the oldest pair to the newest.
    for (int i = 0; i < k; i++) {
      double beta = rho[i] * dot(y[i], q);
      for (int j = 0; j < q.length; j++) {
        q[j] += (alpha[i] - beta) * s[i][j];
      }
    }
    return ArrayMath.multiply(q, -1.0);
  }

  private static double dot(double[] a, double[] b) {
    double s = 0.0;
    for (int i = 0; i < a.length; i++) {
      s += a[i] * b[i];
    }
    return s;
  }

  private static double norm(double[] a) {
    return Math.sqrt(dot(a, a));
  }
}
