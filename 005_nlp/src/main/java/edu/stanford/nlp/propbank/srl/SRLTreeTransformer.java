/*
 * Composite transformer that applies, in order, CoreLabel conversion, functional tag stripping and
 * head-word tagging: the same core steps SRLTransformer uses, without root naming, spans, NER or
 * infinitival rewriting.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.TreebankFunctionalTagStripper;
import edu.stanford.nlp.trees.CompositeTreeTransformer;
import edu.stanford.nlp.trees.CoreLabelTransformer;
import edu.stanford.nlp.trees.HeadWordTagTransformer;

public class SRLTreeTransformer extends CompositeTreeTransformer {
  public SRLTreeTransformer()
  {
    super.addTransformer(new CoreLabelTransformer());
    super.addTransformer(new TreebankFunctionalTagStripper());
    super.addTransformer(new HeadWordTagTransformer());
 
  }
}
