package edu.stanford.nlp.stats;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Precision, recall and F1 of guessed items against gold items, overall and per equivalence class.
 * A guess is correct if it equals (by the EqualityChecker) a gold item not matched yet. A correct
 * guess counts for the guess's class in precision, the gold item it matched counts for the gold's
 * class in recall.
 */
public class EquivalenceClassEval<IN, OUT> {

  /** Says whether a guessed item matches a gold item. */
  public interface EqualityChecker<T> {
    boolean areEqual(T o1, T o2);
  }

  /** Matches items by equals(). */
  @SuppressWarnings("rawtypes")
  public static final EqualityChecker DEFAULT_CHECKER = new EqualityChecker<Object>() {
    public boolean areEqual(Object o1, Object o2) {
      // Two nulls match; a null never matches a non-null.
      return o1 == null ? o2 == null : o1.equals(o2);
    }
  };

  private final EquivalenceClasser<IN, OUT> classer;
  private final EqualityChecker<IN> checker;
  private final String name;

  private final ClassicCounter<OUT> guessed = new ClassicCounter<OUT>();
  private final ClassicCounter<OUT> guessedCorrect = new ClassicCounter<OUT>();
  private final ClassicCounter<OUT> gold = new ClassicCounter<OUT>();
  private final ClassicCounter<OUT> goldCorrect = new ClassicCounter<OUT>();

  /**
   * Figures of the last eval call only, for displayLast.
   */
  private double lastGuessed, lastGuessedCorrect, lastGold, lastGoldCorrect;

  /**
   * Fixed US locale and four decimals, so output is the same whatever the default locale.
   */
  private static final NumberFormat NF = NumberFormat.getNumberInstance(Locale.US);

  static {
    NF.setMaximumFractionDigits(4);
    NF.setMinimumFractionDigits(4);
  }

  public EquivalenceClassEval(EquivalenceClasser<IN, OUT> classer) {
    this(classer, "");
  }

  @SuppressWarnings("unchecked")
  public EquivalenceClassEval(EquivalenceClasser<IN, OUT> classer, String name) {
    this(classer, (EqualityChecker<IN>) DEFAULT_CHECKER, name);
  }

  public EquivalenceClassEval(EquivalenceClasser<IN, OUT> classer, EqualityChecker<IN> checker) {
    this(classer, checker, "");
  }

  public EquivalenceClassEval(EquivalenceClasser<IN, OUT> classer, EqualityChecker<IN> checker, String name) {
    this.classer = classer;
    this.checker = checker;
    this.name = name;
  }

  /**
   * Adds one round of guesses and gold items (for example one sentence) to the totals.
   */
  public void eval(Collection<? extends IN> guesses, Collection<? extends IN> golds) {
    // Matched gold items are removed, so each gold item makes at most one guess correct;
    // duplicates in golds are matched once each.
    List<IN> unmatched = new ArrayList<IN>(golds);
    lastGuessed = guesses.size();
    lastGold = golds.size();
    lastGuessedCorrect = 0;
    // Every gold item counts in its class before any matching.
    for (IN g : golds) {
      gold.incrementCount(classer.equivalenceClass(g));
    }
    for (IN guess : guesses) {
      OUT c = classer.equivalenceClass(guess);
      guessed.incrementCount(c);
      // Greedy: a guess takes the first unmatched gold it equals, in golds' order; time grows as
      // guesses times golds.
      for (int i = 0; i < unmatched.size(); i++) {
        IN g = unmatched.get(i);
        if (checker.areEqual(guess, g)) {
          unmatched.remove(i);
          guessedCorrect.incrementCount(c);
          // Recall credit goes to the gold item's class, which differs from the guess's class when
          // the checker matches items of different classes.
          goldCorrect.incrementCount(classer.equivalenceClass(g));
          lastGuessedCorrect++;
          break;
        }
      }
    }
    // Each match pairs one guess with one gold, so both correct counts are equal.
    lastGoldCorrect = lastGuessedCorrect;
  }

  /** Precision of the class; 1 if nothing was guessed in it. */
  private double precision(OUT c) {
    return ratio(guessedCorrect.getCount(c), guessed.getCount(c));
  }

  /** Recall of the class; 1 if it has no gold items. */
  private double recall(OUT c) {
    return ratio(goldCorrect.getCount(c), gold.getCount(c));
  }

  private double f1(OUT c) {
    return f1(precision(c), recall(c));
  }

  private static double ratio(double num, double den) {
    // An empty denominator counts as perfect: a class with no guesses has precision 1.
    return den == 0.0 ? 1.0 : num / den;
  }

  private static double f1(double p, double r) {
    // Example: P 0.5 and R 1 give 2 * 0.5 / 1.5 = 0.6667; P and R both 0 give 0 instead of NaN.
    return p + r == 0.0 ? 0.0 : 2 * p * r / (p + r);
  }

  /** Prints the totals and, per class, precision, recall and F1. */
  public void display() {
    // Ordered by string form, which also takes null and non-Comparable classes; classes with the
    // same string form are printed once.
    Set<OUT> classes = new TreeSet<OUT>((a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
    classes.addAll(guessed.keySet());
    classes.addAll(gold.keySet());
    double p = ratio(guessedCorrect.totalCount(), guessed.totalCount());
    double r = ratio(goldCorrect.totalCount(), gold.totalCount());
    System.out.println("*** " + name + " ***");
    // eval only adds 1, so counts are whole and the int casts drop nothing.
    System.out.println("Overall: P " + NF.format(p) + " R " + NF.format(r) + " F1 " + NF.format(f1(p, r))
        + " (guessed " + (int) guessed.totalCount() + ", gold " + (int) gold.totalCount()
        + ", correct " + (int) guessedCorrect.totalCount() + ")");
    for (OUT c : classes) {
      System.out.println(c + ": P " + NF.format(precision(c)) + " (" + (int) guessedCorrect.getCount(c)
          + "/" + (int) guessed.getCount(c) + ") R " + NF.format(recall(c)) + " (" + (int) goldCorrect.getCount(c)
          + "/" + (int) gold.getCount(c) + ") F1 " + NF.format(f1(c)));
    }
  }

  /** Prints precision, recall and F1 of the last call to eval. */
  public void displayLast() {
    double p = ratio(lastGuessedCorrect, lastGuessed);
    double r = ratio(lastGoldCorrect, lastGold);
    System.out.println("P " + NF.format(p) + " R " + NF.format(r) + " F1 " + NF.format(f1(p, r)));
  }
}
