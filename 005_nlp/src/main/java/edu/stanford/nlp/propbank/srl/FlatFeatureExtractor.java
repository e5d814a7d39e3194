/*
 * Builds and persists a configurable set of NodeExtractor objects, then turns one parse tree into
 * a count of integer-coded feature keys. The constructors and read set three mode flags and call
 * init, which picks a base set (baseline, unlexicalized or extended) and may add paired
 * extractors. getFeaturesCache runs every extractor in that set on a tree, joins the values of
 * paired extractors, and counts each joined key after converting it through the inherited
 * convertIT. save and read write and read the flags, the extractor names and the string index in
 * one fixed order, and read finishes by calling init, so the extractor set is rebuilt from the
 * flags rather than from the stored names.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.IntTuple;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FlatFeatureExtractor extends ExtractorsListFeatureExtractor {
    private static final long serialVersionUID = 3109209781470564163L;
    /**
     * Mode flag with default true: init then uses the seven baseline extractors and ignores
     * ONLY_UNLEX. It is the first value that save writes and read reads.
     */
    private boolean BASELINE = true;
    private boolean POLY2All = false;
    private boolean POLY2Sel = false;
    private boolean ONLY_UNLEX = false;

    /**
     * Three fixed entity type labels, filled once by the static block below and shared by every
     * instance.
     */
    private static Collection<String> namedEntityTypes = new ArrayList<String>();

    static {
        namedEntityTypes.add("LOCATION");
        namedEntityTypes.add("ORGANIZATION");
        namedEntityTypes.add("PERSON");
    }


    @Override
    public void save(DataOutputStream out) throws IOException {
        // The three flags, the extractor count with names, and then the string index are written
        // in this order; read consumes them in the same order, so the two methods must change
        // together. ONLY_UNLEX is not written, so an object built by read keeps that field's
        // initial value.
        out.writeBoolean(BASELINE);
        out.writeBoolean(POLY2All);
        out.writeBoolean(POLY2Sel);
        out.writeInt(extractors.size());
        for (NodeExtractor nE : extractors) {
            out.writeUTF(nE.toString());
        }
        // Strings are written in the order objectsList returns them, and read adds them back in
        // that order into a fresh index.
        out.writeInt(stringIndex.size());
        List<String> strings = stringIndex.objectsList();
        for (String next : strings) {
            out.writeUTF(next);
        }
    }

    public FlatFeatureExtractor(DataInputStream dis) {
        // Any exception from read is printed rather than thrown, so the caller receives an object
        // whose fields hold whatever was read before the failure, and init may not have run.
        try {
            read(dis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        BASELINE = in.readBoolean();
        POLY2All = in.readBoolean();
        POLY2Sel = in.readBoolean();
        // Each saved name is read only to advance the stream past it; the extractors themselves
        // come from init at the end.
        int size = in.readInt();
        System.out.println("Size: " + size);
        // the saved extractor names are only reported; init() rebuilds the extractors
        for (int i = 0; i < size; i++) {
            String exS = in.readUTF();
            System.err.println("extractor " + exS);
        }
        int indexSize = in.readInt();
        // The loaded strings replace the whole index, not add to an existing one, so the index
        // holds exactly the saved entries.
        stringIndex = new HashIndex();
        for (int i = 0; i < indexSize; i++) {
            String str = in.readUTF();
            stringIndex.add(str);
        }
        // init has to run after the flags are restored, because the flags alone decide which
        // extractors it builds.
        init();
    }

    public FlatFeatureExtractor() {
    }

    /**
     * @param baseline   The feature extractor is aiming to mimic the baseline system
     * @param poly2all   All extractor pairs
     * @param poly2sel     Selected 2nd degree polynomial additions
     */
    public FlatFeatureExtractor(boolean baseline, boolean poly2all,
                                boolean poly2sel)
    {
        // The index starts empty for a newly configured extractor; init is called last so that it
        // sees the three flags passed in.
        BASELINE = baseline;
        POLY2All = poly2all;
        POLY2Sel = poly2sel;
        stringIndex = new HashIndex();
        init();
    }

    @Override
    protected void init()
    {
        // Selected pairs win over all pairs. For example, (true, true, true) prints the warning
        // and clears POLY2All, then builds the seven baseline extractors and adds the six selected
        // baseline pairs from getSelectedBaselinePairs(true).
        if (POLY2All && POLY2Sel) {
            System.err.println("warning: can not have both selected and all pairs");
            POLY2All = false;
        }

        // BASELINE is checked first, so ONLY_UNLEX only has an effect when BASELINE is false.
        if (BASELINE) {
            extractors = getBaselineExtractors();
        } else if (ONLY_UNLEX) {
            useUnlexicalizedFeatures();
        } else {
            initExtractors();
        }

        // Pairing runs after the base set is chosen, so the pairs are built from whichever base
        // set was just installed.
        if (POLY2All) {
            addPairs();
        }

        if (POLY2Sel) {
            // BASELINE picks the pair list: the baseline pairs when true, the extended pairs when
            // false.
            Set<NodeExtractor> add = BASELINE ? getSelectedBaselinePairs(BASELINE) : getSelectedExtendedPairs();
            extractors.addAll(add);
        }

    }

    /**
     * Returns one count per extractor in the set; two extractors that produce the same coded key
     * give that key a count of 2. The result depends only on the tree and the current extractors,
     * plus whatever convertIT does with the string index.
     */
    ClassicCounter<IntTuple> getFeaturesCache(Tree tree) {
        ClassicCounter<IntTuple> c = new ClassicCounter<IntTuple>();
        // concatenated features reuse the cached values of their parts
        HashMap<NodeExtractor, String[]> cache = new HashMap<NodeExtractor, String[]>();
        for (NodeExtractor next : extractors) {
            String keys[];

            // A paired extractor gets its values by appending the second part's prefixed values to
            // the first part's, and every such extractor is also printed to standard error.
            if (next instanceof ConcatenationNodeExtractor) {
                System.err.println(next);
                // A cached array is used only when the extractor returned by first() matches, by
                // equals and hashCode, a plain extractor already stored as a key.
                String[] prefValues1 = cache.get(((ConcatenationNodeExtractor)next).first());
                if (prefValues1 == null) prefValues1 = ((ConcatenationNodeExtractor)next).first().prefixedValues(tree);
                String[] prefValues2 = cache.get(((ConcatenationNodeExtractor)next).second());
                if (prefValues2 == null) prefValues2 = ((ConcatenationNodeExtractor)next).second().prefixedValues(tree);

                // A part is taken from the cache when the plain extractor was visited before this
                // one in the iteration. The set is hashed, so that order is not guaranteed; a
                // part missing from the cache is computed directly from the tree.
                keys = new String[prefValues1.length + prefValues2.length];
                // Example: a first part giving ["a","b"] and a second part giving ["c"] produce
                // the three-element key ["a","b","c"], with the first part's values always in
                // front.
                System.arraycopy(prefValues1, 0, keys, 0, prefValues1.length);
                System.arraycopy(prefValues2, 0, keys, prefValues1.length, prefValues2.length);

            } else {
                keys = next.prefixedValues(tree);
                // Only non-paired extractors are cached. A nested pair, such as the inner pair in
                // ourMinimalIdExtractors, is never found in the cache and is computed from the
                // tree each time.
                cache.put(next, keys);
            }

            // The joined string array becomes one IntTuple, which is counted once for this
            // extractor.
            IntTuple key = convertIT(keys);
            c.incrementCount(key);
        }

        return c;
    }

    /**
     * Returns six paired extractors. The path extractor instance is shared by four of the pairs,
     * and the lemma extractor by two.
     */
    public static Set<NodeExtractor> getSelectedBaselinePairs(boolean baselinePt) {
        Set<NodeExtractor> extractors = new HashSet<NodeExtractor>();

        NodeExtractor pathE = new PredPathExtractor();
        NodeExtractor voiceE = new VoiceExtractor();
        NodeExtractor subcatE = new SubcatExtractor();
        NodeExtractor lemmaE = new PredicateLemmaExtractor();
        NodeExtractor hWE = new HeadWordExtractor();

        // The flag chooses the phrase-type partner of the lemma in the last pair: true gives
        // SimpleLabelNodeExtractor, false gives LabelPrepNodeExtractor.
        NodeExtractor pt = null;
        if (baselinePt) {
            pt = new SimpleLabelNodeExtractor();
        } else {
            pt = new LabelPrepNodeExtractor();
        }


        extractors.add(new ConcatenationNodeExtractor(pathE, voiceE));
        extractors.add(new ConcatenationNodeExtractor(pathE, lemmaE));
        extractors.add(new ConcatenationNodeExtractor(pathE, subcatE));
        extractors.add(new ConcatenationNodeExtractor(pathE, hWE));

        extractors.add(new ConcatenationNodeExtractor(new PositionExtractor(), voiceE));

        extractors.add(new ConcatenationNodeExtractor(lemmaE, pt));

        return extractors;
    }

    /**
     * Selected pairs of the extended feature set.
     *
     * @return       the extractors
     */
    public static Set<NodeExtractor> getSelectedExtendedPairs()
    {
        // Returns seven paired extractors in a new set on each call; init adds them when POLY2Sel
        // is set and BASELINE is false.
        Set<NodeExtractor> extractors = new HashSet<NodeExtractor>();

        NodeExtractor pathE = new PredPathExtractor();
        NodeExtractor voiceE = new VoiceExtractor();
        NodeExtractor subcatE = new SubcatExtractor();
        NodeExtractor lemmaE = new PredicateLemmaExtractor();
        NodeExtractor hWE = new HeadWordExtractor();
        NodeExtractor pt = new LabelPrepNodeExtractor();
        NodeExtractor hwPOS = new POSPrepNodeExtractor();
        NodeExtractor dependency = new GrammaticalRelationExtractor();
        NodeExtractor verbHeadedPath = new VerbHeadedPathExtractor();

        extractors.add(new ConcatenationNodeExtractor(pathE, voiceE));
        extractors.add(new ConcatenationNodeExtractor(pathE, subcatE));

        // The grammatical-relation extractor is paired with voice and with the subcategorization
        // frame, in the same way the path extractor is paired above.
        extractors.add(new ConcatenationNodeExtractor(dependency, voiceE));
        extractors.add(new ConcatenationNodeExtractor(dependency, subcatE));

        extractors.add(new ConcatenationNodeExtractor(new PositionExtractor(), voiceE));

        // The two pairs with hwPOS put the POS-based extractor first, so its values lead the
        // joined key.
        extractors.add(new ConcatenationNodeExtractor(hwPOS, pathE));
        extractors.add(new ConcatenationNodeExtractor(hwPOS, pt));

        return extractors;
    }

    /**
     * A new set with seven fresh extractors is built on each call, so callers may change the
     * returned set without touching any other instance.
     */
    public static Set<NodeExtractor> getBaselineExtractors() {
        Set<NodeExtractor> extractors = new HashSet<NodeExtractor>();
        extractors.add(new PredicateLemmaExtractor()); // predicate stem
        extractors.add(new HeadWordExtractor()); // head word of the constituent
        extractors.add(new PredPathExtractor()); // path between predicate and constituent
        extractors.add(new VoiceExtractor());
        extractors.add(new PositionExtractor()); // before or after the predicate
        extractors.add(new SubcatExtractor());  // syntactic frame
        extractors.add( new SimpleLabelNodeExtractor());  //phrase type of the constituent
        return extractors;
    }

    /**
     * Adds pairwise combinations of the extractors that are not lexicalized.
     */
    public void addUnlexicalizedPairs() {
        // Keeps only the extractors whose isLexicalized() is false, and pairs those with each
        // other through the inherited addPairs.
        Set<NodeExtractor> unlex = new HashSet<NodeExtractor>();
        for (NodeExtractor ne : extractors) {
            if (!ne.isLexicalized()) {
                unlex.add(ne);
            }
        }

        addPairs(unlex);
    }

    /**
     * Adds the pairs of every predicate-global extractor with the current extractors.
     */
    public void addPredGlobalPairs() {
        // Pairs are gathered in a separate set and added after the loop, because adding to
        // extractors while iterating over it with for-each would throw
        // ConcurrentModificationException.
        Collection<NodeExtractor> pairExtractors = new HashSet<NodeExtractor>();
        for (NodeExtractor ne : extractors) {
            // Each predicate-global extractor is paired by the inherited getPairs with the whole
            // current set, and the resulting pairs are printed before they are added.
            if (ne.isPredicateGlobal()) {
                pairExtractors.addAll(getPairs(ne, extractors));
            }
        }
        System.out.println("PRED_PAIRS: " + pairExtractors);
        extractors.addAll(pairExtractors);
    }

    /**
     * Add all additional extractors keeping others
     */
    public void addAdditionalExtractors() {
        // Adds to the current set and keeps its contents, so it must run after init or another
        // method has put a set in extractors.
        extractors.addAll(additionalExtractors());
    }

    /**
     * Adds the classification-oriented extractors built by additionalClassificationExtractors to
     * the current set, and keeps what is already there.
     */
    public void addAdditionalClassificationExtractors() {
        extractors.addAll(additionalClassificationExtractors());
    }


    public void ourMinimalIdExtractors()
    {
        // This pair's second part is itself a pair, so the joined key is three parts long: the
        // label value, then the path length, then the verb-headed path.
        extractors.add(new ConcatenationNodeExtractor(new LabelNodePPParentExtractor(),
                                                      new ConcatenationNodeExtractor(new NodeHeadPathLengthExtractor(), new VerbHeadedPathExtractor())));
        extractors.add(new ConcatenationNodeExtractor(new LabelNodePPParentExtractor(),
                                                      new ConcatenationNodeExtractor(new NodeHeadPathLengthExtractor(), new VerbSemanticHeadedPathExtractor())));

        extractors.add(new GrammaticalRelationExtractor());
        extractors.add(new PartialPathExtractor(PartialPathExtractor.ancestorToPred));

        extractors.add(new ProjectedPathExtractor());

        extractors.add(new ConcatenationNodeExtractor(new ProjectedSubcatExtractor(), new ProjectedPathExtractor()));
        // Adds every non-lexicalized sibling extractor that SiblingFeatureExtractor provides,
        // together with the single extractors and pairs around it.
        extractors.addAll(SiblingFeatureExtractor.getAllNonLexExtractors());

        extractors.add(new ConcatenationNodeExtractor(new SubcatExtractor(), new OrdinalTreeDistance()));

        extractors.add(new PartialPathExtractor(PartialPathExtractor.nodeToAncestor));

        extractors.add(new ConcatenationNodeExtractor(new PredicateLemmaExtractor(), new PredPathExtractor()));

        extractors.add(new ConcatenationNodeExtractor(new LabelNodePPParentExtractor(), new PredicateLemmaExtractor()));

    }

    public void ourACLModifiedAdditional()
    {
        // The first two additions repeat the nested pairs of ourMinimalIdExtractors; the remaining
        // lines add slashed-path, semantic-head and projected-path extractors to the current set.
        extractors.add(new ConcatenationNodeExtractor(new LabelNodePPParentExtractor(),
                                                      new ConcatenationNodeExtractor(new NodeHeadPathLengthExtractor(), new VerbHeadedPathExtractor())));
        extractors.add(new ConcatenationNodeExtractor(new LabelNodePPParentExtractor(),
                                                      new ConcatenationNodeExtractor(new NodeHeadPathLengthExtractor(), new VerbSemanticHeadedPathExtractor())));


        extractors.add(new PredPathSlashedExtractor());
        extractors.add(new GrammaticalRelationExtractor());
        extractors.add(new SemanticHeadWordExtractor());
        extractors.add(new SemanticHeadPosExtractor());
        extractors.add(new PartialPathExtractor(PartialPathExtractor.ancestorToPred));

        extractors.add(new ProjectedPathExtractor());
        extractors.add(new ConcatenationNodeExtractor(new ProjectedSubcatExtractor(), new ProjectedPathExtractor()));
    }

    public void leafPathExtractors()
    {
        // Adds each of the two leaf-path extractor types twice, once with the flag false and once
        // with it true, for four extractors in total.
        extractors.add(new PredicateHeadPathExtractor(false));
        extractors.add(new PredicateHeadPathCurrentExtractor(false));
        extractors.add(new PredicateHeadPathExtractor(true));
        extractors.add(new PredicateHeadPathCurrentExtractor(true));
    }

    public void ourACLAdditional()
    {
        // Adds to the current set without clearing it, combining single extractors with pairs that
        // join lemma or Levin class with another feature.
        extractors.add(new ConcatenationNodeExtractor(new NodeHeadPathLengthExtractor(), new VerbHeadedPathExtractor()));

        extractors.add(new GrammaticalRelationExtractor());
        extractors.add(new SemanticHeadPosExtractor());
        extractors.add(new PartialPathExtractor(PartialPathExtractor.ancestorToPred));

        extractors.add(new PalmerSetExtractor());
        extractors.add(new ProjectedPathExtractor());
        extractors.add(new ProjectedSubcatExtractor());

        extractors.add(new ConcatenationNodeExtractor(new LevinClassExtractor(), new SimpleLabelNodeExtractor()));
        extractors.add(new ConcatenationNodeExtractor(new PredicateLemmaExtractor(), new ProjectedPathExtractor()));
    }

    /**
     * Adds to the existing set. Grammatical relation appears both alone and paired with the
     * predicate lemma, so both the plain value and the joined value become features.
     */
    public void ourAdditionalKristinaModExtractors()
    {
        extractors.add(new NodeHeadPathLengthExtractor());
        extractors.add(new VerbHeadedPathExtractor());

        extractors.add(new SiblingFeatureExtractor("GRAND_PARENT", "CONSTITUENT"));
        extractors.add(new SiblingFeatureExtractor("GRAND_PARENT", "HeadPos"));

        extractors.add(new GrammaticalRelationExtractor());
        extractors.add(new ConcatenationNodeExtractor(new GrammaticalRelationExtractor(), new PredicateLemmaExtractor()));

        extractors.add(new SemanticHeadWordExtractor());
        extractors.add(new SemanticHeadPosExtractor());

        extractors.add(new PartialPathExtractor(PartialPathExtractor.ancestorToPred));
        extractors.add(new ConcatenationNodeExtractor(new LevinClassExtractor(), new SimpleLabelNodeExtractor()));

        //wordnet
        boolean useWordnet = true;
        // The local flag is fixed to true, so the two synset extractors and their two pairings
        // with the predicate synset are always added.
        if(useWordnet) {
            extractors.add(new AnimateSynsetExtractor());
            extractors.add(new SynsetExtractor());
            extractors.add(new ConcatenationNodeExtractor(new PredSynsetExtractor(), new SynsetExtractor()));
            extractors.add(new ConcatenationNodeExtractor(new PredSynsetExtractor(), new AnimateSynsetExtractor()));
        }

        // The argument subcategorization and super-category extractors are added after the WordNet
        // block, whatever that block does.
        extractors.add(new ArgSubcatExtractor());
        extractors.add(new ArgSuperCat());

        extractors.add(new PalmerSetExtractor());
    }

    /**
     * Adds single extractors only, with no pairs, to the current set; the sibling extractors here
     * cover all three grandparent features, including the head word.
     */
    public void ourAdditionalExtractors()
    {


        // The flag is fixed to true, so the three synset extractors below are always added.
        boolean useWordnet = true;

        extractors.add(new NodeHeadPathLengthExtractor());
        extractors.add(new VerbHeadedPathExtractor());

        extractors.add(new PartialPathExtractor(PartialPathExtractor.ancestorToPred));

        extractors.add(new SiblingFeatureExtractor("GRAND_PARENT", "CONSTITUENT"));
        extractors.add(new SiblingFeatureExtractor("GRAND_PARENT", "HeadPos"));
        extractors.add(new SiblingFeatureExtractor("GRAND_PARENT", "HeadWord"));

        extractors.add(new GrammaticalRelationExtractor());

        extractors.add(new SemanticHeadWordExtractor());
        extractors.add(new SemanticHeadPosExtractor());

        extractors.add(new LevinClassExtractor());


        if(useWordnet) {
            extractors.add(new AnimateSynsetExtractor());
            extractors.add(new PredSynsetExtractor());
            extractors.add(new SynsetExtractor());
        }

        // The subcategorization-based argument extractors are added together as one group at the
        // end, alongside the existing set.
        extractors.add(new SubSubcatExtractor());

        extractors.add(new ArgSubcatExtractor());
        extractors.add(new ArgRelativeSubcatExtractor());
        extractors.add(new ArgRelativeSubSubcatExtractor());
        extractors.add(new ArgSuperCat());

        extractors.add(new PalmerSetExtractor());

    }

    // designed for classification of constituents already known to be arguments
    private static Set<NodeExtractor> additionalClassificationExtractors()
    {
        // The flag is fixed to true, so the three synset extractors in the guarded block are never
        // added to this set.
        boolean skipExceptions = true;
        Set<NodeExtractor> extractors = new HashSet<NodeExtractor>();

        // Builds a new set on each call and does not touch any instance's extractors;
        // addAdditionalClassificationExtractors merges it into one.
        extractors.add(new VerbHeadedPathExtractor());
        extractors.add(new GrammaticalRelationExtractor());

        extractors.add(new FirstPosExtractor());
        extractors.add(new LastPosExtractor());
        extractors.add(new SiblingFeatureExtractor("Parent", "HeadPos"));
        extractors.add(new SiblingFeatureExtractor("Parent", "CONSTITUENT"));

        extractors.add(new SemanticHeadWordExtractor());
        extractors.add(new SemanticHeadPosExtractor());
        extractors.add(new PartialPathExtractor(PartialPathExtractor.ancestorToPred));
        extractors.add(new PartialPathExtractor(PartialPathExtractor.nodeToAncestor));


        extractors.add(new LevinClassExtractor());

        if (!skipExceptions) {
            extractors.add(new AnimateSynsetExtractor());
            extractors.add(new PredSynsetExtractor());
            extractors.add(new SynsetExtractor());
        }

        extractors.add(new ArgSubcatExtractor());
        extractors.add(new ArgSuperCat());

        return extractors;
    }

    /**
     * Returns a new set of single extractors and pairs; three of the pairs end with the
     * label-and-head-word PP-parent extractor.
     */
    public static Set<NodeExtractor> additionalKristinaExtractors()
    {


        // The flag is fixed to false, so the two synset extractors in the guarded block are not
        // included.
        boolean addWordNet = false;

        Set<NodeExtractor> extractors = new HashSet<NodeExtractor>();

        // Path length joined with the PP-parent label; the same second part is also paired with
        // the verb-headed path and the Levin class below.
        extractors.add(new ConcatenationNodeExtractor(new NodeHeadPathLengthExtractor(), new LabelHWPPParentExtractor()));

        extractors.add(new ConcatenationNodeExtractor(new VerbHeadedPathExtractor(), new LabelHWPPParentExtractor()));
        extractors.add(new PartialPathExtractor(PartialPathExtractor.ancestorToPred));
        extractors.add(new PartialPathExtractor(PartialPathExtractor.nodeToAncestor));

        if (addWordNet) {
            extractors.add(new AnimateSynsetExtractor());
            extractors.add(new PredSynsetExtractor());
        }

        extractors.add(new ConcatenationNodeExtractor(new LevinClassExtractor(), new LabelHWPPParentExtractor()));

        extractors.add(new ArgSubcatExtractor());
        extractors.add(new ArgSuperCat());

        return extractors;
    }


    public void addAdditionalSameerModExtractors()
    {
        // Merges the modified set into the current extractors and keeps existing entries.
        extractors.addAll(additionalSameerModExtractors());
    }

    public void addAdditionalSameerExtractors()
    {
        // Merges the plain additional set into the current extractors and keeps existing entries.
        extractors.addAll(additionalSameerExtractors());
    }

    /**
     * Returns a new set of mostly paired extractors: two joined with the predicate path, several
     * joined with partial paths or sibling features, and two POS pairs with PP features.
     */
    public static Set<NodeExtractor> additionalSameerModExtractors()
    {
        Set<NodeExtractor> extractors = new HashSet<NodeExtractor>();

        //selected 2nd order:
        extractors.add(new ConcatenationNodeExtractor(new PredicateLemmaExtractor(), new PredPathExtractor()));
        extractors.add(new ConcatenationNodeExtractor(new SubcatExtractor(), new PredPathExtractor()));

        extractors.add(new OrdinalTreeDistance());

        extractors.add(new PartialPathExtractor(PartialPathExtractor.nodeToAncestor));

        // The two sibling extractors are held in a temporary set only so that the loop below can
        // pair each one with its own new partial-path extractor.
        Set<NodeExtractor> siblings = new HashSet<NodeExtractor>();

        siblings.add(new SiblingFeatureExtractor("LEFT", "CONSTITUENT"));
        siblings.add(new SiblingFeatureExtractor("RIGHT", "CONSTITUENT"));

        for(NodeExtractor sibling: siblings) {
            extractors.add(new ConcatenationNodeExtractor(new PartialPathExtractor(PartialPathExtractor.nodeToAncestor), sibling));
        }

        // Parent constituent and parent head POS are each joined with the node's simple label,
        // giving two pairs whose second part is the same type of extractor.
        extractors.add(new ConcatenationNodeExtractor(new SiblingFeatureExtractor("Parent", "CONSTITUENT"), new SimpleLabelNodeExtractor()));
        extractors.add(new ConcatenationNodeExtractor(new SiblingFeatureExtractor("Parent", "HeadPos"), new SimpleLabelNodeExtractor()));

        extractors.add(new ConcatenationNodeExtractor(new FirstPosExtractor(), new PartialPathExtractor(PartialPathExtractor.nodeToAncestor)));

        // The POS extractor is paired twice with a PP feature extractor, once with the "POS"
        // argument and once with "HEAD".
        extractors.add(new ConcatenationNodeExtractor(new POSExtractor(), new PPFeatureExtractor("POS")));
        extractors.add(new ConcatenationNodeExtractor(new POSExtractor(), new PPFeatureExtractor("HEAD")));

        return extractors;
    }

    /**
     * Returns a new set with first and last word, one lemma-and-path pair, tree distance, a
     * partial path, all sibling extractors, and two PP feature extractors.
     */
    public static Set<NodeExtractor> additionalSameerExtractors()
    {
        Set<NodeExtractor> extractors = new HashSet<NodeExtractor>();

        extractors.add(new FirstWordExtractor());
        extractors.add(new LastWordExtractor());
        extractors.add(new ConcatenationNodeExtractor(new PredicateLemmaExtractor(), new PredPathExtractor()));

        extractors.add(new OrdinalTreeDistance());

        extractors.add(new PartialPathExtractor(PartialPathExtractor.nodeToAncestor));

        // Siblings Rules
        extractors.addAll(SiblingFeatureExtractor.getAllExtractors());

        // The same PP feature extractor type is added with two different arguments, so both become
        // separate features.
        extractors.add(new PPFeatureExtractor("POS"));
        extractors.add(new PPFeatureExtractor("HEAD"));

        return extractors;
    }


    /**
     * Returns a new set of single extractors only; addAdditionalExtractors merges it into the
     * current set.
     */
    public static Set<NodeExtractor> additionalExtractors() {
        Set<NodeExtractor> extractors = new HashSet<NodeExtractor>();

        extractors.add(new NodeHeadPathLengthExtractor());
        extractors.add(new VerbHeadedPathExtractor());

        extractors.add(new SiblingFeatureExtractor("Parent", "CONSTITUENT"));

        extractors.add(new SemanticHeadWordExtractor());

        extractors.add(new PartialPathExtractor(PartialPathExtractor.ancestorToPred));
        extractors.add(new PartialPathExtractor(PartialPathExtractor.nodeToAncestor));

        // Unlike additionalClassificationExtractors, these synset extractors are added
        // unconditionally.
        extractors.add(new AnimateSynsetExtractor());
        extractors.add(new PredSynsetExtractor());

        extractors.add(new LevinClassExtractor());

        extractors.add(new SynsetExtractor());

        extractors.add(new SubSubcatExtractor());

        extractors.add(new ArgSubcatExtractor());
        extractors.add(new ArgSuperCat());

        return extractors;
    }

    /**
     * Builds the default extended extractor set.
     */
    protected void initExtractors() {
        // Replaces any previous set; 100 is only the initial capacity of the HashSet.
        extractors = new HashSet<NodeExtractor>(100);

        extractors.add(new PredicateLemmaExtractor()); // predicate stem
        extractors.add(new HeadWordExtractor()); // head word of the constituent

        extractors.add(new PredPathExtractor());

        extractors.add(new VoiceExtractor());
        extractors.add(new PositionExtractor());
        extractors.add(new SubcatExtractor());

        extractors.add(new POSPrepNodeExtractor());

        // With BASELINE set, the set stops here: the seven shared extractors above plus the simple
        // phrase-type label, and none of the extended, paired or sibling extractors below.
        if (BASELINE) {
            extractors.add(new SimpleLabelNodeExtractor());  //phrase type of the constituent
            return;
        }

        // The extended set uses the label-with-preposition phrase type in place of the simple
        // label used in the baseline branch.
        extractors.add(new LabelPrepNodeExtractor());

        // addAdditionalExtractors adds to the set that was just created above, so it must run
        // after the assignment at the top of this method.
        addAdditionalExtractors();

        // Selected pairs are checked first, matching init, where POLY2Sel wins over POLY2All.
        if (POLY2Sel) {
            extractors.addAll(getSelectedExtendedPairs());
        } else if (POLY2All) {
            addPairs(extractors);
        }

        // every sibling feature except the lexicalized head word
        for (int i = 0; i < SiblingFeatureExtractor.siblingStrings.length; i++) {
            for (int j = 0; j < SiblingFeatureExtractor.featureStrings.length; j++) {
                // Every pairing of a sibling position with a feature name is visited, so the
                // number added is the number of positions times the number of feature names that
                // pass the check.
                String sib = SiblingFeatureExtractor.siblingStrings[i];
                String feat = SiblingFeatureExtractor.featureStrings[j];
                if (feat != "HeadWord") {
                    extractors.add(new SiblingFeatureExtractor(sib, feat));
                }
            }
        }
    }

    // remove most of the lexicalized features
    public void useUnlexicalizedFeatures() {
        // Replaces the current set. Head word, predicate lemma and sibling head words are not
        // included, while part-of-speech, path, subcategorization and synset extractors are.
        extractors = new HashSet<NodeExtractor>();

        extractors.add(new PredPathExtractor());

        extractors.add(new VoiceExtractor());
        extractors.add(new PositionExtractor());
        extractors.add(new SubcatExtractor());

        extractors.add(new POSPrepNodeExtractor());
        extractors.add(new LabelPrepNodeExtractor());

        extractors.add(new POSExtractor());
        extractors.add(new GrammaticalRelationExtractor());

        extractors.add(new VerbHeadedPathExtractor());

        extractors.add(new FirstPosExtractor());
        extractors.add(new LastPosExtractor());

        // The parent sibling features use only head POS and constituent label, leaving out the
        // head word.
        extractors.add(new SiblingFeatureExtractor("Parent", "HeadPos"));
        extractors.add(new SiblingFeatureExtractor("Parent", "CONSTITUENT"));

        extractors.add(new SemanticHeadPosExtractor());

        extractors.add(new PartialPathExtractor(PartialPathExtractor.ancestorToPred));
        extractors.add(new PartialPathExtractor(PartialPathExtractor.nodeToAncestor));

        extractors.add(new AnimateSynsetExtractor());
        extractors.add(new PredSynsetExtractor());

        extractors.add(new LevinClassExtractor());

        extractors.add(new SynsetExtractor());

        extractors.add(new SubSubcatExtractor());

        extractors.add(new ArgSubcatExtractor());
        extractors.add(new ArgRelativeSubcatExtractor());
        extractors.add(new ArgSuperCat());

    }

}
