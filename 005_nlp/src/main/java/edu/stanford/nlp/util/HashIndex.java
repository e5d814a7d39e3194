/*
 * Numbers objects in the order first added: a list maps index to object and a map maps object to
 * index. Only indexOf with add true and clear change them, so both always hold the same pairs.
 * lock stops new objects, but clear still empties both.
 */
package edu.stanford.nlp.util;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An {@link Index} kept in a list (index to object) and a hash map (object to index).
 */
public class HashIndex<E> extends AbstractCollection<E> implements Index<E> {

  private static final long serialVersionUID = 1L;

  private final List<E> objects = new ArrayList<E>();
  private final Map<E, Integer> indexes = new HashMap<E, Integer>();
  private boolean locked;

  @Override
  public int size() {
    return objects.size();
  }

  public E get(int i) {
    return objects.get(i);
  }

  public int indexOf(E o) {
    return indexOf(o, false);
  }

  /**
   * An unknown object gets the current size as its index, e.g. the third new object gets 2; it
   * gets -1 if add is false or the index is locked.
   */
  public int indexOf(E o, boolean add) {
    Integer index = indexes.get(o);
    if (index == null) {
      if (!add || locked) {
        return -1;
      }
      index = objects.size();
      objects.add(o);
      indexes.put(o, index);
    }
    return index;
  }

  /**
   * True only if the list grew, so false for a known object or when locked.
   */
  @Override
  public boolean add(E o) {
    int before = objects.size();
    indexOf(o, true);
    return objects.size() > before;
  }

  @Override
  public void clear() {
    objects.clear();
    indexes.clear();
  }

  @Override
  public boolean contains(Object o) {
    return indexes.containsKey(o);
  }

  /**
   * A read-only view over the live list, so it reflects later additions.
   */
  public List<E> objectsList() {
    return Collections.unmodifiableList(objects);
  }

  @Override
  public Iterator<E> iterator() {
    return objectsList().iterator();
  }

  public void lock() {
    locked = true;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("[");
    for (int i = 0; i < objects.size(); i++) {
      sb.append(i == 0 ? "" : ",").append(i).append('=').append(objects.get(i));
    }
    return sb.append(']').toString();
  }
}
