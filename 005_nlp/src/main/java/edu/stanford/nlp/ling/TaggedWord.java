package edu.stanford.nlp.ling;

/**
 * A word with its part-of-speech tag. It prints as word/tag; two tagged words are equal when word
 * and tag are.
 */
public class TaggedWord extends Word implements HasTag {

  private static final long serialVersionUID = -7252006452127051085L;

  private String tag;

  public TaggedWord(String word, String tag) {
    super(word);
    this.tag = tag;
  }

  public String tag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  public String toString() {
    // A missing tag prints as "null", as in "dog/null".
    return word() + '/' + tag;
  }

  @Override
  public boolean equals(Object o) {
    if (!super.equals(o)) {
      return false;
    }
    // Against something that is not a TaggedWord, the other tag counts as null, so the two are
    // equal only when this tag is null too.
    String otherTag = o instanceof TaggedWord ? ((TaggedWord) o).tag : null;
    return tag == null ? otherTag == null : tag.equals(otherTag);
  }

  @Override
  public int hashCode() {
    // Combines the Word hash with the tag's hash. A null tag adds 0.
    return super.hashCode() * 31 + (tag == null ? 0 : tag.hashCode());
  }
}
