/*
 * Gives a node's phrase-type label as a non-lexical feature, adding the word to PP labels in one
 * annotation mode.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;

class SimpleLabelNodeExtractor extends AbstractNodeExtractor
{
  private static final long serialVersionUID = -4614546092706467077L;

  public SimpleLabelNodeExtractor()
  {
    idS = "PT"; 
    lexicalized = false;
  }

  public String value(Tree t) 
  {
    // With pb1Version set, a label whose value ends in "PP" and carries the word "in" gets "-in"
    // appended.
    if(! AnnotationUtils.pb1Version)
      return t.label().toString();
    else if(t.label().value().endsWith("PP"))
      return t.label().toString() + "-" + ((CoreLabel) t.label()).word();
      else return t.label().toString();
  }
}
