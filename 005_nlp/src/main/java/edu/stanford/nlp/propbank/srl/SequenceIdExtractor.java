/*
 * Turns one labelled set of arguments for a predicate into a sparse feature counter for a joint
 * model over whole argument frames. init(Tree, Tree, Collection, double) stores the tree and
 * predicate node and splits the (label, node) pairs into sentence-ordered argument lists before
 * and after the predicate; every feature method then reads those shared fields. getFeatures adds
 * up the groups switched on by the boolean flags: repeated-label patterns, whole-sequence tuples,
 * adjacent-pair tuples, focused-argument frame tuples, a prior and subtree features. Most keys are
 * IntTuples of positions in the shared word index indexWords, which grows whenever a new string is
 * appended, so save and read must carry the flags and that index together, in one fixed order.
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
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.util.IntTuple;
import edu.stanford.nlp.util.Pair;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SequenceIdExtractor extends AbstractJointFeatureExtractor {
  /**
   * Feature switches. The flag constructor and init set twelve of them and force PREDEMPTY and
   * ARGEMPTY to true; save and read carry only those twelve, so after a read the rest, such as LR,
   * ARGNAP, ARGCTD, ARGPTPOS, PREDPOS, ADDTREE, LEFTRIGHTWHSEQ, LEFTRIGHTFRAME and FRAME4Feature,
   * hold these declared values.
   */
  boolean WHSEQ = true;
  boolean LR = true;
  boolean REPETITION = true;
  boolean BIGRAM = true;
  boolean PREDWORD = false;
  boolean PREDPOS = false;
  boolean PREDEMPTY = false;
  boolean PREDSUBCAT = false;
  boolean ARGEMPTY = false;
  boolean ARGPT = false;
  boolean ARGNAP = false;
  boolean ARGCTD = false;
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
  boolean FRAME4Feature = true;
  private boolean ANNOTATE_PPS = false;
  boolean COREONLYSEQ = true;

  static String ARGM = "ARGM";

  private static final String AND = "&&";
  private static final String STUFF = "+";
  private static final String FIELDSEP = "_";
  private static final String PRED = "rel";
  private static final String REP = "rep:";
  private static final String WHL = "whole:";
  private static final String PRIOR = "prior";

  /**
   * Writes the twelve flags in exactly the order read consumes them, then the index size and each
   * index string in index order. Features hold index positions, so re-adding the strings in this
   * order is what lets a loaded extractor map the same string to the same position.
   */
  @Override
  public void save(DataOutputStream dOS) throws IOException {
    // the feature flags first, then the word index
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
    dOS.writeBoolean(PREDWORD);
    List strings = indexWords.objectsList();
    dOS.writeInt(strings.size());
    for (Iterator it = strings.iterator(); it.hasNext(); ) {
      String next = (String) it.next();
      dOS.writeUTF(next);
    }
  }

  /**
   * Must mirror save. The locals shadow the fields and are handed to init in init's parameter
   * order, which differs from the stream order. The word index is replaced, not merged, and
   * refilled in the saved order.
   */
  public void read(DataInputStream dIS) throws IOException {
    boolean COREONLYSEQ = dIS.readBoolean();
    boolean WHSEQ = dIS.readBoolean();
    boolean REPETITION = dIS.readBoolean();
    boolean BIGRAM = dIS.readBoolean();
    boolean FRAME1Feature = dIS.readBoolean();
    boolean FRAME2Feature = dIS.readBoolean();
    boolean FRAME3Feature = dIS.readBoolean();
    boolean FRAMESubcatFeature = dIS.readBoolean();
    boolean ADDPRIOR = dIS.readBoolean();
    boolean ARGPT = dIS.readBoolean();
    boolean simpleLabel = dIS.readBoolean();
    boolean PREDWORD = dIS.readBoolean();

    init(ADDPRIOR, COREONLYSEQ, WHSEQ, REPETITION, BIGRAM, ARGPT, simpleLabel, FRAME1Feature, FRAME2Feature, FRAME3Feature, FRAMESubcatFeature, PREDWORD);

    indexWords = new HashIndex();
    int indexSize = dIS.readInt();
    System.err.println("Size of index of sequence extractor: " + indexSize);
    for (int i = 0; i < indexSize; i++) {
      String str = dIS.readUTF();
      indexWords.add(str);
    }
  }

  /**
   * setParams loads the assignment into the shared fields, the assignment score is exponentiated
   * for the prior feature, and features are built with a null tree. Example: an assignment score
   * of -2.0 gives a prior value of about 0.135.
   */
  public ClassicCounter getFeatures(SortedSequenceAssignment assignment) {
    setParams(assignment);
    score = Math.exp(assignment.score());
    return getFeatures((Tree) null);
  }


  /**
   * Replaces the phrase-type extractor; init, and so read, installs a different one, so this call
   * has to come after them to take effect.
   */
  void setAnnotatePPS() {
    ANNOTATE_PPS = true;
    ptExtractor = new LabelPrepNodeExtractor();
  }

  String getLemma(String word, String pos) {
    return m.lemma(word, pos);
  }

  /**
   * Lemmatizer used by getLemma; every constructor and init create one.
   */
  Morphology m;
  /**
   * Exponentiated score of the current assignment; it becomes the value of the prior feature when
   * ADDPRIOR is set.
   */
  double score;
  /**
   * Collects each distinct feature key that getFeatures has returned, across all calls, for
   * summaryStatistics.
   */
  Index featCount = new HashIndex<String>();

  /**
   * Same setup as the flag constructor; read uses it to configure an instance built with the
   * no-argument constructor. After this call the empty-extractor variant and the bare predicate
   * tuple are always part of the whole-sequence and bigram features.
   */
  void init(boolean USEPRIOR, boolean COREONLY, boolean WHSEQ, boolean REPETITION, boolean BIGRAM,
            boolean argpt,
            boolean simpleLabel,
            boolean frame1,
            boolean frame2,
            boolean frame3,
            boolean framesubcat,
            boolean predword
          ) {
    COREONLYSEQ = COREONLY;
    this.WHSEQ = WHSEQ;
    this.REPETITION = REPETITION;
    this.BIGRAM = BIGRAM;
    FRAME1Feature = frame1;
    FRAME2Feature = frame2;
    FRAME3Feature = frame3;
    FRAMESubcatFeature = framesubcat;
    ADDPRIOR = USEPRIOR;
    PREDWORD = predword;
    PREDEMPTY = true;
    ARGEMPTY = true;
    ARGPT = argpt;
    m = new Morphology();
    this.simpleLabel = simpleLabel;
    if (simpleLabel) {
      ptExtractor = new SimpleLabelNodeExtractor();
    } else {
      ptExtractor = new ConcatenationNodeExtractor(new LabelNodePPParentExtractor(), new HeadOfPPParentExtractor());
    }
  }


  /**
   * Sets the flags exactly as init does, with the same parameter order; read goes through init, so
   * a change here needs the same change there.
   */
  public SequenceIdExtractor(boolean USEPRIOR, boolean COREONLY, boolean WHSEQ, boolean REPETITION, boolean BIGRAM,
                             boolean argpt,
                             boolean simpleLabel,
                             boolean frame1,
                             boolean frame2,
                             boolean frame3,
                             boolean framesubcat,
                             boolean PREDWORD
  ) {
    COREONLYSEQ = COREONLY;
    this.WHSEQ = WHSEQ;
    this.REPETITION = REPETITION;
    this.BIGRAM = BIGRAM;
    FRAME1Feature = frame1;
    FRAME2Feature = frame2;
    FRAME3Feature = frame3;
    FRAMESubcatFeature = framesubcat;
    ADDPRIOR = USEPRIOR;
    this.PREDWORD = PREDWORD;
    PREDEMPTY = true;
    ARGEMPTY = true;
    ARGPT = argpt;
    m = new Morphology();
    this.simpleLabel = simpleLabel;
    if (simpleLabel) {
      ptExtractor = new SimpleLabelNodeExtractor();
    } else {
      ptExtractor = new ConcatenationNodeExtractor(new LabelNodePPParentExtractor(), new HeadOfPPParentExtractor());
    }
  }


  /**
   * Leaves each flag at its declared value and does not set ptExtractor here; read then configures
   * the instance through init.
   */
  public SequenceIdExtractor() {
    m = new Morphology();
  }


  /**
   * Buckets the (label, node) pairs by the terminal number of each node, then walks terminal
   * numbers from 0 up to the largest so both sides come out in sentence order. An argument whose
   * terminal number is at most the predicate's goes left, including one starting at the predicate
   * itself. Example: predicate at 3 and arguments at 5, 0 and 3 give left [0, 3] and right [5].
   * Returns ((leftNodes, leftLabels), (rightNodes, rightLabels)); a pair not visited by the walk,
   * such as one with a negative terminal number, only causes the size message on stderr.
   */
  private Pair sortArgsEtc(Tree root, Tree predNode, Collection args) {
    CollectionValuedMap argPairs = new CollectionValuedMap();
    int maxVal = 0;

    for (Iterator it = args.iterator(); it.hasNext(); ) {
      Pair p = (Pair) it.next();
      Tree node = (Tree) p.second();
      int pos = ArgNodeFeatureExtractor.getTermNum(root, node);
      if (pos > maxVal) {
        maxVal = pos;
      }
      argPairs.add(pos, p);
    }
    int TERMNUM_REL = ArgNodeFeatureExtractor.getTermNum(root, predNode);

    ArrayList leftTrees = new ArrayList();
    ArrayList rightTrees = new ArrayList();
    ArrayList leftLabels = new ArrayList();
    ArrayList rightLabels = new ArrayList();

    for (int i = 0; i <= maxVal; i++) {
      Collection p = argPairs.get(i);
      if (!p.isEmpty()) {
        for (Iterator it2 = p.iterator(); it2.hasNext(); ) {
          Pair lT = (Pair) it2.next();
          if (i <= TERMNUM_REL) {  // things after rel go on the right...
            leftTrees.add(lT.second());
            leftLabels.add(lT.first());
          } else {
            rightTrees.add(lT.second());
            rightLabels.add(lT.first());
          }
        }
      }
    }

    int totalArgs = leftTrees.size() + rightTrees.size();
    if (!(args.size() == totalArgs)) {
      System.err.println("error in size " + args.size() + " " + totalArgs);
    }
    return new Pair(new Pair(leftTrees, leftLabels), new Pair(rightTrees, rightLabels));
  }


  /**
   * Fills the tree, predicate and four side lists that all feature methods read, from a collection
   * of (label, Tree) pairs; the core-only lists and the flags are not touched here.
   */
  void init(Tree root, Tree predNode, Collection args, double score) {
    // it should be the seq of args in sentence order
    // so split into 2 sides:
    // get term numbers. strip away rel
    this.predNode = predNode;
    this.root = root;
    Pair argsLR = sortArgsEtc(root, predNode, args);
    Pair leftPair = (Pair) argsLR.first();
    Pair rightPair = (Pair) argsLR.second();
    this.leftArgNodes = (ArrayList) leftPair.first();
    this.leftArgLabels = (ArrayList) leftPair.second();
    this.rightArgNodes = (ArrayList) rightPair.first();
    this.rightArgLabels = (ArrayList) rightPair.second();
    this.score = score;
  }



  /**
   * For each label used more than once in the frame, records where its copies sit relative to each
   * other and to the predicate. Before each copy it writes "0" if the copy is first on its side or
   * directly follows the previous copy, else "1plus"; after the last copy it writes "0" if that
   * copy ends its side. A side with no copy gets "0" if empty and "1plus" otherwise. buffer1 uses
   * bare labels, buffer2 labels joined with phrase types, and with ptOnly only buffer2 is counted.
   */
  ClassicCounter getSimpleRepetitionFeatures(boolean ptOnly) {
    ClassicCounter c = new ClassicCounter();
    ClassicCounter labels = new ClassicCounter();
    for (Object key : leftArgLabels) {
      labels.incrementCount(key, 1);
    }
    for (Object key : rightArgLabels) {
      labels.incrementCount(key, 1);
    }
    String zero = "0";
    String onePlus = "1plus";
    String rel = "REL";
    String voice = voiceExtractor.value(predNode);
    for (Iterator it = labels.keySet().iterator(); it.hasNext(); ) {
      Object label = it.next();
      // A label seen once has no repetition pattern.
      if (labels.getCount(label) == 1.0) continue;

      //find positions this appears in
      ArrayList positions = new ArrayList();
      ArrayList buffer1 = new ArrayList();
      ArrayList buffer2 = new ArrayList();

      append(buffer1, "SREPLO");
      append(buffer2, "SREPLPT");

      // predicate voice
      append(buffer1, voice);
      append(buffer2, voice);

      // Example: left labels [ARG1, ARGM, ARG1], empty right side, label ARG1: positions 0 and 2
      // give 0 ARG1 1plus ARG1 0 REL, and the empty right side adds 0, all after the tag and voice
      // entries.
      for (int i = 0; i < leftArgLabels.size(); i++) {
        Object lab = leftArgLabels.get(i);
        if (lab.equals(label)) {
          positions.add(new IntPair(i, leftArgLabels.size() - i - 1));
        }
      }
      int totalLeft = leftArgNodes.size();
      if (positions.size() == 0) {
        append(buffer1, totalLeft == 0 ? zero : onePlus);
        append(buffer2, totalLeft == 0 ? zero : onePlus);
        append(buffer1, rel);
        append(buffer2, rel);
      } else {
        int prevPos = -1;
        for (int i = 0; i < positions.size(); i++) {
          IntPair iP = (IntPair) positions.get(i);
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
          Tree argNode = (Tree) leftArgNodes.get(pos);
          String pt = ptExtractor.value(argNode);
          append(buffer2, label + pt);
        }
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

      positions = new ArrayList();
      for (int i = 0; i < rightArgLabels.size(); i++) {
        Object lab = rightArgLabels.get(i);
        if (lab.equals(label)) {
          positions.add(new IntPair(i, i));
        }
      }
      int totalRight = rightArgLabels.size();
      if (positions.size() == 0) {
        append(buffer1, totalRight == 0 ? zero : onePlus);
        append(buffer2, totalRight == 0 ? zero : onePlus);
      } else {
        int prevPos = -1;
        for (int i = 0; i < positions.size(); i++) {
          IntPair iP = (IntPair) positions.get(i);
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
          Tree argNode = (Tree) rightArgNodes.get(pos);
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

      c.incrementCount(IntTuple.getIntTuple(buffer2));
      if (!ptOnly)
        c.incrementCount(IntTuple.getIntTuple(buffer1));
    }
    return c;
  }


  /**
   * For every label in the frame, repeated or not, builds tuples from the label and predicate tag,
   * then each side with one "+" per run of other-labelled arguments and the phrase type of each
   * argument carrying this label (buffer2 adds its POS tag), split by the rel marker. The same
   * buffers are then extended with the word of the last matching argument, the predicate's words,
   * and that word again, counting each prefix, so each label yields eight counts.
   */
  ClassicCounter getRepetitionFeatures()
  // now do this with words (instead of heads) and with phrase type of dependents.
  {
    ClassicCounter c = new ClassicCounter();

    ClassicCounter labels = new ClassicCounter();
    for (Object key : leftArgLabels) {
      labels.incrementCount(key, 1);
    }
    for (Object key : rightArgLabels) {
      labels.incrementCount(key, 1);
    }

    // now REL
    String predPos = ((CoreLabel) predNode.label()).tag();
    String pred = Sentence.listToString(predNode.yield());


    boolean addWord = true;
    String word = null;
    for (Iterator it = labels.keySet().iterator(); it.hasNext(); ) {
      Object label = it.next();
      double count = labels.getCount(label);
      ArrayList buffer1 = new ArrayList();
      ArrayList buffer2 = new ArrayList();

      append(buffer1, REP);
      append(buffer1, label.toString());
      append(buffer1, FIELDSEP);
      append(buffer1, predPos);

      append(buffer2, REP);
      append(buffer2, label.toString());
      append(buffer2, FIELDSEP);
      append(buffer2, predPos);

      boolean prevStuff = false;

      // Example: left labels [ARG0, ARGM, ARGM] for label ARG0 give pt && + &&, since the two ARGM
      // arguments form one run and so add a single "+".
      for (int no = 0; no < leftArgNodes.size(); no++) {
        if (!leftArgLabels.get(no).equals(label)) {
          if (!prevStuff) {
            // say there was something there
            append(buffer1, STUFF);
            append(buffer1, AND);
            append(buffer2, STUFF);
            append(buffer2, AND);
            prevStuff = true;
          }
          continue;
        }

        Tree argNode = (Tree) leftArgNodes.get(no);
        String pt = ptExtractor.value(argNode);
        String pos = ((CoreLabel) argNode.label()).tag();
        if (addWord) word = ((CoreLabel) argNode.label()).word();
        append(buffer1, pt);
        append(buffer2, pt);
        append(buffer2, FIELDSEP);
        append(buffer2, pos);
        append(buffer1, AND);
        append(buffer2, AND);
        prevStuff = false;
      }

      append(buffer1, PRED);
      append(buffer1, AND);
      append(buffer2, PRED);
      append(buffer2, AND);         // to signify all 'predicate' stuff

      prevStuff = false;

      for (int no = 0; no < rightArgNodes.size(); no++) {
        if (!rightArgLabels.get(no).equals(label)) {
          if (!prevStuff) {
            // say there was something there
            append(buffer1, STUFF);
            append(buffer1, AND);
            append(buffer2, STUFF);
            append(buffer2, AND);
            prevStuff = true;
          }
          continue;
        }

        Tree argNode = (Tree) rightArgNodes.get(no);
        String pt = ptExtractor.value(argNode);
        String pos = ((CoreLabel) argNode.label()).tag();
        if (addWord) word = ((CoreLabel) argNode.label()).word();
        append(buffer1, pt);
        append(buffer2, pt);
        append(buffer2, FIELDSEP);
        append(buffer2, pos);
        append(buffer1, AND);
        append(buffer2, AND);
        prevStuff = false;
      }

      c.incrementCount(IntTuple.getIntTuple(buffer1), 1);
      c.incrementCount(IntTuple.getIntTuple(buffer2), 1);

      if (addWord) {
        append(buffer1, word);
        append(buffer2, word);
        c.incrementCount(IntTuple.getIntTuple(buffer1), 1);
        c.incrementCount(IntTuple.getIntTuple(buffer2), 1);
      }

      append(buffer1, pred);
      append(buffer2, pred);
      c.incrementCount(IntTuple.getIntTuple(buffer1), 1);
      c.incrementCount(IntTuple.getIntTuple(buffer2), 1);

      if (addWord) {
        append(buffer1, word);
        append(buffer2, word);
        c.incrementCount(IntTuple.getIntTuple(buffer1), 1);
        c.incrementCount(IntTuple.getIntTuple(buffer2), 1);
      }
    }
    return c;
  }


  /**
   * Searches from the predicate's grandparent for a VP over a VBN or VBD child whose parent VP or
   * SQ has a VB- or AUX-tagged child over a word matching the auxiliary list; the predicate counts
   * as passive only when such a match is its own parent. Any exception, such as a predicate with
   * no grandparent, is printed and the result stays false. The pattern is compiled on every call,
   * and each bigram and whole-sequence feature pass calls this.
   */
  boolean isPassive() // this make take time
  {
    boolean isPassive = false;
    try {
      String tgrepPatternStr = "VP < VBN|VBD > (VP|SQ < (/^(VB|AUX)/ < /be|was|is|are|were|been|being|'s|'re|'m|am|Been|Being|WAS|IS|get|got|getting|gets|Get|gotten|become|became|felt|feels|feel|seems|seem|seemed|remains|remained|remain/))";

      TregexPattern tgrepPattern = TregexPattern.compile(tgrepPatternStr);
      Tree parentTree = predNode.parent(root);
      Tree grandParentTree = parentTree.parent(root);
      grandParentTree.parent(root);
      Tree start = grandParentTree;
      // This local m shadows the Morphology field.
      TregexMatcher m = tgrepPattern.matcher(start);
      while (m.find()) {
        if (m.getMatch().equals(parentTree)) {
          isPassive = true;
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return isPassive;
  }

  // adds the word to the index if needed and appends its index to the list
  void append(ArrayList list, Object word) {
    // Any object is converted to its string first, so booleans become "true" or "false" and a null
    // word throws. The list receives the Integer position, not the string.
    String word1 = word.toString();
    if (!indexWords.contains(word1)) {
      indexWords.add((word1).intern());
    }
    list.add(indexWords.indexOf(word1));
  }

  /**
   * Renders a whole frame as one index list: each left argument's eArgs value then its label, then
   * rel and the predicate's ePred value, then the right arguments the same way. Example: left (v1,
   * ARG0) and right (v2, ARG1) give v1 ARG0 rel p v2 ARG1, with p the predicate value. Labels must
   * be Strings because of the casts.
   */
  ArrayList getSequence(NodeExtractor eArgs, NodeExtractor ePred, ArrayList leftArgNodes, ArrayList leftArgLabels, ArrayList rightArgNodes, ArrayList rightArgLabels) {
    ArrayList buffer1 = new ArrayList();
    for (int no = 0; no < leftArgNodes.size(); no++) {
      Tree argNode = (Tree) leftArgNodes.get(no);
      String pt = eArgs.value(argNode);
      append(buffer1, pt);
      String label = (String) leftArgLabels.get(no);
      append(buffer1, label);
    }
    append(buffer1, PRED);
    append(buffer1, ePred.value(predNode));
    for (int no = 0; no < rightArgNodes.size(); no++) {
      Tree argNode = (Tree) rightArgNodes.get(no);
      String pt = eArgs.value(argNode);
      append(buffer1, pt);
      String label = (String) rightArgLabels.get(no);
      append(buffer1, label);
    }
    return buffer1;
  }

  /**
   * Treats left and right arguments as one sentence-ordered run of n items and emits its n-1
   * adjacent pairs, so fewer than two arguments gives an empty collection. Each tuple holds
   * BIGRAM, the extractor key, value and label of both items, whether items precede the pair (only
   * when the left side is non-empty) and follow it (only when the right side is non-empty), and
   * LEFT, ACROSS or RIGHT. Example: two left and one right give start 0 as false, true, LEFT and
   * start 1 as true, false, ACROSS.
   */
  Collection getBigramSequences(NodeExtractor eArgs, ArrayList leftArgNodes, ArrayList leftArgLabels, ArrayList rightArgNodes, ArrayList rightArgLabels) {
    Collection allBig = new ArrayList();
    int numLeft = leftArgNodes.size();
    int numRight = rightArgNodes.size();
    String bigram = "BIGRAM";
    for (int start = 0; start < numLeft + numRight - 1; start++) {
      ArrayList buffer1 = new ArrayList();
      append(buffer1, bigram);
      append(buffer1, eArgs.key());
      for (int bno = start; bno < start + 2; bno++) {
        int index = bno;
        List nodeList = leftArgNodes;
        List labelsList = leftArgLabels;
        if (bno >= numLeft) {
          index = bno - numLeft;
          nodeList = rightArgNodes;
          labelsList = rightArgLabels;
        }
        Tree argNode = (Tree) nodeList.get(index);
        String pt = eArgs.value(argNode);
        append(buffer1, pt);
        String label = (String) labelsList.get(index);
        append(buffer1, label);
      }
      boolean hasLeft = false;
      if ((numLeft > 0) && start > 0) hasLeft = true;
      boolean hasRight = false;
      if ((numRight > 0) && start + 1 < numLeft + numRight - 1) hasRight = true;
      append(buffer1, hasLeft);
      append(buffer1, hasRight);
      String pos = "LEFT";
      if (start == numLeft - 1) pos = "ACROSS";
      if (start >= numLeft) pos = "RIGHT";
      append(buffer1, pos);
      allBig.add(buffer1);
    }
    return allBig;
  }

  /**
   * Appends the passive flag to every pair tuple from each enabled argument extractor, using the
   * core-only lists when COREONLYSEQ is set. A pair is counted bare under PREDEMPTY, with the
   * predicate lemma under PREDWORD, and with the predicate POS in the lemma's place under PREDPOS,
   * so one pair yields up to three keys. No enabled extractor gives an empty counter.
   */
  ClassicCounter getBigramFeatures() {
    ClassicCounter c = new ClassicCounter();
    String isPassive = isPassive() + "";

    ArrayList extractors = new ArrayList();
    if (ARGEMPTY) extractors.add(emptyExtractor);
    if (ARGPT) extractors.add(ptExtractor);
    if (ARGPTPOS) extractors.add(ptPosExtractor);
    if (extractors.isEmpty()) return c;

    for (int i = 0; i < extractors.size(); i++) {
      NodeExtractor argExtractor = (NodeExtractor) extractors.get(i);
      Collection buffers = COREONLYSEQ ?
              getBigramSequences(argExtractor, leftCoreArgNodes, leftCoreArgLabels, rightCoreArgNodes, rightCoreArgLabels) :
              getBigramSequences(argExtractor, leftArgNodes, leftArgLabels, rightArgNodes, rightArgLabels);
      for (Iterator it = buffers.iterator(); it.hasNext(); ) {
        ArrayList buffer = (ArrayList) it.next();
        append(buffer, isPassive);
        if (PREDEMPTY) c.incrementCount(IntTuple.getIntTuple(buffer));
        if (PREDWORD) {
          String word = lemmaExtractor.value(predNode);
          append(buffer, word);
          c.incrementCount(IntTuple.getIntTuple(buffer));
        }
        if (PREDPOS) {
          String pos = posExtractor.value(predNode);
          if (PREDWORD) {
            // remove previous here
            buffer.remove(buffer.size() - 1);
          }
          append(buffer, pos);
          c.incrementCount(IntTuple.getIntTuple(buffer));
        } // but no subcat
      }
    }
    return c;
  }

  /**
   * Picks core-only or full lists by COREONLYSEQ, counts the whole frame, and with LEFTRIGHTWHSEQ
   * each side alone with the other emptied; the prefixes keep these three kinds of key apart.
   */
  ClassicCounter getWholeSequenceFeatures()
  // if just around rel, then this is just another component to bigram
  // and wont catch long distance
  {
    ArrayList leftNodes = COREONLYSEQ ? leftCoreArgNodes : leftArgNodes;
    ArrayList rightNodes = COREONLYSEQ ? rightCoreArgNodes : rightArgNodes;
    ArrayList leftLabels = COREONLYSEQ ? leftCoreArgLabels : leftArgLabels;
    ArrayList rightLabels = COREONLYSEQ ? rightCoreArgLabels : rightArgLabels;

    ClassicCounter result = new ClassicCounter();
    Counters.addInPlace(result, getWholeSequenceFeatures("", leftNodes, leftLabels, rightNodes, rightLabels));
    ArrayList empty = new ArrayList();
    if (LEFTRIGHTWHSEQ) {
      Counters.addInPlace(result, getWholeSequenceFeatures("LEFT:", leftNodes, leftLabels, empty, empty));
      Counters.addInPlace(result, getWholeSequenceFeatures("RIGHT:", empty, empty, rightNodes, rightLabels));
    }
    return result;
  }

  /**
   * One tuple per enabled argument extractor: its key, the passive flag fused with the prefix into
   * a single entry such as "trueLEFT:", then the getSequence list, whose predicate slot uses
   * emptyExtractor. The lemma and POS variants follow the same append-then-replace steps as
   * getBigramFeatures.
   */
  ClassicCounter getWholeSequenceFeatures(String prefix, ArrayList leftNodes, ArrayList leftLabels, ArrayList rightNodes, ArrayList rightLabels) {
    ClassicCounter c = new ClassicCounter();
    String isPassive = isPassive() + "" + prefix;
    int numDiffArg = 0;
    ArrayList extractors = new ArrayList();
    if (ARGEMPTY) extractors.add(emptyExtractor);
    if (ARGPT) extractors.add(ptExtractor);
    if (ARGNAP) extractors.add(nodeAPathExtractor);
    if (ARGCTD) extractors.add(constituentTDExtractor);
    if (ARGPTPOS) extractors.add(ptPosExtractor);
    if (extractors.isEmpty()) return c;

    for (int i = 0; i < extractors.size(); i++) {
      NodeExtractor argExtractor = (NodeExtractor) extractors.get(i);
      ArrayList buffer1 = getSequence(argExtractor,
              emptyExtractor,
              leftNodes, leftLabels, rightNodes, rightLabels);
      ArrayList buffer = new ArrayList();
      append(buffer, argExtractor.key().toString());
      append(buffer, isPassive);
      buffer.addAll(buffer1);
      if (PREDEMPTY) c.incrementCount(IntTuple.getIntTuple(buffer));  // pos would include this anyway..
      if (PREDWORD) {
        String word = lemmaExtractor.value(predNode);
        append(buffer, word);
        c.incrementCount(IntTuple.getIntTuple(buffer));
      }
      if (PREDPOS) {
        String pos = posExtractor.value(predNode);
        if (PREDWORD) {
          // remove word here
          buffer.remove(buffer.size() - 1);
        }
        append(buffer, pos);
        c.incrementCount(IntTuple.getIntTuple(buffer));
      }
    }
    return c;
  }

  /**
   * Returns the index of s, adding it first if absent; unlike append it does not intern and hands
   * back the position itself, for filling int arrays.
   */
  private int add(String s) {
    int index = indexWords.indexOf(s);
    if (index > -1) return index;
    indexWords.add(s);
    return indexWords.indexOf(s);
  }


  /**
   * Counts focused-argument tuples for the full frame and, with LEFTRIGHTFRAME, for each side
   * alone; the side calls keep the parameter order leftArgs, rightArgs, leftLabels, rightLabels.
   */
  ClassicCounter getWholeSequenceCurrentFeatures(NodeExtractor otherExtractor, /* usually empty or pt, or path*/
                                                 NodeExtractor currentExtractor,
                                                 NodeExtractor predicateExtractor, // or both (current tree will be removed)
                                                 ArrayList leftArgs, ArrayList rightArgs, ArrayList leftLabels, ArrayList rightLabels) {
    ClassicCounter result = new ClassicCounter();
    Counters.addInPlace(result, getWholeSequenceCurrentFeatures("", otherExtractor, currentExtractor, predicateExtractor, leftArgs, rightArgs, leftLabels, rightLabels));
    ArrayList empty = new ArrayList();
    if (LEFTRIGHTFRAME) {
      Counters.addInPlace(result, getWholeSequenceCurrentFeatures("LEFT:", otherExtractor, currentExtractor, predicateExtractor, leftArgs, empty, leftLabels, empty));
      Counters.addInPlace(result, getWholeSequenceCurrentFeatures("RIGHT:", otherExtractor, currentExtractor, predicateExtractor, empty, rightArgs, empty, rightLabels));
    }
    return result;
  }

  /**
   * Emits one tuple per argument, each focused on that argument: it appears as its
   * currentExtractor value followed by CURRENT and its label, while every other argument gives
   * only its otherExtractor value and no label. featId, built from the prefix and the three
   * extractors' string forms, leads, and REL plus the predicate value sit between the sides. No
   * arguments means no tuples.
   */
  ClassicCounter getWholeSequenceCurrentFeatures(String prefix, NodeExtractor otherExtractor, NodeExtractor currentExtractor, NodeExtractor predicateExtractor, ArrayList leftArgs, ArrayList rightArgs, ArrayList leftLabels, ArrayList rightLabels) {
    ClassicCounter c = new ClassicCounter();

    int[] leftOValues = new int[leftArgs.size()];
    int[] leftCValues = new int[leftArgs.size()];
    int[] rightOValues = new int[rightArgs.size()];
    int[] rightCValues = new int[rightArgs.size()];

    String predValue = predicateExtractor.value(predNode);
    int predicate = add(predValue);
    int featId = add(prefix + otherExtractor.toString() + ":" + currentExtractor.toString() + ":" + predicateExtractor.toString());
    int CURRENT = add("CURRENT");
    int REL = add("REL");
    for (int i = 0; i < leftArgs.size(); i++) {
      Tree node = (Tree) leftArgs.get(i);
      leftOValues[i] = add(otherExtractor.value(node));
      leftCValues[i] = add(currentExtractor.value(node));
    }
    for (int i = 0; i < rightArgs.size(); i++) {
      Tree node = (Tree) rightArgs.get(i);
      rightOValues[i] = add(otherExtractor.value(node));
      rightCValues[i] = add(currentExtractor.value(node));
    }

    // now construct the tuples, one by one.
    for (int i = 0; i < leftArgs.size() + rightArgs.size(); i++) {
      int index = i;
      boolean left = true;
      if (i >= leftArgs.size()) {
        left = false;
        index = i - leftArgs.size();
      }
      // Sized n + 5 for n arguments: featId, one slot per argument, two more for the focused
      // argument's CURRENT and label, plus REL and predicate. Example: left [A], right [B], focus
      // on B fills all 7 as featId, oA, REL, pred, cB, CURRENT, labelB.
      int[] values = new int[leftArgs.size() + rightArgs.size() + 5];
      values[0] = featId;
      int ci = 1;
      for (int j = 0; j < leftArgs.size(); j++) {
        if (left && j == i) {
          values[ci] = leftCValues[j];
          ci++;
          values[ci] = CURRENT;
          ci++;
          values[ci] = add((String) leftLabels.get(j));
          ci++;
        } else {
          values[ci] = leftOValues[j];
          ci++;
        }
      }
      // now REL
      values[ci] = REL;
      ci++;
      values[ci] = predicate;
      ci++;

      for (int j = 0; j < rightArgs.size(); j++) {
        if (!left && j == index) {
          values[ci] = rightCValues[j];
          ci++;
          values[ci] = CURRENT;
          ci++;
          values[ci] = add((String) rightLabels.get(j));
          ci++;
        } else {
          values[ci] = rightOValues[j];
          ci++;
        }
      }
      c.incrementCount(new IntTuple(values));
    }
    return c;
  }


  /**
   * Maps each argument node to its label and the predicate node to REL, lets
   * ArgumentSetTransformer rewrite the tree from that map, and counts features from
   * SubtreeKernel(3, filter), where the filter accepts only objects whose string contains "-ARG"
   * or "-REL". A node that is both an argument and the predicate keeps REL because it is put last.
   */
  @SuppressWarnings({"MismatchedQueryAndUpdateOfCollection", "CollectionDeclaredAsConcreteClass"})
  public ClassicCounter getSubtreeFeatures() {
    Map<Tree, String> labelMap = new HashMap<>();
    for (int i = 0; i < leftArgNodes.size(); i++) {
      Tree t = (Tree) leftArgNodes.get(i);
      String label = (String) leftArgLabels.get(i);
      labelMap.put(t, label);
    }
    for (int i = 0; i < rightArgNodes.size(); i++) {
      Tree t = (Tree) rightArgNodes.get(i);
      String label = (String) rightArgLabels.get(i);
      labelMap.put(t, label);
    }

    labelMap.put(predNode, "REL");

    ArgumentSetTransformer ast = new ArgumentSetTransformer(labelMap);
    Tree tree = ast.transformTree(root);
    Filter<Object> argSubtreeFilter = new Filter<Object>() {
	    private static final long serialVersionUID = 2848021445003635267L;

	    public boolean accept(Object o) {
        String s = o.toString();
        return s.matches(".*-ARG.*") || s.matches(".*-REL.*");
      }
    };
    SubtreeKernel subtreeKernel = new SubtreeKernel(3, argSubtreeFilter);
    @SuppressWarnings({"RedundantCast"})
    ClassicCounter c = (ClassicCounter) subtreeKernel.getFeatures(tree);

    // now transform back and finish.
    tree = ast.untransformTree(tree);

    return c;

  }

  /**
   * Chooses core-only or full lists by coreOnly, then adds focused-argument tuples for each
   * enabled flag with a fixed trio of other, current and predicate extractors: FRAME1Feature uses
   * ptExtractor for both argument roles with voiceExtractor and then voicelemmaExtractor, and
   * FRAME4Feature, on by default and not saved, uses ptPPHExtractor for other arguments and
   * pathExtractor for the focused one.
   */
  public ClassicCounter getFrameFeatures(boolean coreOnly) {
    ArrayList leftArgs = coreOnly ? leftCoreArgNodes : leftArgNodes;
    ArrayList rightArgs = coreOnly ? rightCoreArgNodes : rightArgNodes;

    ArrayList leftLabels = coreOnly ? leftCoreArgLabels : leftArgLabels;
    ArrayList rightLabels = coreOnly ? rightCoreArgLabels : rightArgLabels;

    ArrayList<NodeExtractor> neededExtractors = new ArrayList<>();
    neededExtractors.add(ptExtractor);
    neededExtractors.add(voiceExtractor);
    neededExtractors.add(lemmaExtractor);
    neededExtractors.add(headPPParent);
    neededExtractors.add(voicelemmaExtractor);
    neededExtractors.add(subcatExtractor);
    neededExtractors.add(pathExtractor);

    ClassicCounter c = new ClassicCounter();
    if (FRAME1Feature) {
      NodeExtractor allExtractor = ptExtractor;
      Counters.addInPlace(c, getWholeSequenceCurrentFeatures(allExtractor, allExtractor, voiceExtractor,
              leftArgs, rightArgs, leftLabels, rightLabels));
      Counters.addInPlace(c, getWholeSequenceCurrentFeatures(allExtractor, allExtractor, voicelemmaExtractor,
              leftArgs, rightArgs, leftLabels, rightLabels));
    }
    if (FRAME2Feature) {
      Counters.addInPlace(c, getWholeSequenceCurrentFeatures(emptyExtractor, ptPPHExtractor, voiceExtractor,
              leftArgs, rightArgs, leftLabels, rightLabels));
      Counters.addInPlace(c, getWholeSequenceCurrentFeatures(emptyExtractor, ptPPHExtractor, voicelemmaExtractor,
              leftArgs, rightArgs, leftLabels, rightLabels));
    }
    if (FRAME3Feature) {
      Counters.addInPlace(c, getWholeSequenceCurrentFeatures(emptyExtractor, posPPHExtractor, voiceExtractor,
              leftArgs, rightArgs, leftLabels, rightLabels));
      Counters.addInPlace(c, getWholeSequenceCurrentFeatures(emptyExtractor, posPPHExtractor, voicelemmaExtractor,
              leftArgs, rightArgs, leftLabels, rightLabels));
    }
    if (FRAME4Feature) {
      Counters.addInPlace(c, getWholeSequenceCurrentFeatures(ptPPHExtractor, pathExtractor, voiceExtractor,
              leftArgs, rightArgs, leftLabels, rightLabels));
    }
    if (FRAMESubcatFeature)
      Counters.addInPlace(c, getWholeSequenceCurrentFeatures(ptExtractor, ptExtractor, subcatExtractor,
              leftArgs, rightArgs, leftLabels, rightLabels));

    return c;
  }

  /**
   * Builds two whole-frame tuples from raw node labels: each argument as label _ node label
   * (buffer2 adds _ POS tag) &&, rel && between the sides, after the whole: marker and predicate
   * tag. Both are counted with weight equal to the argument count, then again with the predicate
   * words appended. Example: three arguments give four keys, each incremented by 3.0.
   */
  ClassicCounter getWholeSequenceFeaturesOLD() {
    ClassicCounter c = new ClassicCounter();

    String predPos = ((CoreLabel) predNode.label()).tag();
    String pred = Sentence.listToString(predNode.yield());
    ArrayList buffer1 = new ArrayList();
    ArrayList buffer2 = new ArrayList();

    append(buffer1, WHL);
    append(buffer2, WHL);

    append(buffer1, predPos);
    append(buffer2, predPos);

    for (int no = 0; no < leftArgNodes.size(); no++) {
      Tree argNode = (Tree) leftArgNodes.get(no);
      String pt = argNode.label().value();
      String pos = ((CoreLabel) argNode.label()).tag();
      String label = (String) leftArgLabels.get(no);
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
    append(buffer2, AND);         // to signify all 'predicate' stuff
    for (int no = 0; no < rightArgNodes.size(); no++) {
      Tree argNode = (Tree) rightArgNodes.get(no);
      String pt = argNode.label().value();
      String pos = ((CoreLabel) argNode.label()).tag();
      String label = (String) rightArgLabels.get(no);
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
    double cnt = leftArgLabels.size() + rightArgLabels.size();
    c.incrementCount(IntTuple.getIntTuple(buffer1), cnt);
    c.incrementCount(IntTuple.getIntTuple(buffer2), cnt);
    append(buffer1, pred);
    append(buffer2, pred);
    c.incrementCount(IntTuple.getIntTuple(buffer1), cnt);
    c.incrementCount(IntTuple.getIntTuple(buffer2), cnt);
    return c;
  }

  /**
   * Prints to stderr how many distinct feature keys getFeatures has produced so far, then the
   * keys.
   */
  public void summaryStatistics() {
    System.err.println("number features " + featCount.size());
    System.err.println(featCount.toString());
  }


  /**
   * Adds up the enabled groups for the current frame: repetition tuples with phrase types only,
   * whole-sequence, bigram, and frame tuples when any of FRAME1Feature to FRAME4Feature is set
   * (FRAMESubcatFeature alone does not trigger them). The prior uses a plain string key holding
   * score, subtree counts are doubled, and equal keys from different groups sum.
   */
  ClassicCounter getFeatures(Tree tree) {
    boolean countFeatures = true;
    ClassicCounter features = new ClassicCounter();
    if (REPETITION) Counters.addInPlace(features, getSimpleRepetitionFeatures(true));
    if (WHSEQ) Counters.addInPlace(features, getWholeSequenceFeatures());
    if (BIGRAM) Counters.addInPlace(features, getBigramFeatures());
    if (FRAME1Feature || FRAME2Feature || FRAME3Feature || FRAME4Feature) {
      Counters.addInPlace(features, getFrameFeatures(COREONLYSEQ));
    }
    if (ADDPRIOR) features.incrementCount(PRIOR, score);
    if (ADDTREE) {
      double weightSub = 2.0;
      ClassicCounter subtree = getSubtreeFeatures();
      for (Iterator it = subtree.keySet().iterator(); it.hasNext(); ) {
        Object feature = it.next();
        features.incrementCount(feature, weightSub * subtree.getCount(feature));
      }
    }

    // On about one call in a hundred, mapKeysToStrings is run on this counter with the word index.
    if (Math.random() < .01) mapKeysToStrings(features, indexWords);

    // featCount gains each new key returned, so it grows over the extractor's lifetime.
    if (countFeatures) {
      featCount.addAll(features.keySet());
    }

    return features;
  }
}
