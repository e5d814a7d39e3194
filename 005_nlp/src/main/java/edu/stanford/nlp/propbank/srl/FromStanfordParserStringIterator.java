/*
 * Builds a parse with the LexicalizedParser from the whitespace-split input and yields one
 * TreeTargetRoles for each verb. The parse is hung under a root labelled "null" and passed through
 * the PropBank transform. Each preterminal whose label starts with "VB" becomes one item; advance
 * walks them in tree iteration order, and all items share the same tree and an empty map.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.Sentence;
import edu.stanford.nlp.ling.Word;
import edu.stanford.nlp.parser.lexparser.LexicalizedParser;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Iterator which parses the string using the Stanford lexicalized parser and
 * then produces the TTRs
 * 
 */
class FromStanfordParserStringIterator implements Iterator<TreeTargetRoles> {
  String in;

  TreeTargetRoles nextTTR;

  Tree collinsTree;

  ArrayList<Tree> predicateNodes = new ArrayList<Tree>();

  int current = 0;

  HashMap<Tree, String> map = new HashMap<Tree, String>();

  private static final String DEFAULT_COLLINS_PATH = "/u/nlp/data/lexparser/";

  /**
   * The field is not final, so assigning it before the first instance is created changes which
   * model loads. Later changes have no effect while the cached parser is non-null.
   */
  static String DEFAULT_COLLINS_MODEL = DEFAULT_COLLINS_PATH
      + "englishPCFG.ser.gz";

  /**
   * Loaded lazily on first use and shared by all instances.
   */
  private static LexicalizedParser parser = null;

  public FromStanfordParserStringIterator(String in) {
    this.in = in;
    // advanceTree fills predicateNodes before advance picks the first one.
    advanceTree();
    advance();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns null once every predicate has been used.
   */
  public TreeTargetRoles next() {
    TreeTargetRoles result = nextTTR;
    if (hasNext())
      advance();
    return result;
  }

  public boolean hasNext() {
    return nextTTR != null;
  }

  private void advance() {
    if (current >= predicateNodes.size())
      nextTTR = null;
    else {
      nextTTR = new TreeTargetRoles(collinsTree, predicateNodes.get(current),
          map);
      current++;
    }
  }

  private ArrayList<Tree> getPredNodes(Tree tree) {
    Iterator<Tree> iterator = tree.iterator();
    ArrayList<Tree> list = new ArrayList<Tree>();
    while (iterator.hasNext()) {
      Tree node = iterator.next();
      if (node.isPreTerminal() && node.label().toString().startsWith("VB")) {
        list.add(node);
      }
    }
    return list;
  }
  private void advanceTree() {
    try {
      if (parser == null) {
        try {
          parser = LexicalizedParser.loadModel(DEFAULT_COLLINS_MODEL);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      System.err.println("Attempting to Parse Right now...");
      try {
        // Tokens come from splitting on whitespace only, and no part-of-speech tags are supplied
        // to the parser.
        String[] words = in.split("\\s+");
        ArrayList<Word> wordList = new ArrayList<Word>();
        for (int i = 0; i < words.length; i++)
          wordList.add(new Word(words[i]));
        ArrayList<Word> sent = new ArrayList<Word>(wordList);
        collinsTree = parser.apply(sent);
        System.out.println("CollinsTree: ");
        collinsTree.pennPrint();
        List<Tree> collinsTreeList = new ArrayList<Tree>();
        collinsTreeList.add(collinsTree);
        Tree t = new LabeledScoredTreeFactory().newTreeNode("null",
            collinsTreeList);
        // Maps each key to the same predicate as in the tagger-based flow: the preterminals under
        // the transformed tree.
        collinsTree = AnnotationUtils.propbankTransformTree(t);
        predicateNodes = getPredNodes(collinsTree);
        if (collinsTree == null
            || Sentence.listToString(collinsTree.yield()).equals("null"))
          System.out.println("Couldn't Parse " + in);
      } catch (Exception e) {
        // Failures are printed and swallowed, so predicateNodes stays empty and the iterator
        // yields nothing.
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
