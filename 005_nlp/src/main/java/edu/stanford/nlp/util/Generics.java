package edu.stanford.nlp.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Factory methods that let the compiler infer type arguments.
 */
public class Generics {

  private Generics() {
  }

  /**
   * The type arguments come from the arguments, so newPair("a", 1) is a Pair<String, Integer>.
   */
  public static <T1, T2> Pair<T1, T2> newPair(T1 first, T2 second) {
    return new Pair<T1, T2>(first, second);
  }

  public static <E> Set<E> newHashSet() {
    return new HashSet<E>();
  }
}
