/*
 * Keeps the keys in a binary max-heap stored in a list, plus a hash map from each key to its
 * entry, and every entry records its own slot so it can be found and moved without a search. add
 * appends a new entry at the end and sifts it up; removeFirst takes slot 0, moves the last entry
 * into the gap and sifts it. toSortedList drains a copy, so reading the order never changes this
 * queue.
 */
package edu.stanford.nlp.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A {@link PriorityQueue} kept as a binary max-heap, with a map from each key to its heap slot.
 */
public class BinaryHeapPriorityQueue<E> extends AbstractSet<E> implements PriorityQueue<E> {

  /**
   * Rule kept by swap and removeEntry: index always equals the entry's position in heap, since
   * heapifyUp and heapifyDown read neighbours from it.
   */
  private static class Entry<E> {
    final E key;
    final double priority;
    int index;

    Entry(E key, double priority, int index) {
      this.key = key;
      this.priority = priority;
      this.index = index;
    }
  }

  private final List<Entry<E>> heap = new ArrayList<Entry<E>>();
  private final Map<E, Entry<E>> keyToEntry = new HashMap<E, Entry<E>>();

  /** Adds key with priority 0 (if not already queued). */
  @Override
  public boolean add(E key) {
    return add(key, 0.0);
  }

  /**
   * A key already queued returns false and keeps its old priority. A new entry starts in the last
   * slot and climbs at most log n levels.
   */
  public boolean add(E key, double priority) {
    if (keyToEntry.containsKey(key)) {
      return false;
    }
    Entry<E> entry = new Entry<E>(key, priority, heap.size());
    heap.add(entry);
    keyToEntry.put(key, entry);
    heapifyUp(entry);
    return true;
  }

  public E removeFirst() {
    if (heap.isEmpty()) {
      throw new NoSuchElementException();
    }
    E first = heap.get(0).key;
    removeEntry(heap.get(0));
    return first;
  }

  /**
   * Rebuilds the heap in a fresh queue and removes from it one by one, about n log n work, leaving
   * this queue untouched.
   */
  public List<E> toSortedList() {
    BinaryHeapPriorityQueue<E> copy = new BinaryHeapPriorityQueue<E>();
    for (Entry<E> e : heap) {
      copy.add(e.key, e.priority);
    }
    List<E> sorted = new ArrayList<E>(size());
    while (!copy.isEmpty()) {
      sorted.add(copy.removeFirst());
    }
    return sorted;
  }

  /** The priority of a queued key. */
  protected double priorityOf(Object key) {
    return keyToEntry.get(key).priority;
  }

  @Override
  public void clear() {
    heap.clear();
    keyToEntry.clear();
  }

  @Override
  public boolean contains(Object key) {
    return keyToEntry.containsKey(key);
  }

  @Override
  public int size() {
    return heap.size();
  }

  /** The keys in no particular order; removing through the iterator is not supported. */
  @Override
  public Iterator<E> iterator() {
    // Iterates over a copy of the heap list, so adding to or removing from the queue afterwards
    // does not disturb this iterator.
    final Iterator<Entry<E>> it = new ArrayList<Entry<E>>(heap).iterator();
    return new AbstractIterator<E>() {
      public boolean hasNext() {
        return it.hasNext();
      }

      public E next() {
        return it.next().key;
      }
    };
  }

  /**
   * The last entry fills the removed slot, then sifts both ways, because it may outrank its new
   * parent or fall below a child. If the removed entry was itself last, nothing moves.
   */
  private void removeEntry(Entry<E> entry) {
    Entry<E> last = heap.remove(heap.size() - 1);
    keyToEntry.remove(entry.key);
    if (last != entry) {
      last.index = entry.index;
      heap.set(entry.index, last);
      heapifyUp(last);
      heapifyDown(last);
    }
  }

  private void swap(Entry<E> a, Entry<E> b) {
    int ia = a.index;
    a.index = b.index;
    b.index = ia;
    heap.set(a.index, a);
    heap.set(b.index, b);
  }

  /**
   * The parent of slot i is (i - 1) / 2, e.g. slot 4 goes to slot 1. A parent of equal priority
   * stops the climb, so ties never move up.
   */
  private void heapifyUp(Entry<E> entry) {
    while (entry.index > 0) {
      Entry<E> parent = heap.get((entry.index - 1) / 2);
      if (parent.priority >= entry.priority) {
        return;
      }
      swap(entry, parent);
    }
  }

  /**
   * Children of slot i are 2i + 1 and 2i + 2; the entry swaps with the larger one until no child
   * has a higher priority.
   */
  private void heapifyDown(Entry<E> entry) {
    while (true) {
      int child = 2 * entry.index + 1;
      if (child >= heap.size()) {
        return;
      }
      if (child + 1 < heap.size() && heap.get(child + 1).priority > heap.get(child).priority) {
        child++;
      }
      if (heap.get(child).priority <= entry.priority) {
        return;
      }
      swap(entry, heap.get(child));
    }
  }
}
