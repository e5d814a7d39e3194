package edu.stanford.nlp.wsd;

import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;
import edu.mit.jwi.item.Pointer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WordNet 3.0 read with JWI from a folder of dictionary files (data.noun, index.noun, ...).
 * Words are named "lemma#pos" and senses "lemma#pos#n" (pos n, v, a or r; n counts from 1).
 * Each synset has one {@link SynsetID} object, so ids may be compared with ==.
 */
public class WordNet {

  /** Kinds of links between synsets. HYPONYM leads from a synset to the synsets it is a hyponym of. */
  public static enum EdgeType {
    HYPONYM
  }

  /** A node of WordNet. */
  public abstract static class WordNetID {
    /** The nodes that the edges of this type lead to. */
    public abstract List<WordNetID> get(EdgeType type);
  }

  /** A synset. */
  public static class SynsetID extends WordNetID {
    private final WordNet wordnet;
    /**
     * SynsetID objects are made only by WordNet.synset, which keeps one per id.
     */
    private final ISynsetID id;

    private SynsetID(WordNet wordnet, ISynsetID id) {
      this.wordnet = wordnet;
      this.id = id;
    }

    @Override
    public List<WordNetID> get(EdgeType type) {
      List<WordNetID> ids = new ArrayList<WordNetID>();
      // HYPONYM is the only edge type, and it is followed through the synset's HYPERNYM pointers,
      // as the EdgeType comment states.
      for (ISynsetID hypernym : wordnet.dictionary.getSynset(id).getRelatedSynsets(Pointer.HYPERNYM)) {
        // Going through synset() keeps one object per synset, so == stays valid.
        ids.add(wordnet.synset(hypernym));
      }
      return ids;
    }

    /** The synset's first word as a sense, such as "person#n#1". */
    @Override
    public String toString() {
      IWord word = wordnet.dictionary.getSynset(id).getWords().get(0);
      IIndexWord indexWord = wordnet.dictionary.getIndexWord(word.getLemma(), word.getPOS());
      // The sense number is the word's position among its index word's ids, plus one, so the first
      // listed is #1.
      return word.getLemma() + '#' + word.getPOS().getTag() + '#' + (indexWord.getWordIDs().indexOf(word.getID()) + 1);
    }
  }

  /** A word with its part of speech, and its synsets in the order of their sense numbers. */
  public static class WordTagID {
    /**
     * Index n - 1 holds sense n.
     */
    public final List<WordNetID> synsets = new ArrayList<WordNetID>();
  }

  private final IDictionary dictionary;
  /**
   * This cache lets ids be compared with ==. Entries are only ever added.
   */
  private final Map<ISynsetID, SynsetID> synsets = new HashMap<ISynsetID, SynsetID>();

  private WordNet(IDictionary dictionary) {
    this.dictionary = dictionary;
  }

  /** Opens the dictionary files in the folder. */
  public static WordNet load(File dir) {
    IDictionary dictionary = new Dictionary(dir);
    try {
      dictionary.open();
    } catch (IOException e) {
      // The failure becomes unchecked, so load needs no throws clause. The message keeps the
      // folder and the IOException text.
      throw new RuntimeException("Cannot open WordNet in " + dir + ": " + e);
    }
    return new WordNet(dictionary);
  }

  /**
   * Synchronized so that two threads asking for the same id get the same object.
   */
  private synchronized SynsetID synset(ISynsetID id) {
    SynsetID synset = synsets.get(id);
    if (synset == null) {
      synset = new SynsetID(this, id);
      synsets.put(id, synset);
    }
    return synset;
  }

  /** The word "lemma#pos" (a compound with underscores, such as "vice_president#n"), or null if WordNet lacks it. */
  public WordTagID getWordTagID(String wordTag) {
    // "vice_president#n" splits into "vice_president" and "n". Only the first character of the tag
    // is used.
    String[] fields = wordTag.split("#");
    // An empty lemma gives null without asking the dictionary.
    IIndexWord indexWord = fields[0].isEmpty() ? null : dictionary.getIndexWord(fields[0], POS.getPartOfSpeech(fields[1].charAt(0)));
    if (indexWord == null) {
      return null;
    }
    WordTagID word = new WordTagID();
    // Ids are added in the index word's order, which toString also uses to number senses.
    for (IWordID id : indexWord.getWordIDs()) {
      word.synsets.add(synset(id.getSynsetID()));
    }
    return word;
  }

  /** The synset of the sense "lemma#pos#n", or null if WordNet lacks it. */
  public SynsetID getSynsetID(String sense) {
    // lastIndexOf takes only the last field as the number: "person#n#1" gives "person#n" and 1.
    int at = sense.lastIndexOf('#');
    WordTagID word = getWordTagID(sense.substring(0, at));
    int n = Integer.parseInt(sense.substring(at + 1));
    // The cast holds because getWordTagID fills synsets only through synset().
    return word == null || n > word.synsets.size() ? null : (SynsetID) word.synsets.get(n - 1);
  }
}
