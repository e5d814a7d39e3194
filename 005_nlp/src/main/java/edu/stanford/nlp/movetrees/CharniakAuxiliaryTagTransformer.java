/*
 * Retags auxiliary verbs in parse trees in place. transformTree walks every node and relabels
 * matching preterminals, and transformTreeCollection applies it to each tree. main reads a Penn
 * file and prints each tree before and after.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeReader;

import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.regex.Pattern;

class CharniakAuxiliaryTagTransformer {

  private boolean verbose = false;

  /**
   * All four patterns are used with matches(), so the whole tag or word must fit one alternative,
   * and case counts. "is" under VBZ becomes AUX and "being" under VBG becomes AUXG, while "Is" or
   * "runs" stay unchanged.
   */
  Pattern auxgTag = Pattern.compile("VBG");
  Pattern auxTag = Pattern.compile("VBN|VBZ|VBD|VB|VBP");
  Pattern auxWord = Pattern.compile("be|is|was|are|were|been|'m|'s|'re|have|has|had|do|does|did|done|need");
  Pattern auxgWord = Pattern.compile("being|having");

  public void transformTree(Tree t) {
    if (verbose) {
      System.out.println("Tree before Charniak aux transformation:");
      t.pennPrint();
    }
    for (Tree node : t) {
      if (node.isPreTerminal()) {
        String tag = node.label().value();
        String word = node.children()[0].label().value();
        // The AUX test comes first, and the two word lists share no word, so a node gets at most
        // one new tag.
        if (auxWord.matcher(word).matches() && auxTag.matcher(tag).matches()) {
          node.label().setValue("AUX");
        } else if (auxgWord.matcher(word).matches() && auxgTag.matcher(tag).matches()) {
          node.label().setValue("AUXG");
        }
      }
    }
    if (verbose) {
      System.out.println("Tree after Charniak aux transformation");
      t.pennPrint();
    }
  }


  public void transformTreeCollection(Collection<Tree> c) {
    for (Tree t : c) {
      transformTree(t);
    }
  }


  /** Prints each tree of the Penn file args[0] before and after its auxiliaries are retagged. */
  public static void main(String[] args) throws IOException {
    CharniakAuxiliaryTagTransformer transformer = new CharniakAuxiliaryTagTransformer();
    transformer.verbose = true;
    TreeReader tr = new PennTreeReader(new FileReader(args[0]), new LabeledScoredTreeFactory());
    Tree t;
    while ((t = tr.readTree()) != null) {
      transformer.transformTree(t);
    }
  }

}
