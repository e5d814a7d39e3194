/*
 * Marks a node "true" when the hypernym tree of its word's first WordNet sense contains the first
 * sense of "animate_thing", and "null" otherwise.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

import net.didion.jwnl.data.IndexWord;
import net.didion.jwnl.data.POS;
import net.didion.jwnl.data.PointerUtils;
import net.didion.jwnl.data.Synset;
import net.didion.jwnl.data.list.PointerTargetTree;

class AnimateSynsetExtractor extends WordNetExtractor {
    
  private static final long serialVersionUID = -4266299813796424748L;
  
  /**
   * Filled once when the class loads; if the lookup throws, the trace is printed and this stays
   * null.
   */
  private static Synset ANIMATE;
    static {
        try {
            IndexWord iw = dict.getIndexWord(POS.NOUN, "animate_thing");
            ANIMATE = iw.getSenses()[0];
            System.out.println(ANIMATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the key returned by key() and marks the feature as not lexicalized.
     */
    public AnimateSynsetExtractor() {
        idS = "Animate_SYNSET";
        lexicalized = false;
    }

    /**
     * Returns the string "null", never a Java null, when there is no lemma, when the hypernym
     * search finds nothing or when any exception is caught. Only the first sense is checked, so
     * other senses of the word never count.
     */
    @Override
    public String value(Tree t) {
        Pair<IndexWord, POS> p = getLemmaAndPOS(t);
        if (p != null && p.first() != null) {
            try {
                Synset s = p.first().getSenses()[0];
                PointerTargetTree hypTree = PointerUtils.getInstance().getHypernymTree(s);
                if (hypTree.findFirst(ANIMATE) == null) {
                    return "null";
                } else {
                    return "true";
                }

            } catch (Exception e) {
                e.printStackTrace();
                return "null";
            }


        } else {
            return "null";
        }
    }
}
