package edu.stanford.nlp.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A priority queue that, when it grows past maxSize elements, keeps only its keepSize elements of
 * highest priority and drops the rest.
 */
public class SizeLimitedPriorityQueue<E> extends BinaryHeapPriorityQueue<E> {

  private final int keepSize;
  private final int maxSize;

  public SizeLimitedPriorityQueue(int keepSize, int maxSize) {
    this.keepSize = keepSize;
    this.maxSize = maxSize;
  }

  @Override
  public boolean add(E key, double priority) {
    // A key already queued leaves the queue unchanged, so no trimming is needed.
    if (!super.add(key, priority)) {
      return false;
    }
    // With keepSize 2 and maxSize 3, the fourth new key cuts the queue back to its best 2.
    if (size() > maxSize) {
      List<E> best = toSortedList().subList(0, keepSize);
      // Priorities are read before clear(), which discards them along with the elements.
      List<Double> bestPriorities = new ArrayList<Double>();
      for (E e : best) {
        bestPriorities.add(priorityOf(e));
      }
      clear();
      for (int i = 0; i < best.size(); i++) {
        super.add(best.get(i), bestPriorities.get(i));
      }
    }
    return true;
  }
}
