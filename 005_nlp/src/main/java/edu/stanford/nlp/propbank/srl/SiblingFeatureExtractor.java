/*
 * Computes one categorical feature of a node's left or right sibling, its parent or its
 * grandparent: that node's label, head word or head tag. The static factories build the grid of
 * side-by-feature extractors, and each instance's id joins its side and feature, such as
 * "LEFT-HeadPos".
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;

import java.util.HashSet;
import java.util.Set;

class SiblingFeatureExtractor extends PredRootNodeExtractor
{
  private static final long serialVersionUID = -6459969637389067490L;
  public static final String RIGHT = "RIGHT", LEFT = "LEFT", 
    CONSTITUENT = "CONSTITUENT", HEAD_WORD = "HeadWord", HEAD_POS = "HeadPos",
    PARENT = "Parent", GRAND_PARENT = "GRAND_PARENT";

  public static final String[] siblingStrings = {LEFT, RIGHT, PARENT, GRAND_PARENT};
  public static final String[] featureStrings = {CONSTITUENT, HEAD_POS, HEAD_WORD};
  String sibling, feature;

  public static Set<NodeExtractor> getAllExtractors()
  {
    Set<NodeExtractor> extractors = new HashSet<NodeExtractor>();
    // Grand-parent is skipped, so three sides times three features give nine extractors.
    for(String sibling : siblingStrings)
    {
      if(sibling.equals(GRAND_PARENT))
        continue;
      for(String feature : featureStrings)
      {
        extractors.add(new SiblingFeatureExtractor(sibling, feature));
      }
    }
    return extractors;
  }

  public static Set<NodeExtractor> getAllNonLexExtractors()
  {
    Set<NodeExtractor> extractors = new HashSet<NodeExtractor>();
    for(String sibling : siblingStrings)
    {
      if(sibling.equals(GRAND_PARENT))
        continue;
      for(String feature : featureStrings)
      {
        // Dropping head word as well leaves six non-lexical extractors.
        if(feature.equals(HEAD_WORD))
          continue;
        extractors.add(new SiblingFeatureExtractor(sibling, feature));
      }
    }
    return extractors;
  }

  public SiblingFeatureExtractor(String sibling, String feature)
  {
    this.idS = sibling + "-" + feature;
    this.sibling = sibling;
    this.feature = feature;
    // Any feature other than head word marks the extractor non-lexicalized.
    if(this.feature != HEAD_WORD)
      lexicalized = false;
  }

  @Override
  public String value(Tree t) 
  {
    // A side string other than RIGHT, PARENT or GRAND_PARENT falls through to the left sibling,
    // and the parent lookup searches from the inherited root.
    Tree sibling = this.sibling.equals(RIGHT) ? getRightSibling(t) 
      : this.sibling.equals(PARENT) ? t.parent(root)
      : this.sibling.equals(GRAND_PARENT) ? getGrandParent(t)
      : getLeftSibling(t);

      if (sibling == null) 
	return "NULL";

      // Head word and tag are read from the chosen node's label, which must be a CoreLabel; an
      // unknown feature name yields null.
      if(feature.equals(CONSTITUENT)) 
	return sibling.label().value();
      else if(feature.equals(HEAD_WORD))
	return ((CoreLabel)sibling.label()).word();
      else if(feature.equals(HEAD_POS))
	return ((CoreLabel)sibling.label()).tag();
      else
	return null;
  }
}
