// Stand-in for the PropBank API's tree address (served by no registry): a node given by its
// terminal number and its height above that terminal, as "terminal:height" in annotation lines.
package edu.upenn.cis.propbank;

public class TreeAddress {

  public final int termno;
  public final int height;

  public TreeAddress(int termno, int height) {
    this.termno = termno;
    this.height = height;
  }

  @Override
  public String toString() {
    return termno + ":" + height;
  }
}
