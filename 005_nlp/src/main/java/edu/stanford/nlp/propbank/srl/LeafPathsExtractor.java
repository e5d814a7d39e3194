/*
 * Turns a parse tree into counted integer-tuple features for its role-marked leaves, those whose
 * label contains ARG or REL. headPath walks up the ancestors a leaf heads and lists one token per
 * sibling dependent. nonheadPath skips that head chain and lists tokens for every ancestor above
 * it, up to the root. nGramKernel slides windows over each path and prefixes every window with a
 * leaf key and a head or non-head marker. All strings map to ints through one shared index, which
 * grows across calls so a string keeps its int.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.StringLabel;
import edu.stanford.nlp.parser.lexparser.EnglishTreebankParserParams;
import edu.stanford.nlp.parser.lexparser.TreeBinarizer;
import edu.stanford.nlp.parser.lexparser.TreebankLangParserParams;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.SemanticHeadFinder;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeTransformer;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.IntTuple;
import edu.stanford.nlp.util.Interner;
import edu.upenn.cis.propbank.Annotation;
import edu.upenn.cis.propbank.CorruptDataException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class LeafPathsExtractor extends TreeKernelBase {

    TreebankLangParserParams tlpParams = new EnglishTreebankParserParams();

    TreeTransformer binarizer = new TreeBinarizer(new CollinsHeadFinder(),
            tlpParams.treebankLanguagePack(), false, true, 2, false, false,
            0.0, false, false, false);

    /**
     * Interns every path token and leaf key, so repeated labels share one String instance.
     */
    Interner<String> intern = new Interner<String>();

    /**
     * Head finder for every path walk except the headPath overloads that take their own
     * HeadFinder.
     */
    HeadFinder hf = new CollinsHeadFinder();

    public static SemanticHeadFinder semanticHeadFinder = new SemanticHeadFinder();

    /**
     * Gives two keys per leaf; the constructor builds it from nodeExtractor's category plus the
     * leaf's tag and word.
     */
    KeysExtractor leafExtractor;

    NodeExtractor nodeExtractor;

    /**
     * Direction suffix for dependents left of the head. Like the other separators below it is
     * static, yet each constructor call replaces it with its interned copy.
     */
    static String left = "-L";

    static String right = "-R";

    static String dots = ":";

    static String and = "&";

    /**
     * Direction suffix for a unary parent, which has no sibling on either side.
     */
    static String none = "NA";

    /**
     * Marker placed second in each feature tuple, so head-path and non-head-path n-grams never
     * share a tuple.
     */
    static String head = ":HP:";

    static String nonHead = ":NHP:";

    /**
     * Ignores the predicate and sibling context; features here depend only on the tree given to
     * getFeatures.
     */
    @Override
    void setParams(Tree predNode, Tree root, Tree[] left, Tree[] right) {
    }

    public LeafPathsExtractor() {
        this(new SimpleLabelNodeExtractor());
    }

    /**
     * Shared string-to-int map filled by nGramKernel; getFeaturesLeaf also passes it to
     * mapKeysToStrings.
     */
    Index index;

    public LeafPathsExtractor(NodeExtractor ex) {
        index = new HashIndex();
        left = intern.intern(left);
        right = intern.intern(right);
        dots = intern.intern(dots);
        none = intern.intern(none);
        head = intern.intern(head);
        nonHead = intern.intern(nonHead);

        nodeExtractor = ex;
        // keys[0] is category:tag and keys[1] adds the word. E.g. category ARG0, tag NN and word
        // dog give "ARG0:NN" and "ARG0:NN:dog". The node label must be a CoreLabel.
        leafExtractor = new KeysExtractor() {
            @Override
            public Object[] getKeys(Tree node) {
                Object[] keys = new String[2];

                String cat = nodeExtractor.value(node);

                String pos = ((CoreLabel) node.label()).tag();
                String word = ((CoreLabel) node.label()).word();

                keys[0] = intern.intern(cat + dots + pos);
                keys[1] = intern.intern(keys[0] + dots + word);

                return keys;
            }
        };
    }

    /**
     * Lists node1, then each ancestor up to root, each step finding the parent by searching from
     * root; if node1 is root, the list holds only it.
     */
    public static ArrayList<Tree> rootPath(Tree node1, Tree root) {
        ArrayList<Tree> arr = new ArrayList<Tree>();

        arr.add(node1);
        if (node1 == root)
            return arr;

        Tree t1 = node1;
        while ((t1 = t1.parent(root)) != null) {
            arr.add(t1);
            if (t1 == root)
                break;
        }
        return arr;
    }

    /**
     * Compares both root paths from the root end and moves down while the next entries are the
     * same node. E.g. with node1 = A, a child of root, and node2 a child of A, the paths are [A,
     * root] and [node2, A, root]. The first step matches A, then l1 reaches 0 and A is returned,
     * so an ancestor of the other node is its own answer.
     */
    public static Tree leastCommonAncestor(Tree node1, Tree node2, Tree root) {
        ArrayList<Tree> ancestors1 = rootPath(node1, root);
        ArrayList<Tree> ancestors2 = rootPath(node2, root);

        int l1 = ancestors1.size() - 1;
        int l2 = ancestors2.size() - 1;

        Tree common = root;
        while (l1 != 0 && l2 != 0 && ancestors1.get(--l1) == ancestors2.get(--l2)) {
            common = ancestors1.get(l1);
        }
        return common;
    }

    /**
     * Returns the labels of leaf and of each ancestor reached while the node below is hf's head
     * child, stopping at root or at the first ancestor it does not head.
     */
    public ArrayList<String> headPathUp(Tree root, Tree leaf) {

        ArrayList<String> res = new ArrayList<String>();
        res.add(nodeExtractor.value(leaf));

        Tree prev = leaf;
        while (true) {
            Tree next = prev.parent(root);
            if (next == null) {
                break;
            }
            if (this.hf.determineHead(next) != prev) {
                break;
            }
            res.add(nodeExtractor.value(next));
            prev = next;
        }

        return res;
    }

    public ArrayList<String> nonHeadPathUp(Tree root, Tree leaf, boolean addDir) {

        ArrayList<String> res = new ArrayList<String>();

        Tree prev = leaf;
        while (true) {
            Tree next = prev.parent(root);
            if (next == null) {
                break;
            }
            if (this.hf.determineHead(next) != prev) {
                break;
            }
            prev = next;
        }

        return res;
    }

    /**
     * Defaults: limit 1000, no child labels, direction suffixes on.
     */
    public ArrayList<String> headPath(Tree root, Tree leaf) {
        return headPath(root, leaf, 1000, false, true);
    }

    public ArrayList<String> headPath(Tree root, Tree leaf, int limit) {
        return headPath(root, leaf, limit, false, true);
    }

    public ArrayList<String> headPath(Tree root, Tree leaf, int limit,
            boolean addChild, boolean addDir) {
        return headPath(root, leaf, limit, addChild, addDir, hf);
    }

    /**
     * Builds SOP, then tokens for each ancestor the leaf heads, then EOP, and cuts the list to
     * limit. E.g. an ancestor with three children headed by the last adds two tokens of its own
     * label plus ":-L". A unary ancestor adds one token ending ":NA".
     */
    public ArrayList<String> headPath(Tree root, Tree leaf, int limit,
            boolean addChild, boolean addDir, HeadFinder hf) {

        ArrayList<String> arr = new ArrayList<String>();
        arr.add(Interner.globalIntern("SOP"));

        Tree parent = leaf.parent(root);
        Tree previous = leaf;

        while (parent != null && hf.determineHead(parent) == previous) {
            collectDependents(parent, previous, arr, addChild, addDir);
            previous = parent;
            parent = previous.parent(root);
        }
        arr.add(Interner.globalIntern("EOP"));

        if (arr.size() > limit) {
            return limitList(arr, limit);
        }
        return arr;
    }

    /**
     * Same walk, but labels come from a ConcatenationNodeExtractor pairing nodeExtractor with a
     * NodeExtractorEquals built on t.
     */
    public ArrayList<String> headPath(Tree root, Tree leaf, int limit,
            boolean addChild, boolean addDir, Tree t) {
        return headPath(root, leaf, limit, addChild, addDir, t, hf);
    }

    public ArrayList<String> headPath(Tree root, Tree leaf, int limit,
            boolean addChild, boolean addDir, Tree t, HeadFinder hf) {

        ArrayList<String> arr = new ArrayList<String>();
        arr.add(Interner.globalIntern("SOP"));

        Tree parent = leaf.parent(root);
        Tree previous = leaf;

        while (parent != null && hf.determineHead(parent) == previous) {

            collectDependents(parent, previous, arr, addChild, addDir, t);
            previous = parent;
            parent = previous.parent(root);
        }
        arr.add(Interner.globalIntern("EOP"));

        if (arr.size() > limit) {
            return limitList(arr, limit);
        }
        return arr;
    }

    /**
     * Keeps the first limit - 1 entries and appends INCMPL, so for limit 1 or more the result has
     * exactly limit entries. E.g. limit 3 on SOP, A, B, C, EOP gives SOP, A, INCMPL. Callers use
     * it only when the list is longer than limit.
     */
    public static ArrayList<String> limitList(ArrayList<String> in, int limit) {

        ArrayList<String> arr = new ArrayList<String>();
        for (int i = 0; i < limit - 1; i++) {
            arr.add(in.get(i));
        }
        arr.add(Interner.globalIntern("INCMPL"));

        return arr;
    }

    public ArrayList<String> nonheadPath(Tree root, Tree leaf) {
        return nonheadPath(root, leaf, 1000, false, true);
    }

    public ArrayList<String> nonheadPath(Tree root, Tree leaf, int limit) {
        return nonheadPath(root, leaf, limit, false, true);
    }

    /**
     * The first loop climbs the head chain without emitting anything, leaving previous at the
     * highest node the leaf heads. The second emits tokens at every ancestor above it through the
     * root, passing the child just left so collectDependentsNonHead knows which side it came from.
     */
    public ArrayList<String> nonheadPath(Tree root, Tree leaf, int limit,
            boolean addChild, boolean addDir) {

        ArrayList<String> arr = new ArrayList<String>();
        arr.add(intern.intern("SOP"));

        Tree previous = leaf;
        Tree parent = leaf.parent(root);

        while (parent != null && hf.determineHead(parent) == previous) {
            previous = parent;
            parent = previous.parent(root);
        }

        while (parent != null) {
            Tree head = hf.determineHead(parent);
            collectDependentsNonHead(parent, head, previous, arr, addChild,
                    addDir);
            previous = parent;
            parent = previous.parent(root);
        }

        arr.add(intern.intern("EOP"));

        if (arr.size() > limit) {
            return limitList(arr, limit);
        }
        return arr;
    }

    void collectDependents(Tree t, Tree head, ArrayList<String> arr,
            boolean addChild, boolean addDir, final Tree tLocal) {

        collectDependents(t, head, arr, addChild, addDir,
                new ConcatenationNodeExtractor(nodeExtractor,
                        new NodeExtractorEquals(tLocal)));
    }

    void collectDependents(Tree t, Tree head, ArrayList<String> arr,
            boolean addChild, boolean addDir) {

        collectDependents(t, head, arr, addChild, addDir, nodeExtractor);
    }

    /**
     * The parameter shadows the field so the Tree overload can substitute its own extractor.
     * Tokens carry the parent's label, plus the child's only when addChild is set. Right siblings
     * come first, left to right, then left siblings from nearest to farthest.
     */
    void collectDependents(Tree t, Tree head, ArrayList<String> arr,
            boolean addChild, boolean addDir, NodeExtractor nodeExtractor) {
        String label;

        int headIndex = t.objectIndexOf(head);
        if (t.numChildren() == 1) {
            label = nodeExtractor.value(t);
            if (addDir)
                label += dots + none;
            arr.add(intern.intern(label));

            return;
        }
        for (int index = headIndex + 1; index < t.numChildren(); index++) {
            Tree child = t.getChild(index);
            label = nodeExtractor.value(t);
            if (addDir) {
                label += dots + right;
            }
            if (addChild) {
                label += dots + nodeExtractor.value(child);
            }
            arr.add(intern.intern(label));
        }

        for (int index = headIndex - 1; index >= 0; index--) {
            Tree child = t.getChild(index);
            label = nodeExtractor.value(t);
            if (addDir) {
                label += dots + left;
            }
            if (addChild) {
                label += dots + nodeExtractor.value(child);
            }
            arr.add(intern.intern(label));
        }
    }

    /**
     * Emits siblings on the side the walk came from. If nonhead is at or right of the head,
     * children from nonhead rightward get "-R" and all children left of the head get "-L"; if it
     * is left, only children from nonhead down to 0 get "-L". E.g. children [A, H, B, C] with head
     * H: coming from B gives B and C, then A; coming from A gives only A.
     */
    void collectDependentsNonHead(Tree t, Tree head, Tree nonhead, ArrayList<String> arr,
            boolean addChild, boolean addDir) {

        String label;

        int headIndex = t.objectIndexOf(head);
        int nonHeadIndex = t.objectIndexOf(nonhead);
        
        if (t.numChildren() == 1) {
            label = nodeExtractor.value(t);
            if (addDir)
                label += dots + none;
            arr.add(intern.intern(label));

            return;
        }
        if (nonHeadIndex >= headIndex) {
            int start = nonHeadIndex;
            // Do not include head words as nonhead
            if (start == headIndex)
                start += 1;

            for (int index = start; index < t.numChildren(); index++) {
                Tree child = t.getChild(index);
                label = nodeExtractor.value(t);
                if (addDir) {
                    label += dots + right;
                }
                if (addChild) {
                    label += dots + nodeExtractor.value(child);
                }
                arr.add(intern.intern(label));
            }

            for (int index = headIndex - 1; index >= 0; index--) {
                Tree child = t.getChild(index);
                label = nodeExtractor.value(t);
                if (addDir) {
                    label += dots + left;
                }
                if (addChild) {
                    label += dots + nodeExtractor.value(child);
                }
                arr.add(intern.intern(label));
            }
        } else {
            for (int index = nonHeadIndex; index >= 0; index--) {
                Tree child = t.getChild(index);
                label = nodeExtractor.value(t);
                if (addDir) {
                    label += dots + left;
                }
                if (addChild) {
                    label += dots + nodeExtractor.value(child);
                }
                arr.add(intern.intern(label));
            }
        }
    }

    /**
     * Unigram-only variant with separate length limits for the two paths. For both leaf keys it
     * counts every path entry paired with the head or non-head marker, then converts the tuples to
     * strings through mapKeysToStrings and the shared index.
     */
    ClassicCounter<String> getFeaturesLeaf(Tree leaf, Tree root, int limith,
            int limitd) {
        ClassicCounter<IntTuple> values = new ClassicCounter<IntTuple>();
        Object[] keys = this.leafExtractor.getKeys(leaf);

        ArrayList<String> hp = headPath(root, leaf, limith);
        ArrayList<String> nhp = nonheadPath(root, leaf, limitd);

        ArrayList<IntTuple> feats1 = nGramKernel(keys[0], head, hp, 1);
        for (IntTuple key : feats1) {
            values.incrementCount(key, 1);
        }
        feats1 = nGramKernel(keys[0], nonHead, nhp, 1);
        for (IntTuple key : feats1) {
            values.incrementCount(key, 1);
        }
        feats1 = nGramKernel(keys[1], head, hp, 1);
        for (IntTuple key : feats1) {
            values.incrementCount(key, 1);
        }
        feats1 = nGramKernel(keys[1], nonHead, nhp, 1);
        for (IntTuple key : feats1) {
            values.incrementCount(key, 1);
        }
        return mapKeysToStrings(values, index);
    }

    @Override
    ClassicCounter<IntTuple> getFeatures(Tree tree) {
        ClassicCounter<IntTuple> values = new ClassicCounter<IntTuple>();
        // Visits every node of the tree, but only leaves whose label text contains ARG or REL
        // produce features.
        for (Tree node : tree) {
            if (node.isLeaf()) {
                String name = node.label().toString();
                if (!name.contains("ARG") && !name.contains("REL")) {
                    continue;
                }
                Object[] keys = this.leafExtractor.getKeys(node);

                ArrayList<String> hp = headPath(tree, node);
                ArrayList<String> nhp = nonheadPath(tree, node);

                // Category:tag key gets trigrams and bigrams on the head path, and bigrams and
                // unigrams on the non-head path. The word key below gets bigrams and unigrams on
                // both paths.
                ArrayList<IntTuple> feats3 = nGramKernel(keys[0], head, hp, 3);
                for (IntTuple key : feats3) {
                    values.incrementCount(key, 1);
                }

                ArrayList<IntTuple> feats2 = nGramKernel(keys[0], head, hp, 2);
                for (IntTuple key : feats2) {
                    values.incrementCount(key, 1);
                }

                feats2 = nGramKernel(keys[0], nonHead, nhp, 2);
                for (IntTuple key : feats2) {
                    values.incrementCount(key, 1);
                }

                ArrayList<IntTuple> feats1 = nGramKernel(keys[0], nonHead, nhp, 1);
                for (IntTuple key : feats1) {
                    values.incrementCount(key, 1);
                }

                feats2 = nGramKernel(keys[1], head, hp, 2);
                for (IntTuple key : feats2) {
                    values.incrementCount(key, 1);
                }

                feats1 = nGramKernel(keys[1], head, hp, 1);
                for (IntTuple key : feats1) {
                    values.incrementCount(key, 1);
                }

                feats2 = nGramKernel(keys[1], nonHead, nhp, 2);
                for (IntTuple key : feats2) {
                    values.incrementCount(key, 1);
                }
                feats1 = nGramKernel(keys[1], nonHead, nhp, 1);
                for (IntTuple key : feats1) {
                    values.incrementCount(key, 1);
                }

            }
        }
        return values;
    }

    /**
     * Adds the key, the marker and every path entry to the shared index before reading their ints,
     * so each string looked up below has an index.
     */
    ArrayList<IntTuple> nGramKernel(Object key, Object head, ArrayList path,
            int nGram) {

        index.add(key);
        index.add(head);

        index.addAll(path);

        ArrayList<IntTuple> feats = new ArrayList<IntTuple>();
        // Each tuple is (key, marker, n path entries), so nGram 2 gives four ints. A path of 5
        // entries with nGram 2 gives windows starting at 0, 1, 2 and 3, the last one ending at
        // "EOP". A path shorter than nGram yields nothing.
        for (int j = 0; j <= path.size() - nGram; j++) {
            IntTuple iP = IntTuple.getIntTuple(nGram + 2);
            
            iP.set(0, index.indexOf(key));
            iP.set(1, index.indexOf(head));

            for (int k = 0; k < nGram; k++) {
                iP.set(k + 2, index.indexOf(path.get(j + k)));
            }
            feats.add(iP);
        }
        return feats;
    }

    /**
     * Builds an Annotation from each line of the file in args[0] and applies
     * SemanticRoleLabelingTransformer. It then gives the root an empty label, prints the tree and
     * computes features. A CorruptDataException skips only that line.
     */
    public static void main(String[] args) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(args[0]));
        LeafPathsExtractor lp = new LeafPathsExtractor();

        while (true) {
            try {
                String ln = in.readLine();
                if (ln == null) {
                    break;
                }
                Annotation ann = AnnotationUtils.newAnnotation(ln);
                Tree tree = AnnotationUtils.getTree(ann);

                System.out.println("Before");
                Tree transformedTree = new SemanticRoleLabelingTransformer(
                        ann).transformTree(tree);
                transformedTree.setLabel(new StringLabel(""));
                System.out.println("After");
                transformedTree.pennPrint();
                lp.getFeatures(transformedTree);

            } catch (CorruptDataException cd) {
                System.err.println(cd);
            }
        }
    }
}
