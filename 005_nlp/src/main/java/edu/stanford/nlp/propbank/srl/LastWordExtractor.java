/*
 * Gives the value of the last label in a node's yield, i.e. its rightmost word; an empty yield
 * makes get throw.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;
import java.util.List;

class LastWordExtractor extends PredRootNodeExtractor {

    private static final long serialVersionUID = -3081775832839706204L;

    public LastWordExtractor(){
        idS = "LAST_WORD";
    }

    public String value(Tree t) {
        List<Label> l = t.yield(new ArrayList<Label>());

        String lastWord = l.get(l.size() - 1).value();
        return lastWord;
    }
}
