package edu.stanford.nlp.util;

/**
 * Maps a value of one type to a value of another.
 */
public interface Function<T1, T2> {

  /**
   * Unlike java.util.function.Function, this interface has only apply, with no andThen or compose.
   */
  T2 apply(T1 in);
}
