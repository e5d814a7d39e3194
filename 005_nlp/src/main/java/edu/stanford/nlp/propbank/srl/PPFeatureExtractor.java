/*
 * Produces a feature for PP nodes: the word (HEAD) or tag (POS) on the label of the first NP below
 * the node, reached through nested PPs when no NP is a direct child. Other nodes get marker
 * strings instead.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;

class PPFeatureExtractor extends PredRootNodeExtractor {
	private static final long serialVersionUID = -7092835598914709524L;
String feature = null;

public static Tree getNPChild(Tree t){
  while (true){
    Tree[] children = t.children();
    Tree ppChild = null;
    for (Tree c: children){
      String strLabel = c.label().toString();
      // Only the first PP child is kept for the next step down. An NP child returns at once, even
      // if a PP came before it.
      if (strLabel.startsWith("PP") && ppChild==null) ppChild = c;
      if (strLabel.startsWith("NP")){
        return c;
      }
    }
    // no NP child: descend into the first PP child, if any
    if (ppChild==null) return null;
    else t = ppChild;
  }
}

public PPFeatureExtractor(String feature) {
	if (feature.equals("POS") || feature.equals("HEAD")) {
	} else {
		throw new RuntimeException(feature + " not a valid feature");
	}
	this.idS = "PPFeatureExtractor-"+feature;
	this.feature = feature;

}

@Override
public String value(Tree t){
  String strLabel = t.label().toString();
  if (!strLabel.startsWith("PP")) return "NOT-A-PP";
  
  Tree c = getNPChild(t);
  if (c == null) return "NO-PP-CHILD";
  CoreLabel ml = (CoreLabel) c.label();
  if (feature.equals("HEAD")) return ml.word();
  else return ml.tag();


}

}
