// Stand-in for the PropBank API's predicate location (served by no registry): the treebank file,
// the sentence number in it and the predicate's terminal number, printed "file sentence terminal".
package edu.upenn.cis.propbank;

public class PASLoc {

  private final String file;
  private final int sentence;
  private final int terminal;

  public PASLoc(String file, int sentence, int terminal) {
    this.file = file;
    this.sentence = sentence;
    this.terminal = terminal;
  }

  public String getFile() {
    return file;
  }

  public int getSentence() {
    return sentence;
  }

  public int getTerminal() {
    return terminal;
  }

  @Override
  public String toString() {
    return file + " " + sentence + " " + terminal;
  }
}
