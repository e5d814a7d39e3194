// Stand-in for the PropBank API's argument (served by no registry): a label, the label's second
// part (the kind of an ARGM such as "TMP", or a preposition; null if none) and the location.
package edu.upenn.cis.propbank;

public class Argument {

  public final ArgLabel arg_label;
  public final String mod_label;
  public final ArgLoc location;

  public Argument(ArgLabel arg_label, String mod_label, ArgLoc location) {
    this.arg_label = arg_label;
    this.mod_label = mod_label;
    this.location = location;
  }

  @Override
  public String toString() {
    return location + "-" + arg_label + (mod_label == null ? "" : "-" + mod_label);
  }
}
