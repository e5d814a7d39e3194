package edu.stanford.nlp.trees;

/** How trees are to be printed: a comma-separated list of formats, such as "penn". */
public class TreePrint {

  private final String[] formats;

  public TreePrint(String formats) {
    this.formats = formats.split(",");
  }
}
