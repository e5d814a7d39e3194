package edu.stanford.nlp.ling;

/** A word with its lemma and tag; the value is the word. Prints as word/lemma/tag. */
public class WordLemmaTag extends WordTag {

  private static final long serialVersionUID = -5993410244163988138L;

  private String lemma;

  public WordLemmaTag() {
  }

  public WordLemmaTag(String word) {
    super(word);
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
          wlt.setTag(((HasTag) oldLabel).tag());
        }
        return wlt;
      }
    };
  }

  @Override
  public String toString() {
    return word() + '/' + lemma + '/' + tag();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof WordLemmaTag && super.equals(o)
        && (lemma == null ? ((WordLemmaTag) o).lemma == null : lemma.equals(((WordLemmaTag) o).lemma));
  }

  @Override
  public int hashCode() {
    return super.hashCode() * 31 + (lemma == null ? 0 : lemma.hashCode());
  }
}
