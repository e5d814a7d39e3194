package edu.stanford.nlp.ling;

/** Something that has a part-of-speech tag. */
public interface HasTag {

  /**
   * May be null when no tag has been set.
   */
  String tag();

  void setTag(String tag);
}
