/*
 * Builds, once per predicate, a rewrite rule from the predicate's parent to its children and
 * returns it for every node.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;

class SubcatExtractor extends PredRootNodeExtractor
{
	private static final long serialVersionUID = -5350406737209165026L;

	public SubcatExtractor()
	{
		idS = "SUBCAT";
		lexicalized = false;
		predicateGlobal = true;
	}

	String value;

	@Override
	void update() {
		Tree predNodeParent = predNode.parent(root);
		Tree[] children = predNodeParent.children();
		StringBuilder sb = new StringBuilder();
		// Yields strings such as "VP -> VBD NP"; the predicate must have a parent inside root.
		sb.append(predNodeParent.label().value()).append(" ->");
		for(Tree child : children)
		{
      // empty children are left out of the rule
      if (AnnotationUtils.isEmpty(child)) continue;
			sb.append(" ").append(child.label().value());
		}
		value = sb.toString();
	}

	public String value(Tree t) 
	{	  
		return value;
	}
}
