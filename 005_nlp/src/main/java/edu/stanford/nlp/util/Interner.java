package edu.stanford.nlp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands back one canonical object for each group of equal objects.
 */
public class Interner<T> {

  /**
   * Shared by every caller; intern only adds to its map and never removes from it.
   */
  private static Interner<Object> global = new Interner<Object>();

  protected Map<T, T> map = new HashMap<T, T>();

  @SuppressWarnings("unchecked")
  public static <T> T globalIntern(T o) {
    return (T) global.intern(o);
  }

  /** Returns the first object interned that equals o, or o itself if none was. */
  public synchronized T intern(T o) {
    // Synchronized, so two threads interning equal objects get the same canonical one.
    T canonical = map.get(o);
    if (canonical == null) {
      map.put(o, o);
      canonical = o;
    }
    return canonical;
  }
}
