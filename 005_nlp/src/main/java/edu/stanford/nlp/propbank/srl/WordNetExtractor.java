package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

import java.io.FileInputStream;
import java.io.InputStream;

import net.didion.jwnl.JWNL;
import net.didion.jwnl.data.IndexWord;
import net.didion.jwnl.data.POS;
import net.didion.jwnl.dictionary.Dictionary;

/**
 * Base of the extractors that look a node's head word up in WordNet (JWNL). The JWNL settings are
 * read from the file named by the system property JWNL_PROP_FILE, else from jwnl_properties.xml
 * beside this class (WordNet 3.0 under /usr/share/wordnet).
 */
abstract class WordNetExtractor extends PredRootNodeExtractor {

  private static final long serialVersionUID = 4473017154069347155L;

  /** Null when JWNL could not be initialized; the lookups then fail and give "null". */
  protected static Dictionary dict;

  static {
    try {
      String propFile = System.getProperty("JWNL_PROP_FILE");
      InputStream in = propFile != null ? new FileInputStream(propFile)
          : WordNetExtractor.class.getResourceAsStream("jwnl_properties.xml");
      // Initialization is skipped when JWNL is already initialized, but the stream is still opened
      // and closed.
      if (!JWNL.isInitialized()) {
        JWNL.initialize(in);
      }
      in.close();
      dict = Dictionary.getInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The WordNet entry of the node's head word under the part of speech of its head tag (nouns,
   * verbs, adjectives, adverbs), and that part of speech. Null for other tags; the entry is null
   * when WordNet does not hold the word.
   */
  protected Pair<IndexWord, POS> getLemmaAndPOS(Tree t) {
    CoreLabel l = (CoreLabel) t.label();
    String tag = l.tag();
    String word = l.word();
    // A missing tag or word gives null, as an unhandled tag does.
    if (tag == null || word == null) {
      return null;
    }
    POS pos;
    // Prefix tests cover the tag families, e.g. NNPS as a noun and VBD as a verb; IN gives null.
    if (tag.startsWith("NN")) {
      pos = POS.NOUN;
    } else if (tag.startsWith("VB")) {
      pos = POS.VERB;
    } else if (tag.startsWith("JJ")) {
      pos = POS.ADJECTIVE;
    } else if (tag.startsWith("RB")) {
      pos = POS.ADVERB;
    } else {
      return null;
    }
    try {
      // Looked up lower-cased.
      return new Pair<IndexWord, POS>(dict.lookupIndexWord(pos, word.toLowerCase()), pos);
    } catch (Exception e) {
      // Any lookup failure, a null dict included, keeps the part of speech but gives a null entry.
      return new Pair<IndexWord, POS>(null, pos);
    }
  }
}
