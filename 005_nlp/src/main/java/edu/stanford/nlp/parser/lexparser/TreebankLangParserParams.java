package edu.stanford.nlp.parser.lexparser;

import edu.stanford.nlp.trees.TreebankLanguagePack;

/** The settings of parsing one treebank's language. */
public interface TreebankLangParserParams {

  /** The conventions of the treebank's categories and punctuation. */
  TreebankLanguagePack treebankLanguagePack();
}
