package edu.stanford.nlp.propbank.srl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The frame of a predicate instance: the list of its argument labels in annotation order. Two
 * frames with the same labels in the same order are equal.
 */
public class ArgumentFrame implements Serializable {

  private static final long serialVersionUID = 1L;

  private final List<String> args;

  public ArgumentFrame(List<String> args) {
    // The list is copied, so later changes to the caller's list cannot change equals or hashCode.
    this.args = new ArrayList<String>(args);
  }

  @Override
  public boolean equals(Object o) {
    // Order counts: [ARG0, ARG1] and [ARG1, ARG0] are not equal.
    return (o instanceof ArgumentFrame) && args.equals(((ArgumentFrame) o).args);
  }

  @Override
  public int hashCode() {
    return args.hashCode();
  }

  @Override
  public String toString() {
    return args.toString();
  }
}
