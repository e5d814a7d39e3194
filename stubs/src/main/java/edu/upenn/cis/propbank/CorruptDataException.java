// Stand-in for the PropBank API's exception for an annotation line that cannot be read (served by
// no registry).
package edu.upenn.cis.propbank;

public class CorruptDataException extends Exception {

  private static final long serialVersionUID = 1L;

  public CorruptDataException(String message) {
    super(message);
  }
}
