/*
 * Gives the POS tag of the last preterminal under a node, or the node's own text when the node is
 * a leaf.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;
import java.util.List;

class LastPosExtractor extends PredRootNodeExtractor{

    private static final long serialVersionUID = -1386651657838454337L;

    String value;

    public LastPosExtractor(){
        idS = "LAST_POS";
        lexicalized = false;
    }

    public String value(Tree t) {
        List<Label> l = t.preTerminalYield(new ArrayList<Label>());

        if (t.isLeaf()) {
            return t.toString();
        }

        // The tag comes from the final entry of the preterminal yield, whose labels must be
        // CoreLabels.
        String lastPos = ((CoreLabel) l.get(l.size() - 1)).tag();
        return lastPos;
    }
}
