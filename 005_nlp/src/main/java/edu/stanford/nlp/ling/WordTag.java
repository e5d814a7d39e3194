/*
 * Holds a word and an optional tag, both mutable. Equality and the hash cover both fields and
 * accept null in either.
 */
package edu.stanford.nlp.ling;

import java.io.Serializable;

/** A word and its tag. Prints as word/tag. */
public class WordTag implements HasWord, HasTag, Serializable {

  private static final long serialVersionUID = -1859527239216813742L;

  private String word;
  private String tag;

  public WordTag() {
  }

  public WordTag(String word, String tag) {
    this.word = word;
    this.tag = tag;
  }

  public String word() {
    return word;
  }

  public void setWord(String word) {
    this.word = word;
  }

  public String tag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  public String toString() {
    // A null tag prints only the word: "dog", not "dog/NN".
    return tag == null ? word : word + '/' + tag;
  }

  @Override
  public boolean equals(Object o) {
    // of the same class, since WordLemmaTag compares its lemma too
    if (o == null || o.getClass() != getClass()) {
      return false;
    }
    WordTag wt = (WordTag) o;
    return (word == null ? wt.word == null : word.equals(wt.word))
        && (tag == null ? wt.tag == null : tag.equals(wt.tag));
  }

  @Override
  public int hashCode() {
    // Nulls add 0; for word "a" and no tag, the hash is 97 × 29 = 2813.
    return (word == null ? 0 : word.hashCode()) * 29 + (tag == null ? 0 : tag.hashCode());
  }
}
