package edu.stanford.nlp.ling;

/**
 * A word with its part-of-speech tag. It prints as word/tag; two tagged words are equal when word
 * and tag are.
 */
public class TaggedWord extends Word implements HasTag {

  private static final long serialVersionUID = -7252006452127051085L;

  private String tag;

  public TaggedWord() {
  }

  public TaggedWord(String word) {
    super(word);
  }

  public TaggedWord(String word, String tag) {
    super(word);
    this.tag = tag;
  }

  /** Word from the label's value, tag from the label if it has one. */
  public TaggedWord(Label label) {
    super(label);
    if (label instanceof HasTag) {
      tag = ((HasTag) label).tag();
    }
  }

  public String tag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  public String toString() {
    return word() + '/' + tag;
  }

  @Override
  public boolean equals(Object o) {
    if (!super.equals(o)) {
      return false;
    }
    String otherTag = o instanceof TaggedWord ? ((TaggedWord) o).tag : null;
    return tag == null ? otherTag == null : tag.equals(otherTag);
  }

  @Override
  public int hashCode() {
    return super.hashCode() * 31 + (tag == null ? 0 : tag.hashCode());
  }

  @Override
  public LabelFactory labelFactory() {
    return new LabelFactory() {
      public Label newLabel(String labelStr) {
        return new TaggedWord(labelStr);
      }

      public Label newLabel(Label oldLabel) {
        return new TaggedWord(oldLabel);
      }
    };
  }
}
