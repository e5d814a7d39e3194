/*
 * Carries a lemma alongside the word and tag held by WordTag, and takes the lemma into printing,
 * equality and hashing.
 */
package edu.stanford.nlp.ling;

/** A word with its lemma and tag. Prints as word/lemma/tag. */
public class WordLemmaTag extends WordTag {

  private static final long serialVersionUID = -5993410244163988138L;

  private String lemma;

  public WordLemmaTag() {
  }

  public WordLemmaTag(String word, String lemma, String tag) {
    super(word, tag);
    this.lemma = lemma;
  }

  public String lemma() {
    return lemma;
  }

  public void setLemma(String lemma) {
    this.lemma = lemma;
  }

  @Override
  public String toString() {
    return word() + '/' + lemma + '/' + tag();
  }

  /**
   * Equal only to another WordLemmaTag that WordTag's own test also accepts and whose lemma
   * matches, two nulls counting as equal.
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof WordLemmaTag && super.equals(o)
        && (lemma == null ? ((WordLemmaTag) o).lemma == null : lemma.equals(((WordLemmaTag) o).lemma));
  }

  /**
   * A null lemma adds 0.
   */
  @Override
  public int hashCode() {
    return super.hashCode() * 31 + (lemma == null ? 0 : lemma.hashCode());
  }
}
