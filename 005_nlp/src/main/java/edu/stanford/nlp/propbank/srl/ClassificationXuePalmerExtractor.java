/*
 * Builds the set of node feature extractors used for semantic role classification from a boolean
 * option array. setOption maps option strings to fixed indices of flags. setFromFlags copies those
 * entries into the named boolean fields. init reads the fields to decide which extractors go into
 * the inherited extractors set, either alone or joined in pairs by ConcatenationNodeExtractor.
 * Only the flags are persisted: save writes them before the inherited core data, and read restores
 * them in the same order and then rebuilds the extractors.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Timing;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class ClassificationXuePalmerExtractor extends FlatFeatureExtractor implements Serializable {
    private static final long serialVersionUID = -3837356378619363149L;

    /**
     * Option switches indexed by the ...N constants below. The named boolean fields mirror these
     * only after setFromFlags runs, so changing an entry here has no effect on the extractors
     * until init runs again.
     */
    boolean[] flags = new boolean[100];

    boolean  USEFRAME = false;
    boolean ADDCONJ = false;
    boolean ADDCONST = false;
    boolean ADDPP = false;
    boolean ADDFirstNoun = false;
    boolean useAdditional = false;
    boolean useOurAdditional = false;
    boolean useAdditionalSameer = false;
    boolean useOurAdditionalMod = false;
    boolean useOurACLAdditional = false;
    boolean useOurACLModifiedAdditional = false;
    boolean notUseBaseline = false;
    boolean useMinimalId = false;
    boolean useModel1 = false;
    boolean useModelCP = false;
    boolean usePath = false;
    boolean useLeafPathDerivs = false;
    boolean useAdditionalSameerMod = false;
    boolean useCONLL;
    boolean useInfinitivalTransformer;
    boolean useProjected;
    boolean useNER;
    boolean useARGMSpecific;
    /**
     * Positions in flags for each option. save and read persist the array by position, so
     * renumbering a constant makes previously saved models load with different options.
     */
    static final int ADDCONJN = 0;
    static final int ADDCONSTN = 1;
    static final int ADDPPN = 2;
    static final int useAdditionalSameerN = 3;
    static final int useOurAdditionalN = 4;
    static final int useOurAdditionalSameerN = 5;
    static final int useOurAdditionalModN = 6;
    static final int useAdditionalN = 7;
    /**
     * No option string in setOption sets this index; it is true only when the flags array already
     * carries it, through the boolean[] constructor, the copy constructor or read.
     */
    static final int USEFRAMEN = 8;
    static final int useOurACLAdditionalN = 9;
    static final int useOurACLModifiedAdditionalN = 10;
    static final int notUseBaselineN = 11;
    static final int useMinimalIdN = 12;
    static final int useModel1N = 13;
    static final int useModelCPN = 14;
    static final int usePathN = 15;
    static final int useLeafPathDerivsN = 16;
    static final int useAdditionalSameerModN = 17;
    static final int useCONLLN = 19;
    static final int useInfinitivalTransformerN = 20;
    static final int useNERN = 21;
    static final int useARGMSpecificN = 22;
    static final int useProjectedN = 23;
    static final int ADDFirstNounN = 24;

    /**
     * Length of a fresh flags array and initial capacity of the extractor set built in init.
     */
    static final int NUM_FLAGS = 100;


    /**
     * Unlike the other two constructors, this one does not call init, so no extractors are built
     * here.
     */
    public ClassificationXuePalmerExtractor() {
        stringIndex = new HashIndex();
    }

    /**
     * Only records the option in flags; the fields and extractors stay as they were until init
     * runs.
     */
    public void setOption(String option) {
        flags = setOption(option, flags);
    }
    /**
     * Sets the index of one recognised option in cFlags and returns the same array, changed in
     * place. Options are matched exactly and case-sensitively, so "-useOurAdditional" never
     * matches "-useOurAdditionalMod". For example "-pp" sets cFlags[2]. An unknown option is
     * reported on standard error and leaves the array unchanged.
     */
    public static boolean[] setOption(String option, boolean[] cFlags) {

        if (option.equals("-conj"))
        {cFlags[ClassificationXuePalmerExtractor.ADDCONJN] = true;return cFlags;}

        if (option.equals("-pp"))
            {cFlags[ClassificationXuePalmerExtractor.ADDPPN] = true;return cFlags;}

        if (option.equals("-fn"))
        {cFlags[ADDFirstNounN] = true; return cFlags;}

        if (option.equals("-const"))
        {cFlags[ClassificationXuePalmerExtractor.ADDCONSTN] = true; return cFlags;}

        if (option.equals("-useAdditional"))
        {cFlags[ClassificationXuePalmerExtractor.useAdditionalN] = true; return cFlags;}

        if (option.equals("-notUseBaseline"))
        {cFlags[notUseBaselineN] = true;return cFlags; }

        if (option.equals("-useMinimalId"))
        {cFlags[useMinimalIdN] = true; return cFlags;}

        if (option.equals("-useLeafPaths"))
        {cFlags[useLeafPathDerivsN] = true; return cFlags;}

        if (option.equals("-useModel1"))
        {cFlags[useModel1N] = true;return cFlags; }

        if (option.equals("-useModelCP"))
        {cFlags[useModelCPN] = true;return cFlags; }

        if (option.equals("-usePath"))
        {cFlags[usePathN] = true;return cFlags; }

        if (option.equals("-useOurAdditionalMod"))
        {cFlags[useOurAdditionalModN] = true; return cFlags;}

        if (option.equals("-useOurAdditional"))
        {cFlags[useOurAdditionalN] = true; return cFlags;}

        if (option.equals("-useOurACLAdditional"))
        {cFlags[useOurACLAdditionalN] = true; return cFlags;}

        if (option.equals("-useOurACLModifiedAdditional"))
        {cFlags[useOurACLModifiedAdditionalN] = true; return cFlags;}

        if (option.equals("-useSameerAdditional"))
        {cFlags[useAdditionalSameerN] = true; return cFlags;}

        if (option.equals("-useSameerAdditionalMod"))
        {cFlags[useAdditionalSameerModN] = true; return cFlags;}

        if (option.equals("-useCONLL"))
        {cFlags[useCONLLN] = true; return cFlags;}

        if (option.equals("-useProjected"))
        {cFlags[useProjectedN] = true; return cFlags;}

        if (option.equals("-useARGMSpecific"))
        {cFlags[useARGMSpecificN] = true; return cFlags;}

        if (option.equals("-useNER"))
        {cFlags[useNERN] = true; return cFlags;}

        if (option.equals("-useInfinitivalTransformer"))
        {cFlags[useInfinitivalTransformerN] = true; return cFlags;}

        System.err.println("unrecognized flag " + option);
        return cFlags;

    }

   /**
    * Copies every flag that has a named field from the array into that field; init and read call
    * this before deciding which extractors to build.
    */
   void setFromFlags() {
       ADDCONJ = flags[ADDCONJN];
       ADDCONST = flags[ADDCONSTN];
       ADDPP = flags[ADDPPN];
       useAdditional = flags[useAdditionalN];
       useOurAdditional = flags[useOurAdditionalN];
       useOurAdditionalMod = flags[useOurAdditionalModN];
       useAdditionalSameer = flags[useAdditionalSameerN];
       useAdditionalSameerMod = flags[useAdditionalSameerModN];
       useAdditional = flags[useAdditionalN];
       useOurACLAdditional = flags[useOurACLAdditionalN];
       useOurACLModifiedAdditional = flags[useOurACLModifiedAdditionalN];
       notUseBaseline = flags[notUseBaselineN];
       useMinimalId = flags[useMinimalIdN];
       USEFRAME = flags[USEFRAMEN];
       useModel1 = flags[useModel1N];
       useModelCP = flags[useModelCPN];
       usePath = flags[usePathN];
       useCONLL = flags[useCONLLN];
       useProjected = flags[useProjectedN];
       useARGMSpecific = flags[useARGMSpecificN];
       useNER = flags[useNERN];
       useInfinitivalTransformer = flags[useInfinitivalTransformerN];
       useLeafPathDerivs = flags[useLeafPathDerivsN];
       ADDFirstNoun = flags[ADDFirstNounN];
     
   }

    /**
     * Copies base's flags entry by entry into this instance's own 100-entry array, so later
     * setOption calls on either object do not affect the other, and then builds the extractors.
     */
    public ClassificationXuePalmerExtractor(ClassificationXuePalmerExtractor base) {
        this();
        for (int j = 0; j < flags.length; j++)
            flags[j] = base.flags[j];
        init();
    }
    /**
     * Keeps a reference to the caller's array rather than copying it, so setOption on this
     * instance also writes into the caller's array.
     */
    public ClassificationXuePalmerExtractor(boolean[] flags) {
        this();
        this.flags = flags;
        init();
    }



    @Override
    public void read(DataInputStream in) throws IOException {
        // Reads the stored flag count, then that many booleans, then the inherited core data, in
        // the order save writes them. The fields are set before readCore, and the extractors are
        // rebuilt after it; the load time goes to standard error.
        Timing t = new Timing();
        int num = in.readInt();
        flags = new boolean[num];
        for (int j = 0; j < num; j++)
            flags[j] = in.readBoolean();
        setFromFlags();
        readCore(in);
        init();

        System.err.println("Loaded " + this + " [" + t.toSecondsString() + " sec].");
    }

    @Override
    public void save(DataOutputStream out) throws IOException {
        // Writes the flag count first so that read can size the array, then every flag, then the
        // core data.
        out.writeInt(flags.length);
        for (int j = 0; j < flags.length; j++)
            out.writeBoolean(flags[j]);
        saveCore(out);
    }

    @Override
    protected void init() {
        setFromFlags();
        // Replaces any earlier set. Being a HashSet, it stores once any extractor that is equal,
        // by its equals and hashCode, to one already present.
        extractors = new HashSet<NodeExtractor>(NUM_FLAGS);

        // basic Xue-Palmer
        if (!notUseBaseline) {
            extractors.add(new PredicateLemmaExtractor());
            extractors.add(new HeadWordExtractor());
            extractors.add(new PredPathExtractor());
            extractors.add(new VoiceExtractor());
            extractors.add(new PositionExtractor());
            extractors.add(new SubcatExtractor());
            extractors.add(new SimpleLabelNodeExtractor());
        }
        // conjunctions
        if (ADDCONJ) {
            // Each pair yields one feature whose value is both parts' values joined by
            // ConcatenationNodeExtractor's separator.
            extractors.add(new ConcatenationNodeExtractor(new PredicateLemmaExtractor(), new HeadWordExtractor()));
            extractors.add(new ConcatenationNodeExtractor(new PredicateLemmaExtractor(), new SimpleLabelNodeExtractor()));
            extractors.add(new ConcatenationNodeExtractor(new VoiceExtractor(), new PositionExtractor()));
        }
        // Information from PP nodes
        if (ADDPP) {
            extractors.add(new HeadOfPPParentExtractor());
            // The lemma and PP-head pair is added only when both the PP and the conjunction
            // options are on.
            if (ADDCONJ) {
                extractors.add(new ConcatenationNodeExtractor(new PredicateLemmaExtractor(), new HeadOfPPParentExtractor()));
            }
        }
        if (ADDFirstNoun)
        {
               extractors.add(new ChildLabelExtractor(2));
            if (ADDCONJ) {
               // With conjunctions on, pairs the predicate lemma with PPFeatureExtractor's "HEAD"
               // feature.
               extractors.add(new ConcatenationNodeExtractor(new PredicateLemmaExtractor(), new PPFeatureExtractor("HEAD")));

            }

        }
        // constituent features
        if (ADDCONST) {
            extractors.add(new FirstPosExtractor());
            extractors.add(new LastPosExtractor());
            extractors.add(new POSExtractor());
            extractors.add(new SiblingFeatureExtractor("LEFT", "CONSTITUENT"));
        }

       if (useAdditional)
       {
            addAdditionalExtractors();

              // Prints every extractor in the set so far, including those added by earlier
              // options, to standard output.
              for (Object o : extractors)
                  System.out.println(o);
           }
       if (useAdditionalSameer)
           addAdditionalSameerExtractors();

       if (useAdditionalSameerMod)
           addAdditionalSameerModExtractors();

        // our additions
       if (useOurAdditional)
           ourAdditionalExtractors();

       if (useOurAdditionalMod)
           ourAdditionalKristinaModExtractors();

       if (useOurACLAdditional)
           ourACLAdditional();

       if (useOurACLModifiedAdditional)
           ourACLModifiedAdditional();

        if (useMinimalId)
            ourMinimalIdExtractors();

        if (useLeafPathDerivs)
            leafPathExtractors();

        if (useInfinitivalTransformer)
        {
            // Sets a static switch on SRLTransformer, so it applies to every user of that class in
            // the process; nothing here turns it back off.
            SRLTransformer.useInfinitivalTransformer = true;
            extractors.add(new InfinitivalPathBackoffExtractor());
        }

        // Built regardless of options. Under useCONLL, missingSubject is used as a standalone
        // feature and also as the second half of two concatenations.
        NodeExtractor missingSubject = new IsMissingSubject();
        NodeExtractor isInf = new IsPredicateInfinitival();

        if (useCONLL)
        {
            extractors.add(new IsTemporal());
            extractors.add(missingSubject);
            extractors.add(new ConcatenationNodeExtractor(new PredPathExtractor(),missingSubject));
            // The projected path is joined only with missingSubject and is not added on its own.
            PredRootNodeExtractor projectedPath = new ProjectedPathExtractor();
            extractors.add(new ConcatenationNodeExtractor(projectedPath,missingSubject));
        }

        if (useProjected)
        {
        }

        if (useARGMSpecific)
        {
            // isSmall and isExtent are each added alone and also joined with a discourse or a
            // number indicator.
            NodeExtractor isSmall = new IsSmallPhrase();
            NodeExtractor isExtent = new ExtentIndicator();
            extractors.add(isSmall);
            extractors.add(new ConcatenationNodeExtractor(isSmall,new DiscourseIndicator()));
            extractors.add(isExtent);
            extractors.add(new ConcatenationNodeExtractor(isExtent,new NumberIndicator()));

        }

        if (useNER)
            extractors.add(new NERExtractor());



        if (USEFRAME) {
            // Two frame features: voice plus lemma plus a PredRootListNodeExtractor over
            // constituent labels, and voice plus that same kind of list.
            extractors.add(new ConcatenationNodeExtractor(new ConcatenationNodeExtractor(new VoiceExtractor(), new PredicateLemmaExtractor()), new PredRootListNodeExtractor(new SimpleLabelNodeExtractor(), new SimpleLabelNodeExtractor())));
            extractors.add(new ConcatenationNodeExtractor(new VoiceExtractor(), new PredRootListNodeExtractor(new SimpleLabelNodeExtractor(), new SimpleLabelNodeExtractor())));
        }
        if (useModel1)
        {
            // The model lists are merged into the set, so any element equal to one already there
            // is not added again.
            extractors.addAll(getModel1Extractors());
        }

        if (useModelCP)
        {
            extractors.addAll(getModelCPExtractors());
        }

        if (usePath)
        {
            extractors.addAll(getPathExtractors());
        }




       }

    /**
     * Returns the Model 1 list, starting with an EmptyExtractor and growing combinations step by
     * step. Voice is joined with the lemma, position is put in front of that, and the phrase label
     * in front of both. Finally the predicate path and subcat are each joined with the
     * phrase+voice+position and the phrase+voice+position+lemma combinations. The single position
     * and phrase instances are shared by several concatenations.
     */
    ArrayList<NodeExtractor> getModel1Extractors()
    {
        ArrayList<NodeExtractor> extractors = new ArrayList<NodeExtractor>();


        NodeExtractor position   = new PositionExtractor();
        extractors.add(new EmptyExtractor());
        extractors.add(new PredicateLemmaExtractor());
        extractors.add(new HeadWordExtractor());
        extractors.add(new ConcatenationNodeExtractor(new HeadWordExtractor(), new PredicateLemmaExtractor()));
        extractors.add(new VoiceExtractor());

        NodeExtractor voicePred = new ConcatenationNodeExtractor(new VoiceExtractor(), new PredicateLemmaExtractor());
        extractors.add(voicePred);

        // Its value is the position value, the separator, the voice value, the separator, and then
        // the lemma value.
        NodeExtractor voicePosPred  = new ConcatenationNodeExtractor(position, voicePred);

        extractors.add(voicePosPred);

        NodeExtractor voicePos  = new ConcatenationNodeExtractor(position, new VoiceExtractor());

        extractors.add(voicePos);

        NodeExtractor phrase = new SimpleLabelNodeExtractor();

        NodeExtractor phraseVoicePosPred = new ConcatenationNodeExtractor(phrase, voicePosPred);
        extractors.add(phraseVoicePosPred);

        NodeExtractor phraseVoicePos = new ConcatenationNodeExtractor(phrase, voicePos);
        extractors.add(phraseVoicePos);


        extractors.add(new ConcatenationNodeExtractor( new PredPathExtractor(), phraseVoicePos));
        extractors.add(new ConcatenationNodeExtractor( new PredPathExtractor(), phraseVoicePosPred));

        extractors.add(new ConcatenationNodeExtractor( new SubcatExtractor(), phraseVoicePos));
        extractors.add(new ConcatenationNodeExtractor( new SubcatExtractor(), phraseVoicePosPred));

        return extractors;

    }

    /**
     * Returns path-based features: joined combinations of the label with its PP parent, the head
     * path length, verb-headed paths and partial paths, plus whatever getPairs builds from the
     * node-to-ancestor partial path and SiblingFeatureExtractor's non-lexical extractors.
     */
    ArrayList<NodeExtractor> getPathExtractors()
    {
        ArrayList<NodeExtractor> extractors = new ArrayList<NodeExtractor>();

        extractors.add(new EmptyExtractor());
        // Label with PP parent, head path length and semantic-head verb path, joined with the
        // partial path from the ancestor to the predicate.
        extractors.add(new ConcatenationNodeExtractor(new ConcatenationNodeExtractor(new LabelNodePPParentExtractor(),
                new ConcatenationNodeExtractor(new NodeHeadPathLengthExtractor(), new VerbSemanticHeadedPathExtractor())),
                new PartialPathExtractor(PartialPathExtractor.ancestorToPred)));

        extractors.add(new PartialPathExtractor(PartialPathExtractor.nodeToAncestor));

        extractors.add(new ConcatenationNodeExtractor(new SimpleLabelNodeExtractor(), new HeadOfPPParentExtractor()));
        extractors.add(new ConcatenationNodeExtractor(
                new ConcatenationNodeExtractor(new SimpleLabelNodeExtractor(), new PredicateLemmaExtractor()),
                new HeadOfPPParentExtractor()));


        extractors.add(new ConcatenationNodeExtractor(new LabelNodePPParentExtractor(),
                new ConcatenationNodeExtractor(new NodeHeadPathLengthExtractor(), new VerbHeadedPathExtractor())));

        extractors.add(new ConcatenationNodeExtractor(new LabelNodePPParentExtractor(),
                new ConcatenationNodeExtractor(new NodeHeadPathLengthExtractor(),
                        new VerbSemanticHeadedPathExtractor())));
        extractors.addAll(getPairs(new PartialPathExtractor(PartialPathExtractor.nodeToAncestor), SiblingFeatureExtractor.getAllNonLexExtractors()));
        return extractors;

    }

    /**
     * Returns combinations built around label+position, extended first with the head of the PP
     * parent and then with the predicate path, each paired with voice and with lemma+voice.
     */
    ArrayList<NodeExtractor> getModelCPExtractors()
    {
        ArrayList<NodeExtractor> extractors = new ArrayList<NodeExtractor>();

        NodeExtractor position = new PositionExtractor();
        NodeExtractor labelPos = new ConcatenationNodeExtractor(new SimpleLabelNodeExtractor(), position);

        NodeExtractor hppLabelPos = new
                ConcatenationNodeExtractor(new HeadOfPPParentExtractor(), labelPos);

        NodeExtractor pathHppLabelPos =
                new ConcatenationNodeExtractor(new PredPathExtractor(), hppLabelPos);

        NodeExtractor voice = new VoiceExtractor();

        // subcatVoice is the same object as voice, so the pairs built with subcatVoice produce the
        // same values as those built with voice.
        NodeExtractor subcatVoice = voice;
        NodeExtractor subcatVoiceLemma =
                new ConcatenationNodeExtractor(new PredicateLemmaExtractor(), subcatVoice);

        extractors.add(new ConcatenationNodeExtractor(labelPos, voice));
        extractors.add(new ConcatenationNodeExtractor(labelPos, subcatVoice));
        extractors.add(new ConcatenationNodeExtractor(labelPos, subcatVoiceLemma));


        extractors.add(new ConcatenationNodeExtractor(hppLabelPos, subcatVoice));
        extractors.add(new ConcatenationNodeExtractor(hppLabelPos, subcatVoiceLemma));

        extractors.add(new ConcatenationNodeExtractor(pathHppLabelPos, voice));
        extractors.add(new ConcatenationNodeExtractor(pathHppLabelPos, subcatVoice));
        extractors.add(new ConcatenationNodeExtractor(pathHppLabelPos, subcatVoiceLemma));

        return extractors;

    }

    @Override
    public String toString() {
        return "ClassificationXuePalmerExtractor[ADDCONJ=" + ADDCONJ + " ADDPP=" + ADDPP + " ADDCONST=" + ADDCONST+ " frame=" + USEFRAME + " additional=" + useAdditional + " sameer=" + useAdditionalSameer + " ourAdditional=" + useOurAdditional + " ourAdditionalModified=" + useOurAdditionalMod + " ourACLAdditional=" + useOurACLAdditional + " ourACLAdditionalModified=" + useOurACLModifiedAdditional+ " pathFeatures=" + usePath +" useCoNLL=" + useCONLL + "]";
    }


    /**
     * Delegates unchanged to the inherited implementation.
     */
    @Override
    Collection getFeaturesCollection(Tree tree) {
        return super.getFeaturesCollection(tree);

    }
}
