package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Filter;
import org.junit.Test;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class SubtreeKernelTest {

  /**
   * (NP (DT a) (NN b)) has the fragments (DT a), (NN b), (NP DT NN) of depth 1 (weight 0.6 each)
   * and (NP (DT a) NN), (NP DT (NN b)), (NP (DT a) (NN b)) of depth 2 (0.36 each). With
   * (NP (DT a) (NN c)) it shares (DT a), (NP DT NN) and (NP (DT a) NN): the kernel of the
   * normalized vectors is (0.36 + 0.36 + 0.1296) / (3 * 0.36 + 3 * 0.1296) = 0.5784.
   */
  @Test
  public void kernelOfTwoTreesIsTheirSharedWeightedFragments() throws Exception {
    // Accepts every node, so fragments rooted anywhere in the tree count.
    SubtreeKernel kernel = new SubtreeKernel(3, new Filter<Tree>() {
      public boolean accept(Tree t) {
        return true;
      }
    });
    ClassicCounter<Serializable> f1 = kernel.getFeatures(tree("(NP (DT a) (NN b))"));
    ClassicCounter<Serializable> f2 = kernel.getFeatures(tree("(NP (DT a) (NN c))"));
    // The six fragments listed above.
    assertEquals(6, f1.size());
    // The feature vectors come back normalized, so a tree's kernel with itself is 1.
    assertEquals(1.0, dot(f1, f1), 1e-7);
    assertEquals(0.8496 / 1.4688, dot(f1, f2), 1e-7); // LAMBDA is a float
  }

  /** Every window of a leaf path is a feature, the last one (ending at EOP) included. */
  @Test
  public void leafPathNGramsTakeEveryWindow() {
    LeafPathsExtractor lp = new LeafPathsExtractor();
    ArrayList<String> path = new ArrayList<String>(Arrays.asList("SOP", "VP:-R", "S:-L", "EOP"));
    // Four path items give 4 - n + 1 windows of length n: 4, 3 and 2.
    assertEquals(4, lp.nGramKernel("NP:NN", ":HP:", path, 1).size());
    assertEquals(3, lp.nGramKernel("NP:NN", ":HP:", path, 2).size());
    assertEquals(2, lp.nGramKernel("NP:NN", ":HP:", path, 3).size());
  }

  /**
   * Only a's keys are summed; a key absent from b adds 0, since a ClassicCounter counts it as 0.
   */
  private static double dot(ClassicCounter<Serializable> a, ClassicCounter<Serializable> b) {
    double sum = 0;
    for (Serializable k : a.keySet()) {
      sum += a.getCount(k) * b.getCount(k);
    }
    return sum;
  }

  private static Tree tree(String s) throws Exception {
    return new PennTreeReader(new StringReader(s), new LabeledScoredTreeFactory()).readTree();
  }
}
