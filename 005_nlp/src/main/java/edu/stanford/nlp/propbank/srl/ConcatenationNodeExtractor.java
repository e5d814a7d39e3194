/*
 * Joins two node extractors into one feature whose key and value are the two parts separated by
 * connect. The constructor derives the key and the lexicalized and predicate-global properties
 * from the parts. update forwards this extractor's predicate, root and argument context to each
 * part, and prefixedValues lists both parts' prefixed values side by side.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

class ConcatenationNodeExtractor extends PredRootAllArgsNodeExtractor {

    /**
     * Static and not final: changing it alters value for every instance, while idS keeps the
     * separator that was in use at construction.
     */
    static String connect = "_";
    private final NodeExtractor e1, e2;

    private static final long serialVersionUID = 2594287815886073967L;

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ConcatenationNodeExtractor)) {
            return false;
        }
        ConcatenationNodeExtractor otherE = (ConcatenationNodeExtractor) other;
        // Order-insensitive: A joined with B equals B joined with A, even though their keys and
        // values differ in order.
        return (e1.equals(otherE.e1) && e2.equals(otherE.e2)) || (e2.equals(otherE.e1) && e1.equals(otherE.e2));
    }

    @Override
    public String[] prefixedValues(Tree t) {
        String[] prefValues1 = e1.prefixedValues(t);
        String[] prefValues2 = e2.prefixedValues(t);

        // The result's length is the sum of the parts' lengths; the values are listed rather than
        // joined, first part first.
        String[] res = new String[prefValues1.length + prefValues2.length];
        System.arraycopy(prefValues1, 0, res, 0, prefValues1.length);
        System.arraycopy(prefValues2, 0, res, prefValues1.length, prefValues2.length);

        return res;
    }

    ConcatenationNodeExtractor(NodeExtractor e1, NodeExtractor e2) {
        this.e1 = e1;
        this.e2 = e2;
        this.idS = e1.key() + connect + e2.key();
        // Lexicalized if either part is; predicate-global only when both parts are.
        this.lexicalized = e1.isLexicalized() || e2.isLexicalized();
        this.predicateGlobal = e1.isPredicateGlobal() && e2.isPredicateGlobal();
    }

    @Override
    void update() {
        // Parts of neither kind receive no context. The all-args test comes first, so a part
        // matching both kinds also gets the argument lists.
        if (e1 instanceof PredRootAllArgsNodeExtractor) {
            ((PredRootAllArgsNodeExtractor) e1).setParams(predNode, root, leftArgs, rightArgs);
        } else if (e1 instanceof PredRootNodeExtractor) {
            ((PredRootNodeExtractor) e1).setParams(predNode, root);
        }
        if (e2 instanceof PredRootAllArgsNodeExtractor) {
            ((PredRootAllArgsNodeExtractor) e2).setParams(predNode, root, leftArgs, rightArgs);
        } else if (e2 instanceof PredRootNodeExtractor) {
            ((PredRootNodeExtractor) e2).setParams(predNode, root);
        }
    }

    public NodeExtractor first() {
        return e1;
    }

    public NodeExtractor second() {
        return e2;
    }

    @Override
    public String value(Tree t) {
        // For example, parts giving "passive" and "NP" yield "passive_NP".
        return e1.value(t) + connect + e2.value(t);
    }
}
