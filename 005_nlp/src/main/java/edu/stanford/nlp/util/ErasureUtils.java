package edu.stanford.nlp.util;

import java.lang.reflect.Array;

/**
 * Helpers for working around generic type erasure.
 */
public class ErasureUtils {

  private ErasureUtils() {
  }

  /** Makes an array of the given class and length, typed as the caller needs it. */
  @SuppressWarnings("unchecked")
  public static <T> T[] mkTArray(Class<?> klass, int size) {
    // The cast is unchecked. If T is not klass or a supertype of it, the ClassCastException comes
    // where the caller assigns the array.
    return (T[]) Array.newInstance(klass, size);
  }
}
