package edu.stanford.nlp.ling;

import java.io.Serializable;

/** A word with its lemma and tag; the value is the word. Prints as word/lemma/tag. */
public class WordLemmaTag implements Label, HasWord, HasTag, Serializable {

  private static final long serialVersionUID = -5993410244163988138L;

  private String word;
  private String lemma;
  private String tag;

  public WordLemmaTag() {
  }

  public WordLemmaTag(String word) {
    this.word = word;
  }

  public WordLemmaTag(String word, String lemma, String tag) {
    this.word = word;
    this.lemma = lemma;
    this.tag = tag;
  }

  public String word() {
    return word;
  }

  public void setWord(String word) {
    this.word = word;
  }

  public String lemma() {
    return lemma;
  }

  public void setLemma(String lemma) {
    this.lemma = lemma;
  }

  public String tag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String value() {
    return word;
  }

  public void setValue(String value) {
    word = value;
  }

  public LabelFactory labelFactory() {
    return new LabelFactory() {
      public Label newLabel(String labelStr) {
        return new WordLemmaTag(labelStr);
      }

      public Label newLabel(Label oldLabel) {
        WordLemmaTag wlt = new WordLemmaTag(oldLabel.value());
        if (oldLabel instanceof WordLemmaTag) {
          wlt.lemma = ((WordLemmaTag) oldLabel).lemma;
        }
        if (oldLabel instanceof HasTag) {
          wlt.tag = ((HasTag) oldLabel).tag();
        }
        return wlt;
      }
    };
  }

  @Override
  public String toString() {
    return word + '/' + lemma + '/' + tag;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof WordLemmaTag)) {
      return false;
    }
    WordLemmaTag w = (WordLemmaTag) o;
    return eq(word, w.word) && eq(lemma, w.lemma) && eq(tag, w.tag);
  }

  private static boolean eq(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  @Override
  public int hashCode() {
    return ((word == null ? 0 : word.hashCode()) * 31 + (lemma == null ? 0 : lemma.hashCode())) * 31
        + (tag == null ? 0 : tag.hashCode());
  }
}
