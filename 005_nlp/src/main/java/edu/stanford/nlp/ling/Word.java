/*
 * A label whose word is its value: setWord and setValue change the one stored String.
 */
package edu.stanford.nlp.ling;

/** A word: a label whose value is the word itself. */
public class Word extends StringLabel implements HasWord {

  private static final long serialVersionUID = -4817252915997034058L;

  public Word(String word) {
    super(word);
  }

  /**
   * Takes only the other label's value, so any tag it carried is dropped.
   */
  public Word(Label label) {
    super(label);
  }

  public String word() {
    return value();
  }

  public void setWord(String word) {
    setValue(word);
  }

  @Override
  public LabelFactory labelFactory() {
    return new LabelFactory() {
      public Label newLabel(String labelStr) {
        return new Word(labelStr);
      }

      public Label newLabel(Label oldLabel) {
        return new Word(oldLabel);
      }
    };
  }
}
