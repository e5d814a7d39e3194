/*
 * Parses one sentence and yields a TreeTargetRoles for each verb in it. The constructor tags the
 * input with the given MaxentTagger, rewrites the tagged tokens as an S-expression for the Parser,
 * and reads the parse back as a Penn tree. It then hangs that tree under a root labelled "null"
 * and applies the PropBank tree transform. Predicates are the preterminals whose label starts with
 * "VB"; advance steps through them in tree iteration order, and every item yielded shares the one
 * tree and the one map.
 */
package edu.stanford.nlp.propbank.srl;

import danbikel.lisp.Sexp;
import danbikel.parser.Parser;

import edu.stanford.nlp.ling.Sentence;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class FromParserStringIterator implements Iterator<TreeTargetRoles> {
  String in;

  TreeTargetRoles nextTTR;

  Tree collinsTree;

  ArrayList<Tree> predicateNodes = new ArrayList<Tree>();

  /**
   * Index of the next predicate to wrap; each advance moves it forward by one.
   */
  int current = 0;

  /**
   * Nothing is added to this map in this class, so every TreeTargetRoles receives it empty.
   */
  HashMap<Tree, String> map = new HashMap<Tree, String>();

  private static final String DEFAULT_COLLINS_PATH = "/juice/scr2/nlpuser/collins/";

  private static final String DEFAULT_COLLINS_MODEL = DEFAULT_COLLINS_PATH
      + "wsj_02-21.obj.gz";

  /**
   * Shared by all instances and loaded by the first instance that finds it null.
   */
  private static Parser parser = null;

  private final MaxentTagger tagger;

  public FromParserStringIterator(String in,MaxentTagger tagger) {
    this.in = in;
    this.tagger = tagger;
    // advanceTree must run first, because advance reads predicateNodes and collinsTree.
    advanceTree();
    advance();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  /**
   * Once the last predicate has been returned, this returns null rather than throwing.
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
      // A node counts as a predicate when it is a preterminal whose tag begins with VB, such as
      // VBD or VBZ.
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
          parser = new Parser(DEFAULT_COLLINS_MODEL);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      System.err.println("Attempting to Parse Right now...");
      try {
        String tagged = tagger.tagTokenizedString(this.in);
        String[] pairs = tagged.split("\\s+"); 
        StringBuffer line = new StringBuffer();
        for(String p : pairs) {
          // Splits only at the last slash, so a word keeps any slashes of its own. For example,
          // "and/or/CC" gives the word "and/or" and the tag "CC", written as "(and/or (CC))".
          String[] wordTag = p.split("\\/(?=[^/]*$)"); 
          line.append("(" + wordTag[0] + " (" + wordTag[1] + ")" + ")");
        }	
        // The outer parentheses wrap the word list into a single sentence expression.
        String input = "(" + line.toString() + ")";
        Sexp sent = Sexp.read(input);
        System.err.println("tagged sentence is " + sent.list());
        Sexp parsedSent = parser.parse(sent.list());
        String parsedString = String.valueOf(parsedSent);
        StringReader sr = new StringReader(parsedString);
        PennTreeReader ptr = new PennTreeReader(sr,
            new LabeledScoredTreeFactory());
        collinsTree = ptr.readTree();
        System.out.println("CollinsTree: ");
        collinsTree.pennPrint();
        List collinsTreeList = new ArrayList();
        collinsTreeList.add(collinsTree);
        // The parse is placed under a new root labelled "null" before the PropBank transform is
        // applied.
        Tree t = new LabeledScoredTreeFactory().newTreeNode("null",
            collinsTreeList);
        collinsTree = AnnotationUtils.propbankTransformTree(t);
        predicateNodes = getPredNodes(collinsTree);
        // A message is printed when the transformed tree is null or its yield renders as "null".
        if (collinsTree == null
            || Sentence.listToString(collinsTree.yield()).equals("null"))
          System.out.println("Couldn't Parse " + in);
      } catch (Exception e) {
        // Any failure during tagging, parsing or transforming is printed and swallowed.
        // predicateNodes then keeps the empty list from construction, so the iterator yields
        // nothing.
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
