/*
 * Turns one predicate together with a complete labelled set of its arguments into sparse "joint"
 * features for scoring the whole set. Arguments are first split into those at or before the
 * predicate and those after it, each side kept in tree order. Several feature families are then
 * built from these ordered lists: repeated labels, the whole label sequence, adjacent label pairs,
 * and per-argument frames. Each family is chosen by a boolean flag. Every feature is an IntTuple
 * of positions in the shared string index `indexWords`, counted in a ClassicCounter. That index,
 * together with most of the flags, is written by save and restored by read.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.Sentence;
import edu.stanford.nlp.process.Morphology;
import edu.stanford.nlp.propbank.ArgumentSetTransformer;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.tregex.TregexMatcher;
import edu.stanford.nlp.trees.tregex.TregexPattern;
import edu.stanford.nlp.util.CollectionValuedMap;
import edu.stanford.nlp.util.Filter;
import edu.stanford.nlp.util.Generics;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.util.IntTuple;
import edu.stanford.nlp.util.Pair;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extracts sequences of arguments
 */

public class SequenceExtractor extends AbstractJointFeatureExtractor {

  /**
   * Flags that select feature families and variants. WHSEQ, REPETITION, BIGRAM, the FRAME flags,
   * ADDPRIOR and ADDTREE gate families in getFeatures. The ARG* flags choose which argument
   * extractors are used. The PRED* flags choose which predicate variants the bigram and
   * whole-sequence features emit. Only the eleven flags handled by save and read survive
   * serialization; the rest keep their defaults after read.
   */
  boolean WHSEQ = true;
  boolean REPETITION = true;
  boolean BIGRAM = true;
  boolean PREDWORD = false;
  boolean PREDPOS = false;
  boolean PREDEMPTY = false;
  boolean PREDSUBCAT = false;
  boolean ARGEMPTY = false;
  boolean ARGPT = false;
  boolean ARGPTPOS = false;
  boolean ADDPRIOR = false;
  boolean ADDTREE = false;
  boolean FRAME1Feature = false;
  boolean FRAMESubcatFeature = false;
  boolean simpleLabel = true;
  boolean LEFTRIGHTWHSEQ = true;
  boolean LEFTRIGHTFRAME = true;

  boolean FRAME2Feature = false;
  boolean FRAME3Feature = false;

  //If true only the core arguments are used for the sequence features
  boolean COREONLYSEQ = true;

  /**
   * Fixed tokens that are spliced into sequences. They pass through append like any other string,
   * so each one takes an ordinary slot in indexWords.
   */
  static String ARGM = "ARGM";
  static String AND = "&&";
  static String STUFF = "+";
  static String FIELDSEP = "_";
  static String PRED = "rel";
  static String REP = "rep:";
  static String WHL = "whole:";

  /**
   * Key of the single real-valued prior feature; getFeatures gives it the value of `score`.
   */
  static String PRIOR = "prior";

  /**
   * Used only by getLemma. Every constructor creates one.
   */
  Morphology m;

  /**
   * Weight of the PRIOR feature. getFeatures(SortedSequenceAssignment) stores exp of the
   * assignment's score here, while init(Tree, ...) stores the passed value as given.
   */
  double score;

  /**
   * Writes eleven flags in a fixed order and then the index strings in index order. read must
   * consume them in exactly this order, or every later field is misread.
   */
  @Override
  public void save(DataOutputStream dOS) throws IOException {
    dOS.writeBoolean(COREONLYSEQ);
    dOS.writeBoolean(WHSEQ);
    dOS.writeBoolean(REPETITION);
    dOS.writeBoolean(BIGRAM);
    dOS.writeBoolean(FRAME1Feature);
    dOS.writeBoolean(FRAME2Feature);
    dOS.writeBoolean(FRAME3Feature);
    dOS.writeBoolean(FRAMESubcatFeature);
    dOS.writeBoolean(ADDPRIOR);
    dOS.writeBoolean(ARGPT);
    dOS.writeBoolean(simpleLabel);
    // Writing the strings in index order lets read rebuild them with the same integer ids, so
    // IntTuple features learned before saving still mean the same thing.
    List<String> strings = indexWords.objectsList();
    dOS.writeInt(strings.size());
    for (String next : strings) {
      dOS.writeUTF(next);
    }
  }

  /**
   * Restores the state written by save. It must run before features are extracted on an instance
   * built with the no-argument constructor.
   */
  @Override
  public void read(DataInputStream dOS) throws IOException {
    COREONLYSEQ = dOS.readBoolean();
    WHSEQ = dOS.readBoolean();
    REPETITION = dOS.readBoolean();
    BIGRAM = dOS.readBoolean();
    FRAME1Feature = dOS.readBoolean();
    FRAME2Feature = dOS.readBoolean();
    FRAME3Feature = dOS.readBoolean();
    FRAMESubcatFeature = dOS.readBoolean();
    ADDPRIOR = dOS.readBoolean();
    ARGPT = dOS.readBoolean();
    simpleLabel = dOS.readBoolean();
    // init also sets PREDEMPTY and ARGEMPTY to true and picks ptExtractor from simpleLabel. That
    // is why the extractor is not stored itself. The argument order here must match init's
    // parameter list.
    init(ADDPRIOR, COREONLYSEQ, WHSEQ, REPETITION, BIGRAM, ARGPT, simpleLabel, FRAME1Feature,
            FRAME2Feature, FRAME3Feature, FRAMESubcatFeature);
    // The index is replaced, not merged. Strings are added in the saved order, so string k gets id
    // k, provided the file holds no duplicates.
    indexWords = new HashIndex<String>();
    int size = dOS.readInt();
    System.err.println("Size of index of sequence extractor " + size);
    for (int i = 0; i < size; i++) {
      String str = dOS.readUTF();
      indexWords.add(str);
    }
  }

  /**
   * Entry point for one candidate assignment. setParams must run first because it fills the
   * predicate, tree and argument lists that every feature method reads.
   */
  @Override
  public ClassicCounter<Serializable> getFeatures(SortedSequenceAssignment sa) {
    setParams(sa);
    score = Math.exp(sa.score());
    // The Tree argument is ignored by getFeatures(Tree); all input comes from the fields set just
    // above.
    return getFeatures((Tree) null);
  }

  /**
   * Swaps in another phrase-type extractor. Call it after init or the full constructor, since both
   * overwrite ptExtractor.
   */
  void setAnnotatePPS() {
    ptExtractor = new LabelPrepNodeExtractor();
  }

  String getLemma(String word, String pos) {
    return m.lemma(word, pos);
  }

  /**
   * Same field setup as the eleven-flag constructor, used by read to restore an instance from
   * saved flags.
   */
  void init(boolean USEPRIOR, boolean COREONLY, boolean WHSEQ, boolean REPETITION, boolean BIGRAM,
            boolean argpt, boolean simpleLabel, boolean frame1, boolean frame2, boolean frame3,
            boolean framesubcat) {
    COREONLYSEQ = COREONLY;
    this.WHSEQ = WHSEQ;
    this.REPETITION = REPETITION;
    this.BIGRAM = BIGRAM;
    FRAME1Feature = frame1;
    FRAME2Feature = frame2;
    FRAME3Feature = frame3;
    FRAMESubcatFeature = framesubcat;
    ADDPRIOR = USEPRIOR;
    // These two are forced on whenever this setup runs. As a result, the whole-sequence and bigram
    // families always use the empty-valued argument extractor, and always emit the variant without
    // predicate word or tag.
    PREDEMPTY = true;
    ARGEMPTY = true;
    ARGPT = argpt;
    m = new Morphology();
    this.simpleLabel = simpleLabel;

    // simpleLabel picks the extractor whose values become the phrase-type tokens in repetition,
    // sequence and frame features.
    if (simpleLabel)
      ptExtractor = new SimpleLabelNodeExtractor();
    else
      ptExtractor = new LabelNodePPParentExtractor();

  }

  /**
   * Duplicates init's assignments field for field. Changes to one should be copied to the other so
   * built and restored extractors behave alike.
   */
  public SequenceExtractor(boolean USEPRIOR, boolean COREONLY, boolean WHSEQ, boolean REPETITION,
                           boolean BIGRAM, boolean argpt, boolean simpleLabel, boolean frame1,
                           boolean frame2, boolean frame3, boolean framesubcat) {
    COREONLYSEQ = COREONLY;
    this.WHSEQ = WHSEQ;
    this.REPETITION = REPETITION;
    this.BIGRAM = BIGRAM;
    FRAME1Feature = frame1;
    FRAME2Feature = frame2;
    FRAME3Feature = frame3;
    FRAMESubcatFeature = framesubcat;
    ADDPRIOR = USEPRIOR;
    PREDEMPTY = true;
    ARGEMPTY = true;
    ARGPT = argpt;
    m = new Morphology();
    this.simpleLabel = simpleLabel;

    if (simpleLabel)
      ptExtractor = new SimpleLabelNodeExtractor();
    else
      ptExtractor = new LabelNodePPParentExtractor();

  }

  /**
   * Leaves every flag at its field default and sets no extractor itself; read is expected to
   * complete the setup through init.
   */
  public SequenceExtractor() {
    m = new Morphology();
  }

  //Splits the arguments into those left and right of the predicate, in tree order
  private Pair<Pair<ArrayList<Tree>, ArrayList<String>>,
          Pair<ArrayList<Tree>, ArrayList<String>>> sortArgsEtc
  (Tree root, Tree predNode, Collection<Pair<String, Tree>> args) {

    // Buckets arguments by terminal position. Arguments starting at the same terminal share a
    // bucket and keep their relative order from the map's collection.
    CollectionValuedMap<Integer, Pair<String, Tree>> argPairs =
            new CollectionValuedMap<Integer, Pair<String, Tree>>();

    int maxVal = 0;
    for (Pair<String, Tree> p : args) {
      Tree node = p.second();
      // An argument's position is its terminal number in root. The loop below walks positions 0 to
      // the largest one seen, which yields left-to-right tree order.
      int pos = ArgNodeFeatureExtractor.getTermNum(root, node);
      if (pos > maxVal)
        maxVal = pos;
      argPairs.add(pos, p);
    }

    int posPred = ArgNodeFeatureExtractor.getTermNum(root, predNode);

    ArrayList<Tree> leftTrees = new ArrayList<Tree>();
    ArrayList<Tree> rightTrees = new ArrayList<Tree>();

    ArrayList<String> leftLabels = new ArrayList<String>();
    ArrayList<String> rightLabels = new ArrayList<String>();

    // Example: predicate at terminal 3, arguments at terminals 1 and 5 gives a left list holding
    // the argument at 1 and a right list holding the argument at 5.
    for (int i = 0; i <= maxVal; i++) {
      Collection<Pair<String, Tree>> p = argPairs.get(i);
      if (p.isEmpty())
        continue;
      for (Pair<String, Tree> lT : p) {
        // An argument whose terminal equals the predicate's is counted on the left side.
        if (i <= posPred) {
          leftTrees.add(lT.second());
          leftLabels.add(lT.first());
        } else {
          rightTrees.add(lT.second());
          rightLabels.add(lT.first());
        }
      }
    }

    // Sanity check only. A mismatch is printed, and the lists are still returned with whatever was
    // placed.
    int totalArgs = leftTrees.size() + rightTrees.size();
    if (args.size() != totalArgs) {
      System.err.println("error in size " + args.size() + " " + totalArgs);
    }
    return Generics.newPair(Generics.newPair(leftTrees, leftLabels),
            Generics.newPair(rightTrees, rightLabels));

  }


  /**
   * Alternate way to load one instance directly from a tree and argument set. Unlike
   * getFeatures(SortedSequenceAssignment), the score is stored as passed, not exponentiated.
   */
  void init(Tree root, Tree predNode, Collection<Pair<String, Tree>> args, double score) {
    this.predNode = predNode;
    this.root = root;

    Pair<Pair<ArrayList<Tree>, ArrayList<String>>,
            Pair<ArrayList<Tree>, ArrayList<String>>> argsLR = sortArgsEtc(root, predNode, args);

    Pair<ArrayList<Tree>, ArrayList<String>> leftPair = argsLR.first();
    Pair<ArrayList<Tree>, ArrayList<String>> rightPair = argsLR.second();

    leftArgNodes = leftPair.first();
    leftArgLabels = leftPair.second();

    rightArgNodes = rightPair.first();
    rightArgLabels = rightPair.second();

    this.score = score;
  }

  /**
   * Emits one feature per label that occurs at least twice. Each feature encodes where the copies
   * of that label sit relative to each other and to the predicate, written as gaps of "0"
   * (adjacent) or "1plus" (at least one argument between). buffer1 holds labels only; buffer2
   * appends the phrase type to each label. When ptOnly is true, only buffer2 features are kept.
   */
  ClassicCounter<Serializable> getSimpleRepetitionFeatures(boolean ptOnly) {

    ClassicCounter<Serializable> c = new ClassicCounter<Serializable>();

    // Labels from both sides are counted together, so a label seen once on each side still counts
    // as repeated.
    ClassicCounter<Object> labels = new ClassicCounter<Object>();
    for (Object key : leftArgLabels)
      labels.incrementCount(key, 1.0);
    for (Object key : rightArgLabels)
      labels.incrementCount(key, 1.0);

    // Gap tokens: "0" means no argument in between, "1plus" means one or more, and "REL" marks the
    // predicate's place.
    String zero = "0";
    String onePlus = "1plus";
    String rel = "REL";

    ((PredRootNodeExtractor) voiceExtractor).setParams(predNode, root);
    // voiceExtractor must be a PredRootNodeExtractor; it is cast and given the current predicate
    // and root before its value is read.
    String voice = voiceExtractor.value(predNode);

    if (ptExtractor instanceof PredRootNodeExtractor) {
      ((PredRootNodeExtractor) ptExtractor).setParams(predNode, root);
    }

    for (Iterator<Object> it = labels.keySet().iterator(); it.hasNext(); ) {
      Object label = it.next();

      // A label seen only once carries no repetition information and produces no feature.
      if (labels.getCount(label) == 1.0)
        continue;

      ArrayList<IntPair> positions = new ArrayList<IntPair>();
      ArrayList<Integer> buffer1 = new ArrayList<Integer>();
      ArrayList<Integer> buffer2 = new ArrayList<Integer>();

      // The two prefixes keep label-only and label-plus-phrase-type features apart even when the
      // rest of the sequence is equal.
      append(buffer1, "SREPLO");
      append(buffer2, "SREPLPT");
      append(buffer1, voice);
      append(buffer2, voice);

      // Only the index of each IntPair is used below; the second field is not read.
      for (int i = 0; i < leftArgLabels.size(); i++) {
        Object lab = leftArgLabels.get(i);
        if (lab.equals(label))
          positions.add(new IntPair(i, leftArgLabels.size() - i - 1));
      }
      int totalLeft = leftArgNodes.size();

      // The label does not occur on the left. The left side then reduces to one gap token, "0" if
      // there are no left arguments and "1plus" otherwise.
      if (positions.size() == 0) {
        append(buffer1, (totalLeft == 0) ? zero : onePlus);
        append(buffer2, (totalLeft == 0) ? zero : onePlus);
        append(buffer1, rel);
        append(buffer2, rel);
      } else {

        // Starting prevPos at -1 makes a copy at index 0 count as adjacent to the sentence edge.
        // Example: left labels ARG1, ARGM, ARG1 for label ARG1 give 0 ARG1 1plus ARG1 0 REL, where
        // the last gap is 0 because index 2 is the final left argument, next to the predicate.
        int prevPos = -1;
        for (int i = 0; i < positions.size(); i++) {
          IntPair iP = positions.get(i);
          int pos = iP.get(0);
          if (pos == prevPos + 1) {
            append(buffer1, zero);
            append(buffer2, zero);
          } else {
            append(buffer1, onePlus);
            append(buffer2, onePlus);
          }
          prevPos = pos;
          append(buffer1, label.toString());

          Tree argNode = leftArgNodes.get(pos);
          String pt = ptExtractor.value(argNode);

          append(buffer2, label + pt);

        }
        // The closing gap measures the distance from the last copy to the predicate.
        if (prevPos == leftArgLabels.size() - 1) {
          append(buffer1, zero);
          append(buffer2, zero);
        } else {
          append(buffer1, onePlus);
          append(buffer2, onePlus);
        }
        append(buffer1, rel);
        append(buffer2, rel);

      }

      // Right side: the first gap is measured from the predicate and the closing gap to the end of
      // the right list. No REL follows, since REL was already written.
      positions = new ArrayList<IntPair>();

      for (int i = 0; i < rightArgLabels.size(); i++) {
        Object lab = rightArgLabels.get(i);
        if (lab.equals(label))
          positions.add(new IntPair(i, i));
      }

      // Right-side example: right labels ARG1, ARG2 for label ARG1 give 0 ARG1 1plus.
      int totalRight = rightArgLabels.size();

      // Without a copy on the right, the right side collapses to a single gap token, just as on
      // the left.
      if (positions.size() == 0) {
        append(buffer1, (totalRight == 0) ? zero : onePlus);
        append(buffer2, (totalRight == 0) ? zero : onePlus);
      } else {

        int prevPos = -1;
        for (int i = 0; i < positions.size(); i++) {
          IntPair iP = positions.get(i);
          int pos = iP.get(0);
          if (pos == prevPos + 1) {
            append(buffer1, zero);
            append(buffer2, zero);
          } else {
            append(buffer1, onePlus);
            append(buffer2, onePlus);
          }
          prevPos = pos;
          append(buffer1, label.toString());

          Tree argNode = rightArgNodes.get(pos);
          String pt = ptExtractor.value(argNode);
          append(buffer2, label + pt);
        }
        if (prevPos == rightArgLabels.size() - 1) {
          append(buffer1, zero);
          append(buffer2, zero);
        } else {
          append(buffer1, onePlus);
          append(buffer2, onePlus);
        }
      }
      // Each IntTuple counts once. A label contributes at most one buffer2 feature and, when
      // ptOnly is false, one buffer1 feature.
      c.incrementCount(IntTuple.getIntTuple(buffer2));

      if (!ptOnly)
        c.incrementCount(IntTuple.getIntTuple(buffer1));
    }

    return c;
  }


  /**
   * For every label, including ones seen once, builds a pattern of that label's phrase types
   * around "rel". Every run of other arguments is collapsed into one "+" token. buffer2 also adds
   * each node's tag. Each label yields eight count increments: the base pattern, then extended
   * with an argument word, then with the predicate yield, then with the word again.
   */
  ClassicCounter<IntTuple> getRepetitionFeatures() {

    ClassicCounter<IntTuple> c = new ClassicCounter<IntTuple>();
    ClassicCounter<Object> labels = new ClassicCounter<Object>();
    for (Object key : leftArgLabels)
      labels.incrementCount(key, 1.0);
    for (Object key : rightArgLabels)
      labels.incrementCount(key, 1.0);
    // The predicate's label and every argument node's label must be CoreLabels for these casts to
    // work.
    String predPos = ((CoreLabel) predNode.label()).tag();
    String pred = Sentence.listToString(predNode.yield());

    if (ptExtractor instanceof PredRootNodeExtractor) {
      ((PredRootNodeExtractor) ptExtractor).setParams(predNode, root);
    }
    // addWord is never cleared, so word always holds the word of the last matching argument
    // processed for the current label.
    boolean addWord = true;
    String word = null;

    for (Iterator<Object> it = labels.keySet().iterator(); it.hasNext(); ) {
      Object label = it.next();

      ArrayList<Integer> buffer1 = new ArrayList<Integer>();
      ArrayList<Integer> buffer2 = new ArrayList<Integer>();

      // Both buffers start with REP, the label, a separator and the predicate tag, so patterns for
      // different labels or predicate tags never share a key.
      append(buffer1, REP);
      append(buffer1, label.toString());
      append(buffer1, FIELDSEP);
      append(buffer1, predPos);

      append(buffer2, REP);
      append(buffer2, label.toString());
      append(buffer2, FIELDSEP);
      append(buffer2, predPos);

      // prevStuff ensures that several consecutive non-matching arguments emit only one "+ &&"
      // pair. Example: labels ARG1, ARGM, ARGM, ARG1 for ARG1 give pt && + && pt &&.
      boolean prevStuff = false;

      // The left list is read in tree order, so the pattern keeps the surface order up to the
      // predicate.
      for (int no = 0; no < leftArgNodes.size(); no++) {
        if (!leftArgLabels.get(no).equals(label)) {
          if (!prevStuff) {
            append(buffer1, STUFF);
            append(buffer1, AND);
            append(buffer2, STUFF);
            append(buffer2, AND);
            prevStuff = true;
          }
          continue;
        }

        Tree argNode = leftArgNodes.get(no);
        String pt = ptExtractor.value(argNode);
        String pos = ((CoreLabel) argNode.label()).tag();
        if (addWord) {
          word = ((CoreLabel) argNode.label()).word();
        }
        append(buffer1, pt);
        append(buffer2, pt);
        append(buffer2, FIELDSEP);
        append(buffer2, pos);
        append(buffer1, AND);
        append(buffer2, AND);
        prevStuff = false;
      }
      // The predicate marker splits the pattern into its two sides. prevStuff is reset so that a
      // gap right after the predicate is marked again.
      append(buffer1, PRED);
      append(buffer1, AND);
      append(buffer2, PRED);
      append(buffer2, AND);
      prevStuff = false;
      for (int no = 0; no < rightArgNodes.size(); no++) {
        if (!rightArgLabels.get(no).equals(label)) {
          if (!prevStuff) {
            append(buffer1, STUFF);
            append(buffer1, AND);
            append(buffer2, STUFF);
            append(buffer2, AND);
            prevStuff = true;
          }
          continue;
        }
        Tree argNode = rightArgNodes.get(no);
        String pt = ptExtractor.value(argNode);
        String pos = ((CoreLabel) argNode.label()).tag();
        if (addWord) {
          word = ((CoreLabel) argNode.label()).word();
        }
        append(buffer1, pt);
        append(buffer2, pt);
        append(buffer2, FIELDSEP);
        append(buffer2, pos);
        append(buffer1, AND);
        append(buffer2, AND);
        prevStuff = false;
      }
      // Each buffer is extended and counted again, so shorter patterns stay present as back-off
      // features beside the longer ones.
      c.incrementCount(IntTuple.getIntTuple(buffer1), 1.0);
      c.incrementCount(IntTuple.getIntTuple(buffer2), 1.0);
      if (addWord) {
        append(buffer1, word);
        append(buffer2, word);
        c.incrementCount(IntTuple.getIntTuple(buffer1), 1.0);
        c.incrementCount(IntTuple.getIntTuple(buffer2), 1.0);
      }
      // pred is the predicate's yield joined into one string. The final extension adds the word a
      // second time after it.
      append(buffer1, pred);
      append(buffer2, pred);
      c.incrementCount(IntTuple.getIntTuple(buffer1), 1.0);
      c.incrementCount(IntTuple.getIntTuple(buffer2), 1.0);
      if (addWord) {
        append(buffer1, word);
        append(buffer2, word);
        c.incrementCount(IntTuple.getIntTuple(buffer1), 1.0);
        c.incrementCount(IntTuple.getIntTuple(buffer2), 1.0);
      }
    }

    return c;
  }

  /**
   * Checks whether the predicate's parent VP matches a passive pattern: a VP with a VBN or VBD
   * child, under a VP or SQ whose verb or auxiliary child is a form of be, get, become, feel, seem
   * or remain. Any exception, such as a missing parent or grandparent when the predicate sits
   * close to the root, is printed and the method returns false.
   */
  boolean isPassive() {
    boolean isPassive = false;
    try {

      //check if passive
      String tgrepPatternStr = "VP < VBN|VBD > (VP|SQ < (/^(VB|AUX)/ < /be|was|is|are|were" +
              "|been|being|'s|'re|'m|am|Been|Being|WAS|IS|get|got|getting|gets|Get|gotten" +
              "|become|became|felt|feels|feel|seems|seem|seemed|remains|remained|remain/))";
      // The pattern is compiled anew on each call, and this method runs once per bigram and once
      // per whole-sequence feature set.
      TregexPattern tgrepPattern = TregexPattern.compile(tgrepPatternStr);
      // The search starts at the grandparent so the parent VP itself can be a match. Only a match
      // equal to that exact parent marks the predicate passive; matches elsewhere under the
      // grandparent are ignored.
      Tree parentTree = predNode.parent(root);
      Tree grandParentTree = parentTree.parent(root);
      Tree start = grandParentTree;
      TregexMatcher m = tgrepPattern.matcher(start);
      while (m.find()) {
        if (m.getMatch().equals(parentTree)) {
          isPassive = true;
          break;
        }
      }
    } catch (Exception e) {
      // Failures are only printed, and the method falls through to return false.
      e.printStackTrace();
    }
    return isPassive;
  }

  /**
   * Maps a value to its id in indexWords, adding its toString form if it is new. Booleans become
   * "true" or "false" and numbers their decimal text. The index grows without bound as new strings
   * appear during extraction.
   */
  void append(ArrayList<Integer> list, Object word) {
    String word1 = word.toString();
    // Two values with equal toString forms share one id, whatever their types.
    if (!indexWords.contains(word1)) {
      indexWords.add(word1.intern());
    }
    list.add(indexWords.indexOf(word1));
  }

  /**
   * Interleaves each argument's extractor value with its label, inserts "rel" and the predicate
   * value, then does the same for the right side. ePred is always applied to the predNode field.
   */
  ArrayList<Integer> getSequence(NodeExtractor eArgs, NodeExtractor ePred,
                                 ArrayList<Tree> leftArgNodes, ArrayList<String> leftArgLabels,
                                 ArrayList<Tree> rightArgNodes, ArrayList<String> rightArgLabels) {

    ArrayList<Integer> buffer1 = new ArrayList<Integer>();

    for (int no = 0; no < leftArgNodes.size(); no++) {
      Tree argNode = leftArgNodes.get(no);
      String pt = eArgs.value(argNode);
      append(buffer1, pt);
      String label = leftArgLabels.get(no);
      append(buffer1, label);
    }

    // An empty argument list on either side simply leaves that side out. Example: one left
    // argument with value v and label A gives v A rel p.
    append(buffer1, PRED);
    append(buffer1, ePred.value(predNode));

    for (int no = 0; no < rightArgNodes.size(); no++) {
      Tree argNode = rightArgNodes.get(no);
      String pt = eArgs.value(argNode);
      append(buffer1, pt);
      String label = rightArgLabels.get(no);
      append(buffer1, label);
    }
    return buffer1;
  }

  /**
   * Produces one buffer per pair of neighbouring arguments in the combined left-then-right order,
   * so n arguments give n-1 buffers and fewer than two give none. Each buffer records both
   * members, whether more arguments exist before and after the pair, and where the pair lies
   * relative to the predicate.
   */
  Collection<ArrayList<Integer>> getBigramSequences(NodeExtractor eArgs,
                                                    ArrayList<Tree> leftArgNodes, ArrayList<String> leftArgLabels,
                                                    ArrayList<Tree> rightArgNodes, ArrayList<String> rightArgLabels) {

    Collection<ArrayList<Integer>> allBig = new ArrayList<ArrayList<Integer>>();

    int numLeft = leftArgNodes.size();
    int numRight = rightArgNodes.size();

    String bigram = "BIGRAM";

    // Example: two left and two right arguments give starts 0, 1 and 2, tagged LEFT, ACROSS and
    // RIGHT.
    for (int start = 0; start < numLeft + numRight - 1; start++) {
      ArrayList<Integer> buffer1 = new ArrayList<Integer>();

      append(buffer1, bigram);
      append(buffer1, eArgs.key());


      // The pair covers combined positions start and start+1. Any position at or beyond numLeft is
      // mapped into the right lists.
      for (int bno = start; bno < start + 2; bno++) {

        int index = bno;

        List<Tree> nodeList = leftArgNodes;
        List<String> labelsList = leftArgLabels;

        if (bno >= numLeft) {
          index = bno - numLeft;
          nodeList = rightArgNodes;
          labelsList = rightArgLabels;
        }

        Tree argNode = nodeList.get(index);
        String pt = eArgs.value(argNode);

        append(buffer1, pt);
        String label = labelsList.get(index);
        append(buffer1, label);
      }

      // hasLeft is true when an argument precedes the pair. With no left arguments it stays false
      // even when start is positive.
      boolean hasLeft = false;
      if (numLeft > 0 && start > 0)
        hasLeft = true;

      // hasRight is true when an argument follows the pair and the right list is non-empty.
      // Example: with four arguments, start 2 is the last pair and gets false.
      boolean hasRight = false;
      if (numRight > 0 && (start + 1 < numLeft + numRight - 1))
        hasRight = true;

      append(buffer1, hasLeft);
      append(buffer1, hasRight);

      // ACROSS is chosen when the pair's first member is the last left argument, so the predicate
      // lies between the two members. When numLeft is 0, every pair is RIGHT.
      String pos = "LEFT";
      if (start == numLeft - 1)
        pos = "ACROSS";
      if (start >= numLeft)
        pos = "RIGHT";

      append(buffer1, pos);

      allBig.add(buffer1);
    }
    return allBig;
  }

  /**
   * Adds the passive flag to each neighbouring-pair buffer and counts it in up to three predicate
   * variants. Core-only argument lists are used when COREONLYSEQ is set.
   */
  ClassicCounter<Serializable> getBigramFeatures() {

    ClassicCounter<Serializable> c = new ClassicCounter<Serializable>();
    // Computed once per call and appended as "true" or "false" to every bigram buffer.
    String isPassive = isPassive() + "";

    ArrayList<NodeExtractor> extractors = new ArrayList<NodeExtractor>();

    // ptExtractor and ptPosExtractor are only used when their flags are set. The emptyExtractor is
    // included because init forces ARGEMPTY on.
    if (ARGEMPTY) extractors.add(emptyExtractor);
    if (ARGPT) extractors.add(ptExtractor);
    if (ARGPTPOS) extractors.add(ptPosExtractor);

    // With no argument extractor selected, the method adds nothing and skips the passive test.
    if (extractors.isEmpty())
      return c;

    for (int i = 0; i < extractors.size(); i++) {

      NodeExtractor argExtractor = extractors.get(i);
      if (argExtractor instanceof PredRootNodeExtractor) {
        ((PredRootNodeExtractor) argExtractor).setParams(predNode, root);
      }
      Collection<ArrayList<Integer>> buffers;
      if (COREONLYSEQ)
        buffers = getBigramSequences(argExtractor, leftCoreArgNodes, leftCoreArgLabels, rightCoreArgNodes, rightCoreArgLabels);
      else
        buffers = getBigramSequences(argExtractor, leftArgNodes, leftArgLabels, rightArgNodes, rightArgLabels);

      for (ArrayList<Integer> buffer : buffers) {

        // Appending mutates each buffer in place, so the variants below build on the same list.
        append(buffer, isPassive);

        if (PREDEMPTY) {
          c.incrementCount(IntTuple.getIntTuple(buffer));
        }

        if (PREDWORD) {
          String word = wordExtractor.value(predNode);
          append(buffer, word);
          c.incrementCount(IntTuple.getIntTuple(buffer));
        }

        // When PREDWORD has already appended the word, it is removed first, so the tag variant is
        // the base sequence plus the tag, not word plus tag.
        if (PREDPOS) {
          String pos = posExtractor.value(predNode);
          if (PREDWORD) buffer.remove(buffer.size() - 1);
          append(buffer, pos);
          c.incrementCount(IntTuple.getIntTuple(buffer));
        }
      }
    }
    return c;
  }


  /**
   * Combines the sequence features for all arguments with, if LEFTRIGHTWHSEQ is set, separate
   * features for the left side only and the right side only. The prefixes keep these three apart.
   */
  ClassicCounter<Serializable> getWholeSequenceFeatures() {

    ArrayList<Tree> leftNodes = COREONLYSEQ ? leftCoreArgNodes : leftArgNodes;
    ArrayList<Tree> rightNodes = COREONLYSEQ ? rightCoreArgNodes : rightArgNodes;
    ArrayList<String> leftLabels = COREONLYSEQ ? leftCoreArgLabels : leftArgLabels;
    ArrayList<String> rightLabels = COREONLYSEQ ? rightCoreArgLabels : rightArgLabels;

    ClassicCounter<Serializable> result = new ClassicCounter<Serializable>();

    // The empty prefix marks the full sequence. The one-sided calls below pass empty lists for the
    // other side, so their sequences still contain "rel" and the predicate value.
    Counters.addInPlace(result, getWholeSequenceFeatures("", leftNodes, leftLabels, rightNodes, rightLabels));

    ArrayList<Tree> emptyNodes = new ArrayList<Tree>();
    ArrayList<String> emptyLabels = new ArrayList<String>();

    if (LEFTRIGHTWHSEQ) {
      Counters.addInPlace(result, getWholeSequenceFeatures("LEFT:", leftNodes, leftLabels, emptyNodes, emptyLabels));
      Counters.addInPlace(result, getWholeSequenceFeatures("RIGHT:", emptyNodes, emptyLabels, rightNodes, rightLabels));
    }

    return result;
  }

  /**
   * Builds one whole-sequence feature per selected argument extractor: the extractor key, then the
   * passive flag joined with the prefix, then the interleaved value and label sequence from
   * getSequence.
   */
  ClassicCounter<Serializable> getWholeSequenceFeatures(String prefix, ArrayList<Tree> leftNodes,
                                                        ArrayList<String> leftLabels,
                                                        ArrayList<Tree> rightNodes,
                                                        ArrayList<String> rightLabels) {

    ClassicCounter<Serializable> c = new ClassicCounter<Serializable>();

    // The prefix is joined onto the passive text, so one token such as "trueLEFT:" carries both.
    String isPassive = isPassive() + "" + prefix;

    ArrayList<NodeExtractor> extractors = new ArrayList<NodeExtractor>();

    if (ARGEMPTY) extractors.add(emptyExtractor);
    if (ARGPT) extractors.add(ptExtractor);
    if (ARGPTPOS) extractors.add(ptPosExtractor);

    if (extractors.isEmpty())
      return c;

    for (int i = 0; i < extractors.size(); i++) {

      NodeExtractor argExtractor = extractors.get(i);
      // emptyExtractor supplies the predicate value, so the predicate's identity is not part of
      // the base sequence.
      ArrayList<Integer> buffer1 = getSequence(argExtractor, emptyExtractor, leftNodes, leftLabels, rightNodes, rightLabels);

      //scan left->right

      ArrayList<Integer> buffer = new ArrayList<Integer>();
      // The extractor key comes first so features from different extractors never collide.
      append(buffer, argExtractor.key().toString());
      append(buffer, isPassive);
      buffer.addAll(buffer1);

      // Counted once per extractor. PREDEMPTY is forced on by init.
      if (PREDEMPTY) {
        c.incrementCount(IntTuple.getIntTuple(buffer));
      }
      if (PREDWORD) {
        String word = lemmaExtractor.value(predNode);
        append(buffer, word);
        c.incrementCount(IntTuple.getIntTuple(buffer));
      }
      // When PREDWORD is on, the lemma is removed first so the tag variant does not include it.
      if (PREDPOS) {
        String pos = posExtractor.value(predNode);
        if (PREDWORD) buffer.remove(buffer.size() - 1);
        append(buffer, pos);
        c.incrementCount(IntTuple.getIntTuple(buffer));
      }
    }
    return c;
  }

  /**
   * Returns the id of s in indexWords, adding s if it is absent. Unlike append, it takes a String
   * directly and does not intern it.
   */
  private int add(String s) {
    int index = indexWords.indexOf(s);
    if (index > -1)
      return index;
    indexWords.add(s);
    return indexWords.indexOf(s);
  }

  /**
   * Runs the per-argument frame features over both sides and, if LEFTRIGHTFRAME is set, over each
   * side alone. The prefixes keep the three sets apart.
   */
  ClassicCounter<Serializable> getWholeSequenceCurrentFeatures(NodeExtractor otherExtractor,
                                                               NodeExtractor currentExtractor,
                                                               NodeExtractor predicateExtractor,
                                                               ArrayList<Tree> leftArgs, ArrayList<Tree> rightArgs,
                                                               ArrayList<String> leftLabels, ArrayList<String> rightLabels) {

    ClassicCounter<Serializable> result = new ClassicCounter<Serializable>();

    Counters.addInPlace(result, getWholeSequenceCurrentFeatures("", otherExtractor, currentExtractor, predicateExtractor, leftArgs, rightArgs, leftLabels, rightLabels));

    ArrayList<Tree> emptyArgs = new ArrayList<Tree>();
    ArrayList<String> emptyLabels = new ArrayList<String>();

    if (LEFTRIGHTFRAME) {
      Counters.addInPlace(result, getWholeSequenceCurrentFeatures("LEFT:", otherExtractor, currentExtractor, predicateExtractor, leftArgs, emptyArgs, leftLabels, emptyLabels));
      Counters.addInPlace(result, getWholeSequenceCurrentFeatures("RIGHT:", otherExtractor, currentExtractor, predicateExtractor, emptyArgs, rightArgs, emptyLabels, rightLabels));
    }

    return result;
  }

  /**
   * For each argument in turn, treated as the current one, emits one IntTuple: a feature id, then
   * every argument's value in order, with the current one shown as its current-extractor value,
   * "CURRENT" and its label. "REL" and the predicate value sit between the two sides. Only the
   * current argument's label appears. No arguments means no features.
   */
  ClassicCounter<Serializable> getWholeSequenceCurrentFeatures(String prefix, NodeExtractor otherExtractor,
                                                               NodeExtractor currentExtractor,
                                                               NodeExtractor predicateExtractor,
                                                               ArrayList<Tree> leftArgs, ArrayList<Tree> rightArgs,
                                                               ArrayList<String> leftLabels, ArrayList<String> rightLabels) {

    ClassicCounter<Serializable> c = new ClassicCounter<Serializable>();

    // Extractor values for every argument are indexed once up front and reused for each current
    // argument.
    int[] leftOValues = new int[leftArgs.size()];
    int[] leftCValues = new int[leftArgs.size()];

    int[] rightOValues = new int[rightArgs.size()];
    int[] rightCValues = new int[rightArgs.size()];

    String predValue = predicateExtractor.value(predNode);
    int predicate = add(predValue);

    // featId joins the prefix and the three extractors' toString forms, so frames from different
    // extractor combinations or sides never share a key.
    int featId = add(prefix + otherExtractor.toString() + ":" + currentExtractor.toString() + ":" + predicateExtractor.toString());
    int CURRENT = add("CURRENT");
    int REL = add("REL");

    for (int i = 0; i < leftArgs.size(); i++) {
      Tree node = leftArgs.get(i);
      leftOValues[i] = add(otherExtractor.value(node));
      leftCValues[i] = add(currentExtractor.value(node));
    }

    for (int i = 0; i < rightArgs.size(); i++) {
      Tree node = rightArgs.get(i);
      rightOValues[i] = add(otherExtractor.value(node));
      rightCValues[i] = add(currentExtractor.value(node));
    }

    // i runs over the combined left-then-right order. index is i for left arguments and i minus
    // the left count for right ones.
    for (int i = 0; i < leftArgs.size() + rightArgs.size(); i++) {
      //side and position of the current arg
      int index = i;
      boolean left = true;
      if (i >= leftArgs.size()) {
        left = false;
        index = i - leftArgs.size();
      }

      // The size is exact. With n arguments, one feature id, n-1 plain values, three slots for the
      // current argument, and REL plus the predicate make n+5. Example: left A, B and right C with
      // B current gives featId, oA, cB, CURRENT, labelB, REL, pred, oC.
      int[] values = new int[leftArgs.size() + rightArgs.size() + 5];
      values[0] = featId;
      int ci = 1; //vector index
      for (int j = 0; j < leftArgs.size(); j++) {
        // For left arguments i equals index, so comparing j with i picks out the current one.
        if (left && j == i) {
          values[ci] = leftCValues[j];
          ci++;
          values[ci] = CURRENT;
          ci++;
          values[ci] = add(leftLabels.get(j));
          ci++;
        } else {
          values[ci] = leftOValues[j];
          ci++;
        }
      }

      // The predicate sits between the two sides, matching its position in the sentence.
      values[ci] = REL;
      ci++;
      values[ci] = predicate;
      ci++;

      for (int j = 0; j < rightArgs.size(); j++) {

        // On the right side, the current argument is matched by its offset into the right list.
        if (!left && j == index) {
          values[ci] = rightCValues[j];
          ci++;
          values[ci] = CURRENT;
          ci++;
          values[ci] = add(rightLabels.get(j));
          ci++;
        } else {
          values[ci] = rightOValues[j];
          ci++;


        }

      }

      // A new IntTuple is built from the filled array rather than through getIntTuple.
      c.incrementCount(new IntTuple(values));
    }
    return c;

  }


  /**
   * Marks each argument node with its label and the predicate node with "REL" through
   * ArgumentSetTransformer. It then takes subtree features of size 3 from the transformed tree and
   * calls untransformTree before returning the counter.
   */
  public ClassicCounter<Serializable> getSubtreeFeatures() {
    // Map the argument nodes and the predNode to their labels
    Map<Tree, String> labelMap = new HashMap<Tree, String>();
    for (int i = 0; i < leftArgNodes.size(); i++) {
      Tree t = leftArgNodes.get(i);
      String label = leftArgLabels.get(i);
      labelMap.put(t, label);
    }
    for (int i = 0; i < rightArgNodes.size(); i++) {
      Tree t = rightArgNodes.get(i);
      String label = rightArgLabels.get(i);
      labelMap.put(t, label);
    }
    // If the predicate node is also an argument node, this put replaces that argument's label with
    // REL.
    labelMap.put(predNode, "REL");

    // The map is keyed by Tree, so it relies on the argument nodes being the same nodes that exist
    // inside root.
    ArgumentSetTransformer ast = new ArgumentSetTransformer(labelMap);
    Tree tree = ast.transformTree(root);

    // Accepts a subtree only if its printed form contains "-ARG" or "-REL".
    Filter<Tree> argSubtreeFilter = new Filter<Tree>() {
      private static final long serialVersionUID = 440623828034341236L;

      @Override
      public boolean accept(Tree o) {
        String s = o.toString();
        return s.matches(".*-ARG.*") || s.matches(".*-REL.*");
      }
    };

    // The first argument 3 is the size setting passed to the kernel; the filter restricts which
    // subtrees it considers.
    SubtreeKernel subtreeKernel = new SubtreeKernel(3, argSubtreeFilter);

    ClassicCounter<Serializable> c = subtreeKernel.getFeatures(tree);
    // untransformTree runs after the counter has been taken. Its return value is assigned to a
    // local that is not read.
    tree = ast.untransformTree(tree);

    return c;
  }


  /**
   * Collects the frame feature families enabled by the FRAME flags. Each family crosses an
   * argument extractor pair with a predicate extractor, over either core-only or all arguments.
   */
  public ClassicCounter<Serializable> getFrameFeatures(boolean coreOnly) {

    ArrayList<Tree> leftArgs = coreOnly ? leftCoreArgNodes : leftArgNodes;
    ArrayList<Tree> rightArgs = coreOnly ? rightCoreArgNodes : rightArgNodes;

    ArrayList<String> leftLabels = coreOnly ? leftCoreArgLabels : leftArgLabels;
    ArrayList<String> rightLabels = coreOnly ? rightCoreArgLabels : rightArgLabels;

    ArrayList<NodeExtractor> neededExtractors = new ArrayList<NodeExtractor>();

    // These extractors are pointed at the current predicate and tree before any frame is built.
    // Extractors outside this list get no such setup here.
    neededExtractors.add(ptExtractor);
    neededExtractors.add(voiceExtractor);
    neededExtractors.add(lemmaExtractor);
    neededExtractors.add(headPPParent);
    neededExtractors.add(voicelemmaExtractor);
    neededExtractors.add(subcatExtractor);

    // setParams must run before any value() call on a PredRootNodeExtractor, since its value
    // depends on the predicate and root.
    for (NodeExtractor nE : neededExtractors) {
      if (nE instanceof PredRootNodeExtractor) {
        ((PredRootNodeExtractor) nE).setParams(predNode, root);
      }
    }

    ClassicCounter<Serializable> c = new ClassicCounter<Serializable>();

    // Frame 1 uses the phrase-type extractor for both plain and current arguments, keyed once by
    // voice and once by voice plus lemma.
    if (FRAME1Feature) {

      NodeExtractor allExtractor = ptExtractor;

      Counters.addInPlace(c, getWholeSequenceCurrentFeatures(allExtractor, allExtractor, voiceExtractor, leftArgs, rightArgs, leftLabels, rightLabels));

      Counters.addInPlace(c, getWholeSequenceCurrentFeatures(allExtractor, allExtractor, voicelemmaExtractor, leftArgs, rightArgs, leftLabels, rightLabels));
    }

    // Frames 2 and 3 hide the plain arguments with the empty extractor, so only the current
    // argument is described in detail.
    if (FRAME2Feature) {
      Counters.addInPlace(c, getWholeSequenceCurrentFeatures(emptyExtractor, ptPPHExtractor, voiceExtractor, leftArgs, rightArgs, leftLabels, rightLabels));

      Counters.addInPlace(c, getWholeSequenceCurrentFeatures(emptyExtractor, ptPPHExtractor, voicelemmaExtractor, leftArgs, rightArgs, leftLabels, rightLabels));
    }

    if (FRAME3Feature) {
      Counters.addInPlace(c, getWholeSequenceCurrentFeatures(emptyExtractor, posPPHExtractor, voiceExtractor, leftArgs, rightArgs, leftLabels, rightLabels));

      Counters.addInPlace(c, getWholeSequenceCurrentFeatures(emptyExtractor, posPPHExtractor, voicelemmaExtractor, leftArgs, rightArgs, leftLabels, rightLabels));
    }

    // The subcat frame keys the phrase-type frame on the predicate's subcategorization value
    // instead of voice.
    if (FRAMESubcatFeature) {
      Counters.addInPlace(c, getWholeSequenceCurrentFeatures(ptExtractor, ptExtractor, subcatExtractor, leftArgs, rightArgs, leftLabels, rightLabels));
    }

    return c;
  }

  /**
   * Builds two long patterns over all arguments. buffer1 holds label and node label; buffer2 adds
   * the tag. Each is counted once as is and once with the predicate yield appended. Every count is
   * weighted by the number of arguments.
   */
  ClassicCounter<IntTuple> getWholeSequenceFeaturesOLD() {

    ClassicCounter<IntTuple> c = new ClassicCounter<IntTuple>();

    String predPos = ((CoreLabel) predNode.label()).tag();
    String pred = Sentence.listToString(predNode.yield());

    ArrayList<Integer> buffer1 = new ArrayList<Integer>();
    ArrayList<Integer> buffer2 = new ArrayList<Integer>();

    append(buffer1, WHL);
    append(buffer2, WHL);
    append(buffer1, predPos);
    append(buffer2, predPos);

    for (int no = 0; no < leftArgNodes.size(); no++) {
      Tree argNode = leftArgNodes.get(no);
      // Here the phrase type is read straight from the node's label value rather than from
      // ptExtractor.
      String pt = argNode.label().value();
      String pos = ((CoreLabel) argNode.label()).tag();
      String label = leftArgLabels.get(no);
      append(buffer1, label);
      append(buffer1, FIELDSEP);
      append(buffer2, label);
      append(buffer2, FIELDSEP);
      append(buffer1, pt);
      append(buffer2, pt);
      append(buffer2, FIELDSEP);
      append(buffer2, pos);
      append(buffer1, AND);
      append(buffer2, AND);
    }
    append(buffer1, PRED);
    append(buffer1, AND);
    append(buffer2, PRED);
    append(buffer2, AND);

    for (int no = 0; no < rightArgNodes.size(); no++) {
      Tree argNode = rightArgNodes.get(no);
      String pt = argNode.label().value();
      String pos = ((CoreLabel) argNode.label()).tag();
      String label = rightArgLabels.get(no);
      append(buffer1, label);
      append(buffer1, FIELDSEP);
      append(buffer2, label);
      append(buffer2, FIELDSEP);
      append(buffer1, pt);
      append(buffer2, pt);
      append(buffer2, FIELDSEP);
      append(buffer2, pos);
      append(buffer1, AND);
      append(buffer2, AND);
    }

    // Example: two left and one right argument add weight 3 to each of the four keys.
    double cnt = leftArgLabels.size() + rightArgLabels.size();
    c.incrementCount(IntTuple.getIntTuple(buffer1), cnt);
    c.incrementCount(IntTuple.getIntTuple(buffer2), cnt);

    // Appending the predicate yield creates a more specific key, while the shorter key counted
    // above is kept.
    append(buffer1, pred);
    append(buffer2, pred);

    c.incrementCount(IntTuple.getIntTuple(buffer1), cnt);
    c.incrementCount(IntTuple.getIntTuple(buffer2), cnt);

    return c;
  }

  /**
   * Sums the enabled feature families into one counter. The tree argument is not used; the fields
   * set by setParams or init supply all input.
   */
  @Override
  ClassicCounter<Serializable> getFeatures(Tree tree) {
    ClassicCounter<Serializable> features = new ClassicCounter<Serializable>();

    // Passing true keeps only the label-plus-phrase-type repetition features.
    if (REPETITION)
      Counters.addInPlace(features, getSimpleRepetitionFeatures(true));
    if (WHSEQ)
      Counters.addInPlace(features, getWholeSequenceFeatures());
    if (BIGRAM)
      Counters.addInPlace(features, getBigramFeatures());

    // Any one frame flag triggers getFrameFeatures, which then adds only the enabled frames, using
    // the same core-only choice as the other families.
    if (FRAME1Feature || FRAME2Feature || FRAME3Feature || FRAMESubcatFeature)
      Counters.addInPlace(features, getFrameFeatures(COREONLYSEQ));

    // PRIOR is a real-valued feature: its count is the stored score, not 1.
    if (ADDPRIOR) {
      features.incrementCount(PRIOR, score);
    }

    // Subtree features depend on the transformer and kernel and are only added when ADDTREE is
    // set.
    if (ADDTREE) {
      Counters.addInPlace(features, getSubtreeFeatures());
    }

    return features;
  }

}
