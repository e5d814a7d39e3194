package edu.stanford.nlp.trees;

/** How trees are to be printed: a comma-separated list of formats, such as "penn". */
public class TreePrint {

  public TreePrint(String formats) {
  }
}
