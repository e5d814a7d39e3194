// Stand-in for the treebank API's tree node (served by no registry): here only its address, the
// terminal number and the height above that terminal.
package edu.upenn.cis.treebank;

public class TBNode {

  private final int terminal;
  private final int height;

  public TBNode(int terminal, int height) {
    this.terminal = terminal;
    this.height = height;
  }

  public int getTerminal() {
    return terminal;
  }

  public int getHeight() {
    return height;
  }
}
