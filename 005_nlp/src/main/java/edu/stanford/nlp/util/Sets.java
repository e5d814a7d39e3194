package edu.stanford.nlp.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Set operations that leave their arguments unchanged.
 */
public class Sets {

  private Sets() {
  }

  /** The elements of s1 that are not in s2. */
  public static <E> Set<E> diff(Set<E> s1, Set<E> s2) {
    Set<E> s = new HashSet<E>(s1);
    s.removeAll(s2);
    return s;
  }

  /** All subsets of s, the empty set and s itself included. */
  public static <E> Set<Set<E>> powerSet(Set<E> s) {
    List<E> elems = new ArrayList<E>(s);
    Set<Set<E>> result = new HashSet<Set<E>>();
    result.add(new HashSet<E>());
    for (E e : elems) {
      // New subsets are gathered apart and added after the inner loop, because adding to result
      // while iterating it would fail. The count doubles per element, so 3 elements give 8
      // subsets.
      List<Set<E>> bigger = new ArrayList<Set<E>>();
      for (Set<E> subset : result) {
        Set<E> withE = new HashSet<E>(subset);
        withE.add(e);
        bigger.add(withE);
      }
      result.addAll(bigger);
    }
    return result;
  }
}
