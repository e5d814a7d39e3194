// Stand-in for the treebank API's exception for a tree or node that is not where an address points
// (served by no registry).
package edu.upenn.cis.treebank;

public class InvalidAddressException extends Exception {

  private static final long serialVersionUID = 1L;

  public InvalidAddressException(String message) {
    super(message);
  }
}
