/*
 * Renders a parse tree as text with semantic-role brackets. The predicate node, and any node with
 * a role in the argument map, is wrapped as "<ROLE> ... </ROLE> " around its subtree's output;
 * leaves print as their label padded by spaces. apply resets the record of core roles already
 * seen. printTree and printSubstance then recurse into each other, skipping children that
 * AnnotationUtils.isEmpty reports.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Function;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

public class LabeledTreePrinter implements
        Function<TreeTargetRoles, StringBuffer> {

    private static String pred = "PRED";

    private static String openO = "<";

    private static String openE = "</";

    private static String close = ">";

    private static String empty = " ";

    /**
     * Core ARG roles already printed in the current tree; only apply creates this set, so
     * printTree needs apply to have run first.
     */
    private Collection<String> seenCoreLabels;

    public StringBuffer apply(TreeTargetRoles tTTR) {

        seenCoreLabels = new HashSet<String>();
        return printTree(tTTR.tree(), tTTR.predNode(), tTTR.argMap());
    }

    public StringBuffer printSubstance(Tree tree, Tree predNode,
            Map<Tree, String> argMap) {
        StringBuffer s = new StringBuffer();
        if (tree.isLeaf()) {
            s.append(empty);
            s.append(tree.label());
            s.append(empty);

            return s;
        }
        for (int i = 0; i < tree.numChildren(); i++) {
            Tree kid = tree.getChild(i);
            if (!AnnotationUtils.isEmpty(kid)) {
                s.append(printTree(kid, predNode, argMap));
            }
        }
        return s;
    }

    public StringBuffer printTree(Tree tree, Tree predNode,
            Map<Tree, String> argMap) {

        StringBuffer ret = new StringBuffer();

        String role = argMap.get(tree);
        if (tree.equals(predNode)) {
            role = pred;
        }
    
        if (role == null) {
            ret.append(printSubstance(tree, predNode, argMap));
            return ret;
        }

        if (tree.label().value().startsWith("WH")) {
            role = "R-" + role;
        }

        // A repeated core role becomes a continuation, so a second ARG1 prints as C-ARG1. WH roles
        // already start with "R-" here, so they are neither marked nor recorded.
        if (role.startsWith("ARG") && !role.startsWith("ARGM")) {
            if (seenCoreLabels.contains(role)) {
                role = "C-" + role;
            } else {
                seenCoreLabels.add(role);
            }
        }

        ret.append(openO);
        ret.append(role);
        ret.append(close);
        ret.append(empty);
        ret.append(printSubstance(tree, predNode, argMap));
        ret.append(openE);
        ret.append(role);
        ret.append(close);
        ret.append(empty);

        return ret;

    }
}
