// Stand-in for the PropBank API's predicate-argument structure (served by no registry): the
// predicate's lemma and its arguments, the REL one included.
package edu.upenn.cis.propbank;

import java.util.List;

public class PAStruct {

  private final String lemma;
  private final List<Argument> args;

  public PAStruct(String lemma, List<Argument> args) {
    this.lemma = lemma;
    this.args = args;
  }

  public String getLemma() {
    return lemma;
  }

  public List<Argument> getArgs() {
    return args;
  }
}
