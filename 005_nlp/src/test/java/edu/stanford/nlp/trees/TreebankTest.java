/*
 * Loads treebank files from the wsj resource directory, into memory and from disk. It checks which
 * files a numbered range admits, and identifies the loaded trees by their head words.
 */
package edu.stanford.nlp.trees;

import static org.junit.Assert.assertEquals;

import edu.stanford.nlp.io.NumberRangesFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TreebankTest {

  private static final File WSJ = new File(TreebankTest.class.getResource("wsj").getFile());

  /**
   * Lists the Collins head word of each tree, so that a check shows which trees were loaded and in
   * what order.
   */
  private static List<String> heads(Iterable<Tree> trees) {
    List<String> l = new ArrayList<String>();
    for (Tree t : trees) {
      l.add(t.headTerminal(new CollinsHeadFinder()).value());
    }
    return l;
  }

  @Test
  public void loadsANumberedRangeOfFiles() {
    Treebank tb = new MemoryTreebank();
    // With true the filter also searches subdirectories, and the files numbered 2 to 103 hold two
    // trees.
    tb.loadPath(WSJ.getPath(), new NumberRangesFileFilter("2-103", true));
    assertEquals(2, tb.size());
    assertEquals("[sleeps, was]", heads(tb).toString());
    // Without recursion only the top directory is searched, and it holds no trees.
    Treebank flat = new MemoryTreebank();
    flat.loadPath(WSJ, new NumberRangesFileFilter("1-200", false));
    assertEquals(0, flat.size());
  }

  @Test
  public void diskTreebankReadsAgainOnEachPass() {
    // The DiskTreebank reads files through this factory, whose BobChrisTreeNormalizer gives the
    // root the ROOT label seen below.
    Treebank tb = new DiskTreebank(in -> new PennTreeReader(in, new LabeledScoredTreeFactory(),
        new BobChrisTreeNormalizer()));
    tb.loadPath(new File(WSJ, "01"));
    assertEquals("(ROOT (S (NP (PRP It)) (VP (VBD was) (VP (VBN sold)))))", tb.iterator().next().toString());
    DiskTreebank all = new DiskTreebank(new PennTreeReaderFactory());
    all.loadPath(WSJ);
    Treebank words = all.transform(new TreeTransformer() {
      public Tree transformTree(Tree t) {
        // Each tree is mapped to its first leaf. A leaf's head is itself, so heads then lists each
        // tree's first word.
        return t.getLeaves().get(0);
      }
    });
    assertEquals("[He, Mary, It]", heads(words).toString());
    assertEquals(3, all.size());
  }
}
