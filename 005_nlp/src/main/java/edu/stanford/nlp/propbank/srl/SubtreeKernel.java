/*
 * Turns a parse tree into weighted tree fragments up to a depth limit. Nodes are visited
 * shallowest first, so each node's fragments are built by swapping its children for fragments
 * already found for them; every fragment is weighted by LAMBDA raised to its depth. getFeatures
 * keeps fragments the filter accepts, keys them by their string form and L2-normalizes the counts.
 * A separate path indexes (subtree, annotation key) pairs with consecutive numbers from 1 and
 * records their values in featureMap.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreAnnotation;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;
import edu.stanford.nlp.util.Filter;
import edu.stanford.nlp.util.Pair;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/** Subtree kernel that produces a feature vector of weighted subtrees.
 */
public class SubtreeKernel extends TreeKernelBase {

  protected final HashMap<Pair,Integer> featureIndexHash = new HashMap<Pair,Integer>();
  /**
   * Not created here; it must be assigned before extractFeatures runs.
   */
  protected HashMap<Pair, Object> featureMap;
  private final int depthMax;
  private static final int DEFAULT_DEPTH_MAX = 3;
  /**
   * Stays null under the one- and zero-argument constructors, and then getFeatures keeps no
   * fragments.
   */
  private Filter<? super Tree> subtreeFilter;

  public SubtreeKernel(int depthMax, Filter<? super Tree> subtreeFilter)
  {
    this.depthMax = depthMax;
    this.subtreeFilter = subtreeFilter;
  }

  public SubtreeKernel(int depthMax)
  {
    this.depthMax = depthMax;
  }

  public SubtreeKernel()
  {
    this(DEFAULT_DEPTH_MAX);
  }

  /**
   * Decay per level of depth: fragments of depth 1, 2 and 3 weigh 0.6, 0.36 and 0.216.
   */
  private float LAMBDA = 0.6f;

  private static class SubtreeFeaturePair<F,S> extends Pair<F,S>
  {
    private static final long serialVersionUID = -4621661668710926067L;

    public SubtreeFeaturePair(F first, S second)
    {
      super(first,second);
    }

    @Override
    public String toString() 
    {
      return "[" + first.toString() + "#" + second.toString() + "]";
    }
  }

  /** Fills the featureMap with (subtreefeaturePair, value) entries
   *
   * @param subTree
   */
  protected void extractFeatures(Tree subTree)
  {
    // The label must be a CoreLabel; keys with null values are neither indexed nor stored.
    CoreLabel label = (CoreLabel) subTree.label();
    for(Class key : label.keySet())
    {
      Pair subtreeFeaturePair = new SubtreeFeaturePair(subTree, key);
      if(label.get(key) != null)
      {
        addToFeatureIndex(subtreeFeaturePair);
        featureMap.put(subtreeFeaturePair, label.get(key));
      }
    }
  }

  protected static class DepthCompare implements Comparator<Tree>
  {
    public int compare(Tree t1, Tree t2)
    {
      // A node's depth always exceeds each child's, so ascending order puts children first.
      int d1 = t1.depth(), d2 = t2.depth();
      return d1-d2;
    }
  }

  public ClassicCounter<Tree> enumerateSubTrees(Tree tree)
  {
    Tree[] nodes = tree.subTreeList().toArray(new Tree[0]);
    HashMap<Tree, HashSet<Tree>> subtreeMap = new HashMap<Tree, HashSet<Tree>>();
    // Sorting shallowest first ensures every child's fragments are in subtreeMap before its parent
    // asks for them.
    Arrays.sort(nodes, new DepthCompare());
    for(int i = 0; i<nodes.length; i++)
    {
      Tree t = nodes[i];
      int depth = t.depth();
      HashSet<Tree> curSubTrees = new HashSet<Tree>();
      if(depth == 0)
      {
        // A leaf's only fragment is itself, which has depth 0 and is dropped at the end.
        curSubTrees.add(t.treeSkeletonCopy());
      } else if(depth == 1)
      {
        // A preterminal yields its bare node and its full one-level copy, such as (NN dog) with
        // weight 0.6.
        Tree tCopy = t.treeSkeletonCopy();
        int numChildren = tCopy.numChildren();
        for(int c = 0; c<numChildren; c++)
        {
          tCopy.removeChild(0);
        }
        curSubTrees.add(tCopy);
        curSubTrees.add(t.treeSkeletonCopy());
      } else
      {
        HashSet<Tree> newSubtrees = new HashSet<Tree>();
        newSubtrees.add(t);
        Tree[] children = t.children();
        // Every tree built so far is combined with each fragment of child c, so later children
        // extend the variants already made for earlier ones.
        for(int c = 0; c<children.length; c++)
        {
          for(Tree curTree : newSubtrees)
          {
            Set<Tree> subtreeReplacements = subtreeMap.get(children[c]);
            for(Tree subtreeReplacement : subtreeReplacements)
            {
              Tree newTree = replaceChild(curTree, curTree.getChild(c), (Tree) subtreeReplacement.treeSkeletonCopy());

              // Fragments deeper than depthMax are discarded, depth being measured from t.
              if(newTree.depth() > depthMax)
                continue;

              curSubTrees.add(newTree);
              if(! subtreeMap.containsKey(t)) 
                subtreeMap.put(t, new HashSet<Tree>());
              subtreeMap.get(t).add(newTree);
            }
          }
          newSubtrees.addAll(curSubTrees);
        }
        // also add the childless subtree: the twin of 't'
        Tree tCopy = t.treeSkeletonCopy();
        int numChildren = tCopy.numChildren();
        for(int ii = 0; ii<numChildren; ii++)
        {
          tCopy.removeChild(0);
        }

        if(! subtreeMap.containsKey(t)) 
          subtreeMap.put(t, new HashSet<Tree>());
        subtreeMap.get(t).add(tCopy);

      }
      // Only nodes that gained no entry during the loop store curSubTrees here.
      if(! subtreeMap.containsKey(t)) 
        subtreeMap.put(t, curSubTrees);
    }

    ClassicCounter<Tree> allSubtrees = new ClassicCounter();
    for(Tree t : subtreeMap.keySet())
    {
      Collection<Tree> coll = subtreeMap.get(t);
      for(Tree toAdd : coll)
      {
        // Depth-0 fragments are skipped.
        if(toAdd.depth() > 0)
          allSubtrees.incrementCount(toAdd, Math.pow(LAMBDA, toAdd.depth()));
      }
    }
    return allSubtrees;
  }

  protected static Tree replaceChild(Tree tree, Tree subtree, 
      Tree subtreeReplacement)
  {
    // The replacement happens in a copy, at the first node in it equal to subtree.
    Tree treeCopy = (Tree) tree.treeSkeletonCopy();
    Tree subtreeCopy = null;
    for(Tree t : treeCopy)
    {
      if(subtree.equals(t))
      {
        subtreeCopy = t;
        break;
      }
    }
    Trees.replaceNode(subtreeCopy, subtreeReplacement, treeCopy);
    return treeCopy;
  }

  @Override
  public ClassicCounter<Serializable> getFeatures(Tree tree) {
    ClassicCounter<Tree> subtreeCounter =  enumerateSubTrees(tree);
    ClassicCounter<Serializable> subtreeStringCounter = new ClassicCounter();
    // Fragments with the same string add their weights together.
    if(subtreeFilter != null){
      for(Tree subtree : subtreeCounter.keySet())
      {
        if(subtreeFilter.accept(subtree))
          subtreeStringCounter.incrementCount(subtree.toString(), subtreeCounter.getCount(subtree));
      }
    }
    // Normalizing scales weights so their squares sum to 1: weights 0.6 and 0.36 become about
    // 0.857 and 0.514.
    return Counters.L2Normalize(subtreeStringCounter); 
  }

  /** Add feature pair to featureIndex. If already
   *  there do nothing.  If not there, add it with
   *  a new value one greater than the last value used.
   *
   *  @param pair The internal unindexed feature
   */
  protected void addToFeatureIndex(Pair<Tree, Class<? extends CoreAnnotation>> pair) 
  {
    if (!featureIndexHash.containsKey(pair)) {
      featureIndexHash.put(pair, featureIndexHash.size()+1);
    }
  }


}
