package edu.stanford.nlp.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * A numbering of objects: each object added gets the next free index, from 0 up.
 */
public interface Index<E> extends Iterable<E>, Serializable {

  /**
   * The number of objects; their indexes run from 0 to size() - 1.
   */
  int size();

  /** The object at index i. */
  E get(int i);

  /** The index of o, or -1 if it has none. */
  int indexOf(E o);

  /** The index of o; if it has none and add is true (and the index is not locked), o is added. */
  int indexOf(E o, boolean add);

  /** Adds o if it has no index yet (and the index is not locked); true if it was added. */
  boolean add(E o);

  boolean addAll(Collection<? extends E> c);

  /**
   * Whether o has an index.
   */
  boolean contains(Object o);

  /** Removes every object, so that numbering starts again from 0. */
  void clear();

  /** The objects in index order. */
  List<E> objectsList();

  /** After this no object gets added. */
  void lock();
}
