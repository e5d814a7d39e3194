package edu.stanford.nlp.parser.lexparser;

import edu.stanford.nlp.trees.PennTreebankLanguagePack;
import edu.stanford.nlp.trees.TreebankLanguagePack;

/** The settings of parsing English: the Penn Treebank's conventions. */
public class EnglishTreebankParserParams implements TreebankLangParserParams {

  /**
   * One language pack is made with the params object and returned by every call.
   */
  private final TreebankLanguagePack tlp = new PennTreebankLanguagePack();

  /**
   * Returns the same pack each time, never a new one.
   */
  public TreebankLanguagePack treebankLanguagePack() {
    return tlp;
  }
}
