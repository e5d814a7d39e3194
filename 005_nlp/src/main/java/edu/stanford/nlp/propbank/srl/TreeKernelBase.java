/*
 * Abstract base for per-tree feature extractors. Subclasses supply getFeatures, while the
 * setParams overloads record the predicate node, root and optional annotation before features are
 * requested. Helpers copy counters into maps or turn integer-tuple keys into strings.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.IntTuple;
import edu.upenn.cis.propbank.Annotation;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collection;
import java.util.HashMap;

abstract public class TreeKernelBase
{

  /**
   * Appended after every element, the last one included, so a tuple whose entries look up "NP" and
   * "VP" becomes "NP&&VP&&".
   */
  private static final String and = "&&";

  /**
   * Extractor with no features: its setters ignore their input and every call returns a new empty
   * counter.
   */
  static class EmptyTreeKernel extends
      ExtractorsListFeatureExtractor
  {
    @Override
    void setParams(Tree predNode, Tree root, Tree[] left,
        Tree[] right)
    {
    }

    @Override
    public void init()
    {
    }

    @Override
    ClassicCounter getFeatures(Tree tree)
    {
      return new ClassicCounter();
    }

    private static final long serialVersionUID = 7013487750336014011L;
  }

  

  private Annotation ann;

  public void summaryStatistics()
  {

  }

  abstract ClassicCounter getFeatures(Tree tree);

  Collection getFeaturesCollection(Tree tree)
  {
    return null;
  }

  public void save(DataOutputStream out)
      throws IOException
  {

  }

  public void read(DataInputStream out)
      throws IOException
  {

  }

  void setParams(Tree predNode, Tree root)
  {
    // Delegates with empty left and right arrays and clears any stored annotation.
    setParams(predNode, root, Tree.EMPTY_TREE_ARRAY,
        Tree.EMPTY_TREE_ARRAY);
    ann = null;
  }

  void setParams(Tree predNode, Tree root, Annotation ann)
  {
    // The two-argument form clears ann, so the annotation must be stored after it, as here.
    setParams(predNode, root);
    this.ann = ann;

  }

  void setParams(Tree predNode, Tree root, Tree[] left, Tree[] right)
  {

  }

  void dumpFeatures(Collection<IntTuple> features, PrintStream out)
  {
    out.println(features);

  }

  /**
   * Copies each feature count into hm as a Double, overwriting any existing entry for that key,
   * and returns the same map.
   */
  HashMap getFeatures(Tree tree, HashMap hm)
  {
    ClassicCounter counter = getFeatures(tree);

    for (Object key : counter.keySet())
    {
      double v = counter.getCount(key);

      Double val = v;
      hm.put(key, val);
    }
    return hm;
  }

  ClassicCounter<String> mapKeysToStrings(
      ClassicCounter<IntTuple> in, Index<String> index)
  {
    ClassicCounter<String> out = new ClassicCounter<String>();
    for (IntTuple key : in.keySet())
    {
      String st = mapToString(key, index);
      // Distinct tuples that map to the same string have their counts added together.
      out.incrementCount(st, in.getCount(key));
    }

    return out;

  }

  String mapToString(IntTuple key, Index<String> index)
  {
    StringBuilder st = new StringBuilder();

    for (int i = 0; i < key.length(); i++)
    {
      st.append(index.get(key.get(i)));
      st.append(and);
    }
    return st.toString();
  }
}
