/*
 * Builds a slash-category string for a parse node. It is the node's label, then one NP marker per
 * empty NP child: "/" if that child comes before the child carrying the node's head word, "\" if
 * it comes after. A leaf returns only its label.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;

class LabelSlashedExtractor extends AbstractNodeExtractor {

    static final String leftSlash = "/";
    static final String rightSlash = "\\";
    static final String np = "NP";

    private static final long serialVersionUID = -7742613147605136871L;
    
    public LabelSlashedExtractor(){ 
        idS = "SLPT";
        lexicalized = false;
    }
    
    public String value(Tree t) { 
    
        if(t.isLeaf()) { 
            return t.label().toString();
        }
        
        String headWord = ((CoreLabel) t.label()).word();
        Tree[] children = t.children();
        boolean left = true;
        StringBuilder slashes = new StringBuilder(t.label().toString());
        for (int i  = 0; i < children.length; i++) {
            Tree node = children[i];

            // Only children that AnnotationUtils.isEmpty accepts and whose label value is exactly
            // "NP" add a marker, e.g. one such child before the head gives the label plus "/NP".
            if(AnnotationUtils.isEmpty(node) && node.label().value().equals(np)) { 
                if(left) {
                    slashes.append(leftSlash);
                } else { 
                    slashes.append(rightSlash);
                }
                slashes.append(node.label().value());
            }

            // The switch to right happens after the check above, so an empty NP carrying the head
            // word itself still counts as left.
            if(( (CoreLabel) node.label()).word().equals(headWord)) {
                left = false;
            }
        }
            
        return slashes.toString();
    }
}
