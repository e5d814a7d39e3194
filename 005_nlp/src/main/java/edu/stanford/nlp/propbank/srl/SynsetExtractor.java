/*
 * Maps a node to the WordNet offset of its lemma's first sense, via the inherited lemma and
 * part-of-speech lookup.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

import net.didion.jwnl.data.IndexWord;
import net.didion.jwnl.data.POS;

class SynsetExtractor extends WordNetExtractor
{
	private static final long serialVersionUID = -190573379902278505L;

  public SynsetExtractor()
  {
    idS = "Synset";
  }

  public String value(Tree t)
  {
    try {
      Pair<IndexWord,POS> p = getLemmaAndPOS(t);
      if(p == null) return "null";
      if(p.first() == null) return "null";
      // Returns "null" when the lookup finds no word or any step throws.
      String offsetStr =
        Long.toString(p.first().getSenses()[0].getOffset());
      return offsetStr;
    } catch(Exception e) {
      e.printStackTrace();
    }
    return "null";
  }
}
