/*
 * Supplies the top-N count and derives single-best and default-N lookups from the abstract
 * topAssignments(tree, predNode, n, correctMap).
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

abstract class AbstractIdentifier implements Identifier {

    /**
     * Number of assignments returned by the three-argument topAssignments; 1 unless set by the
     * constructor.
     */
    int topN;

    public AbstractIdentifier() {
        topN = 1;
    }

    public AbstractIdentifier(int topN) {
        this.topN = topN;
    }

    /**
     * Requests one assignment and takes the first; an empty result makes next() throw
     * NoSuchElementException.
     */
    public SortedSequenceAssignment bestAssignment(Tree tree, Tree predNode, Map<Tree, String> correctMap) {
        Iterator<SortedSequenceAssignment> it = topAssignments(tree, predNode, 1, correctMap).iterator();
        return it.next();
    }

    public Collection<SortedSequenceAssignment> topAssignments(Tree tree, Tree predNode, Map<Tree, String> correctMap) {
        return topAssignments(tree, predNode, topN, correctMap);
    }
}
