package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractJointFeatureExtractor extends TreeKernelBase implements
        JointFeatureExtractor {

    /**
     * Extracts features that are important for joint classification. For
     * instance, the paths, heads and number of neighborhood
     * arguments/phrases.
     *
     * As the name suggests, this doesn't simply extract the features from the
     * assignment. It capitalizes on the ordinal nature of the assigment and
     * returns a set of features that are conditional on the neighborhood of an
     * argument in question.
     *
     * This is typically implemented on top of AbstractFeatureExtractor and
     * works by modifying the underlying feature extractors.
     *
     *
     */
    // shared numbers for extractors that need to be aware of the neighborhood
    Tree predNode; // The predicate node being classified
    /**
     * These fields hold the assignment last given to setParams, so an instance cannot serve two
     * assignments at the same time.
     */
    Tree root; // The root under which we find pred.

    ArrayList<Tree> leftArgNodes;
    ArrayList<Tree> rightArgNodes;
    ArrayList<String> leftArgLabels;
    ArrayList<String> rightArgLabels;
    ArrayList<Tree> leftCoreArgNodes;
    ArrayList<Tree> rightCoreArgNodes;
    ArrayList<String> leftCoreArgLabels;
    ArrayList<String> rightCoreArgLabels;

    Index<String> indexWords = new HashIndex<String>();

    /**
     * Extractors are static, so every instance shares them, and setParams on one instance resets
     * their predicate and root for all.
     */
    static NodeExtractor ptExtractor = new SimpleLabelNodeExtractor();
    static NodeExtractor posExtractor = new POSExtractor();
    static NodeExtractor ptPosExtractor = new ConcatenationNodeExtractor(ptExtractor,
            posExtractor);
    static NodeExtractor wordExtractor = new HeadWordExtractor();
    static NodeExtractor emptyExtractor = new EmptyExtractor();
    static NodeExtractor voiceExtractor = new VoiceExtractor();
    static NodeExtractor lemmaExtractor = new PredicateLemmaExtractor();
    static NodeExtractor headPPParent = new HeadOfPPParentExtractor();
    static NodeExtractor voicelemmaExtractor = new ConcatenationNodeExtractor(
            voiceExtractor, lemmaExtractor);
    static NodeExtractor ptPPHExtractor =
            new ConcatenationNodeExtractor(ptExtractor, headPPParent);
    static NodeExtractor posPPHExtractor   = new ConcatenationNodeExtractor(posExtractor, headPPParent);
    static NodeExtractor subcatExtractor = new SubcatExtractor();
    static NodeExtractor nodeAPathExtractor =
            new ConcatenationNodeExtractor(
            new VerbSemanticHeadedPathExtractor(),
            new PartialPathExtractor(PartialPathExtractor.nodeToAncestor));
    static NodeExtractor constituentTDExtractor = new OrdinalTreeDistance();
    static NodeExtractor pathExtractor = new PredPathExtractor();
    // End Extractor declarations
    
    public void summaryStatistics(){}
    
    /**
     * Needs to be called before calling extractFeatures with a new sequence
     * assignment each time.
     *
     * @param assignment
     */
    protected void setParams(SortedSequenceAssignment assignment) {
        // Fresh lists are built on each call, so labels from an earlier assignment never leak into
        // the next.
        predNode = assignment.predNode;
        root = assignment.root;
        leftArgNodes = new ArrayList<Tree>();
        rightArgNodes = new ArrayList<Tree>();
        leftArgLabels = new ArrayList<String>();
        rightArgLabels = new ArrayList<String>();
        leftCoreArgNodes = new ArrayList<Tree>();
        rightCoreArgNodes = new ArrayList<Tree>();
        leftCoreArgLabels = new ArrayList<String>();
        rightCoreArgLabels = new ArrayList<String>();
        // leftLabels must be at least as long as leftNodes; core lists are filtered subsets that
        // keep the same order.
        for (int i = 0; i < assignment.leftNodes.length; i++) {
            leftArgNodes.add(assignment.leftNodes[i]);
            leftArgLabels.add(assignment.leftLabels[i]);
            if (AnnotationUtils.core(assignment.leftLabels[i])) {
                leftCoreArgNodes.add(assignment.leftNodes[i]);
                leftCoreArgLabels.add(assignment.leftLabels[i]);
            }
        }

        for (int i = 0; i < assignment.rightNodes.length; i++) {
            rightArgNodes.add(assignment.rightNodes[i]);
            rightArgLabels.add(assignment.rightLabels[i]);
                        if (AnnotationUtils.core(assignment.rightLabels[i])) {
                rightCoreArgNodes.add(assignment.rightNodes[i]);
                rightCoreArgLabels.add(assignment.rightLabels[i]);
            } }


        // Runs last, once the neighborhood lists are filled, so the shared extractors see the
        // current predicate and root.
        updateExtractors(root, predNode);
    }

    // convenience method.
    private void updateExtractors(Tree root, Tree predNode) {
        // Only extractors that are PredRootNodeExtractor receive the predicate and root; any new
        // static extractor must be added here to be updated.
        ArrayList<NodeExtractor> extractors = new ArrayList<NodeExtractor>();
        extractors.add(ptExtractor);
        extractors.add(posExtractor);
        extractors.add(ptPosExtractor);
        extractors.add(wordExtractor);
        extractors.add(emptyExtractor);
        extractors.add(voiceExtractor);
        extractors.add(lemmaExtractor);
        extractors.add(headPPParent);
        extractors.add(voicelemmaExtractor);
        extractors.add(ptPPHExtractor);
        extractors.add(posPPHExtractor);
        extractors.add(subcatExtractor);
        extractors.add(nodeAPathExtractor);
        extractors.add(constituentTDExtractor);
        extractors.add(pathExtractor);

        Iterator<NodeExtractor> it = extractors.iterator();
        while (it.hasNext()) {
            NodeExtractor nextExtractor = it.next();
            if (nextExtractor instanceof PredRootNodeExtractor) {
                ((PredRootNodeExtractor) nextExtractor).setParams(predNode, root);
            } }
    }
}
