package edu.stanford.nlp.util;

import java.util.List;
import java.util.Set;

/**
 * A set whose elements carry priorities; the element of highest priority comes out first.
 */
public interface PriorityQueue<E> extends Set<E> {

  /** Adds key with the priority; a key already queued keeps its priority. True if it was new. */
  boolean add(E key, double priority);

  /** Removes and returns the element of highest priority; NoSuchElementException if empty. */
  E removeFirst();

  /** The elements from highest to lowest priority; the queue is left as it is. */
  List<E> toSortedList();
}
