// Stand-in for the PropBank API's argument labels (served by no registry): ARG0-ARG5, ARGA, ARGM
// (a modifier, its kind in the argument's mod_label), REL (the predicate), V, TBERR (a treebank
// error marked by the annotators) and LINK.
package edu.upenn.cis.propbank;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ArgLabel {

  private static final Map<String, ArgLabel> LABELS = new LinkedHashMap<String, ArgLabel>();

  public static final ArgLabel ARG0 = new ArgLabel("ARG0");
  public static final ArgLabel ARG1 = new ArgLabel("ARG1");
  public static final ArgLabel ARG2 = new ArgLabel("ARG2");
  public static final ArgLabel ARG3 = new ArgLabel("ARG3");
  public static final ArgLabel ARG4 = new ArgLabel("ARG4");
  public static final ArgLabel ARG5 = new ArgLabel("ARG5");
  public static final ArgLabel ARGA = new ArgLabel("ARGA");
  public static final ArgLabel ARGM = new ArgLabel("ARGM");
  public static final ArgLabel REL = new ArgLabel("REL");
  public static final ArgLabel V = new ArgLabel("V");
  public static final ArgLabel TBERR = new ArgLabel("TBERR");
  public static final ArgLabel LINK = new ArgLabel("LINK");

  private final String name;

  private ArgLabel(String name) {
    this.name = name;
    LABELS.put(name, this);
  }

  /** The label of this name (any case), or null. */
  public static ArgLabel get(String name) {
    return LABELS.get(name.toUpperCase());
  }

  @Override
  public String toString() {
    return name;
  }
}
