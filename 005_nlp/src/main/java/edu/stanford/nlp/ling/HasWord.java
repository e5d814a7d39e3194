package edu.stanford.nlp.ling;

/** Something that has a word. */
public interface HasWord {

  /**
   * May be null. Sentence.listToString then prints the label's value instead.
   */
  String word();

  void setWord(String word);
}
