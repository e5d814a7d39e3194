package edu.stanford.nlp.trees;

/**
 * A grammatical relation between two words of a sentence: its name, the governor and the
 * dependent, with their leaf positions counted from 0. Printed as reln(gov-n, dep-m), the
 * positions counted from 1: nsubj(ate-2, John-1).
 */
public class TypedDependency {

  private final String reln;
  private final String gov;
  private final int govIndex;
  private final String dep;
  private final int depIndex;

  public TypedDependency(String reln, String gov, int govIndex, String dep, int depIndex) {
    this.reln = reln;
    this.gov = gov;
    this.govIndex = govIndex;
    this.dep = dep;
    this.depIndex = depIndex;
  }

  public String reln() {
    return reln;
  }

  public String gov() {
    return gov;
  }

  public int govIndex() {
    return govIndex;
  }

  public String dep() {
    return dep;
  }

  public int depIndex() {
    return depIndex;
  }

  @Override
  public String toString() {
    // Positions are stored from 0 and printed from 1, so a gov at leaf 1 prints as ate-2 and a dep
    // at leaf 0 as John-1.
    return reln + "(" + gov + "-" + (govIndex + 1) + ", " + dep + "-" + (depIndex + 1) + ")";
  }
}
