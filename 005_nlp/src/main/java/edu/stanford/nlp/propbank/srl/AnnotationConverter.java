/*
 * Converts PropBank annotation files between forms of argument address, and measures how well
 * gold-tree argument constituents line up with constituents of automatically parsed trees. main
 * picks one of three passes. Each pass reads one annotation per line, rebuilds the gold and/or
 * auto tree for it through AnnotationUtils, and writes converted annotations or statistics.
 * "wordspan" turns terminal:height addresses into first/last word spans that ignore -NONE- empty
 * elements. "spanth" reads each address as a (left, right) span and maps it onto terminal:height
 * addresses in the auto tree, and "stats" counts gold argument constituents whose span also exists
 * in the auto tree. Static counters build up across all lines of a run and are reported at the
 * end, and the constructor changes global AnnotationUtils flags, so the state is shared
 * process-wide.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreAnnotations.SpanAnnotation;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.CoreLabelTransformer;
import edu.stanford.nlp.trees.HeadWordTagTransformer;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Function;
import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.util.Pair;
import edu.stanford.nlp.util.StringUtils;
import edu.upenn.cis.propbank.Annotation;
import edu.upenn.cis.propbank.ArgLabel;
import edu.upenn.cis.propbank.ArgLoc;
import edu.upenn.cis.propbank.Argument;
import edu.upenn.cis.propbank.PASLoc;
import edu.upenn.cis.propbank.PAStruct;
import edu.upenn.cis.propbank.TreeAddress;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AnnotationConverter {

  /**
   * Path handed to AnnotationUtils.getTree for the automatically parsed trees; goldTreebankPath
   * plays the same role for the gold trees.
   */
  String treebankPath;
  String goldTreebankPath;

  /**
   * Switches read by getTermHeightArguments: splitNonmatch replaces an argument whose span has no
   * gold node with a greedy gold cover, splitAutospan covers a span that has no exact auto node
   * with auto constituents, and noTryAuto skips the auto lookups altogether.
   */
  static boolean splitNonmatch = true;
  static boolean splitAutospan = true;
  static boolean noTryAuto  = false;

  public AnnotationConverter(String treebankPath, String goldTreebankPath) {
    this.treebankPath = treebankPath;
    this.goldTreebankPath = goldTreebankPath;
    // These are static AnnotationUtils switches, so building any converter changes them for every
    // AnnotationUtils caller in the process.
    AnnotationUtils.CORE_ONLY = false;
    AnnotationUtils.ARGM_PLUS = true;
  }

  /**
   * Percentages are shares missing: 1 - matched/total for constituents and 1 - fully matched/lines
   * for propositions; e.g. 45 of 50 constituents matched gives 10 percent absent. A proposition
   * counts as fully matched when both counts are equal, so one with no non-REL arguments (0 of 0)
   * counts as matched. If no constituents were seen, the double division yields NaN.
   */
  public void countMatching(BufferedReader in, PrintStream dump1, PrintStream dump2) throws Exception{
    String line = null;
    int numLines = 0;
    int numAllMatching = 0;
    int numMatching = 0;
    int numArgs = 0;
    NumberFormat nf = NumberFormat.getInstance();
    while ( (line = in.readLine()) != null) {

      Annotation ann = null;
      // Lines that fail to parse are reported and skipped, and they do not count toward numLines.
      try {
        ann = AnnotationUtils.newAnnotation(line);
      } catch (Exception e) {
        e.printStackTrace();
        continue;
      }

      IntPair counts = countMatchingArguments(ann, dump1, dump2);
      numMatching += counts.get(0);
      numArgs += counts.get(1);
      if (counts.get(0) == counts.get(1))
        numAllMatching += 1;

      numLines += 1;

    }
    double pa =  ( 1.0 - (double)numMatching / numArgs);
    double ppw =  ( 1.0 - (double)numAllMatching / numLines );
    System.err.println("num args matching " + numMatching + " out of " + numArgs + " percent absent " +
        nf.format(pa*100) + " whole prop present " + numAllMatching + " out of " + numLines + " percent props wrong " +
    nf.format( ppw * 100));
  }

  /**
   * Runs the five-argument overload on SRLTransformer-normalized gold and auto trees, then writes
   * two labeled renderings of the gold tree: one with every gold argument and one with only the
   * arguments the overload kept. The kept annotation still holds gold addresses, which is why its
   * argument map is built on rawGoldTree and not on the auto tree. Any failure is rethrown
   * unchecked, so one bad line ends countMatching.
   */
  public IntPair countMatchingArguments(Annotation ann, PrintStream dumpGold, PrintStream dumpAuto) {
    Function<TreeTargetRoles, StringBuffer> transformLabeled = new LabeledTreePrinter();
    IntPair matching = new IntPair(0,0);
    try {
      Tree rawAutoTree =  AnnotationUtils.getTree(ann, treebankPath, false);
      Tree rawGoldTree = AnnotationUtils.getTree(ann, goldTreebankPath, false);

      SRLTransformer srl = new SRLTransformer();
      rawAutoTree = srl.transformTree(rawAutoTree);
      rawGoldTree = srl.transformTree(rawGoldTree);
      HashMap<IntPair,Tree> spanAutoMap = AnnotationUtils.getSpanMap(rawAutoTree);
      HashMap<IntPair,Tree> spanGoldMap = AnnotationUtils.getSpanMap(rawGoldTree);
     Pair<IntPair,Annotation>  matchResult = countMatchingArguments(rawGoldTree, rawAutoTree, spanGoldMap,
          spanAutoMap, ann);
      Annotation autoAnn = matchResult.second();
      HashMap<Tree,String> goldArgMap = AnnotationUtils.getArgMap( rawGoldTree, ann);
      Tree goldPredNode = AnnotationUtils.getPredNode(rawGoldTree, ann);
      dumpGold.println(transformLabeled.apply(new TreeTargetRoles(rawGoldTree, goldPredNode , goldArgMap)));
      HashMap<Tree,String> autoArgMap = AnnotationUtils.getArgMap( rawGoldTree, autoAnn);
      dumpAuto.println(transformLabeled.apply(new TreeTargetRoles(rawGoldTree, goldPredNode , autoArgMap)));
      matching = matchResult.first();
   } catch (Exception e) {throw new RuntimeException(e);}
    return matching;
  }


  /**
   * Drives the spanth conversion: each parsed line goes through convertSpanHeightAnnotation, and
   * only non-null results are written. numLines counts lines that parsed, whether or not a result
   * came back. The printed totals come from the static counters, so they include anything counted
   * earlier in the same process. Both reader and writer are closed here.
   */
  public void convertAnnFile(BufferedReader in, BufferedWriter out, PrintStream dump1, PrintStream dump2) throws Exception{
    String line = null;
    int numLines = 0;
    while ( (line = in.readLine()) != null) {

      Annotation ann = null;
      try {
        ann = AnnotationUtils.newAnnotation(line);
      } catch (Exception e) {
        e.printStackTrace();
        continue;
      }

      Annotation  ann1 =
        convertSpanHeightAnnotation(ann, dump1, dump2);
	numLines += 1;
	if (ann1 != null) {

      out.write(ann1.toString() + "\n");}
    }
	System.err.println("exact found arguments " + numExactFound + " out of total " + numAllArgs +
	    " num non rel " + numAllNonRel);
	System.err.println("exact found non rel arguments " + numExactNonRelFound + " out of total " + numAllNonRel +
	    " total lines all found " + totalLinesAllFound + " out of " + numLines);
    in.close();    out.close();
 }

  /**
   * Same loop as convertAnnFile but converts through convertEmpty1Empty2, with no dumps or totals;
   * lines whose conversion returns null are dropped.
   */
  public void convertEmptiesAnnFile(BufferedReader in, BufferedWriter out) throws Exception{
    String line = null;
    while ( (line = in.readLine()) != null) {

      Annotation ann = null;
      try {
        ann = AnnotationUtils.newAnnotation(line);
      } catch (Exception e) {
        e.printStackTrace();
        continue;
      }

      Annotation  ann1 =
        convertEmpty1Empty2(ann);
      if (ann1 != null) {
        out.write(ann1.toString() + "\n");
      }
    }
    in.close();    out.close();
  }

  /**
   * Drives the wordspan conversion through convertLHEmptyWSpan, writes only non-null results and
   * closes both streams.
   */
  public void convertTHWordSpanAnnFile(BufferedReader in, BufferedWriter out) throws Exception{
    String line = null;
    while ( (line = in.readLine()) != null) {

      Annotation ann = null;
      try {
        ann = AnnotationUtils.newAnnotation(line);
      } catch (Exception e) {
        e.printStackTrace();
        continue;
      }

      Annotation  ann1 =
        convertLHEmptyWSpan(ann);
      if (ann1 != null) {
        out.write(ann1.toString() + "\n");
      }
    }
    in.close();    out.close();
  }

  /**
   * Flags each leaf by position when its parent label contains -NONE-, the Penn Treebank tag for
   * empty elements, so index j lines up with the j-th terminal.
   */
  public boolean[] whichEmpties(Tree t) {
    List<Tree> leaves = t.getLeaves();
    boolean isEmpty[] = new boolean[leaves.size()];
    for (int j = 0; j < leaves.size(); j++) {
      Tree leaf = leaves.get(j);
      isEmpty[j] = leaf.parent(t).label().value().contains("-NONE-");
    }
    return isEmpty;
  }

  /**
   * Maps an inclusive terminal span to the first and last word numbers inside it, using the
   * numbering from getWordNums and skipping empty terminals (-1). E.g. with words = [0, -1, 1, 2],
   * span (1, 3) gives (1, 2) and span (1, 1) gives (-1, -1), the marker callers test for a span
   * made only of empty elements.
   */
  static IntPair wordSpan(IntPair span, boolean[] emptyWords, int[] words) {
    int fW = -1;
    int lW = -1;
    int start = span.get(0);
    int end = span.get(1);
    for (int i = start; i <= end; i++) {
      int wNo = words[i];
      if (wNo > -1) {
        if (fW == -1)
          fW = wNo;
        lW = wNo;
      }
    }
    return new IntPair(fW, lW);
  }

  /**
   * Numbers the non-empty terminals 0, 1, 2 and so on in order and gives -1 to empty ones; e.g.
   * flags [false, true, false] give [0, -1, 1].
   */
  public static int[] getWordNums(boolean[] emptyWords) {
    int[] words= new int[emptyWords.length];
    int currentWord = 0;
    for (int j = 0; j < emptyWords.length; j++) {
      if (!emptyWords[j]) {
        words[j] = currentWord;
        currentWord += 1;
      }
      else
        words[j] = -1;
    }
    return words;
  }

  /**
   * Re-keys a terminal-span map by word span so that nodes from trees with different empty
   * elements can be compared. Spans holding only empty terminals are dropped. When several nodes
   * share a word span, such as a node and a parent that adds only a trace, the node with the
   * larger depth() (the longest path down to a leaf) is kept; on equal depth the first one met in
   * iteration stays.
   */
  public HashMap<IntPair, Tree>  makeSpanWordsMap(HashMap<IntPair,Tree> spanMap,
      boolean[] emptyWords) {
    int[] words = getWordNums(emptyWords);
   HashMap<IntPair, Tree> wordsSpans = new HashMap<IntPair, Tree>();
    Iterator<IntPair> it = spanMap.keySet().iterator();
    while (it.hasNext()) {
      IntPair span = it.next();
      IntPair wordSpan = wordSpan(span, emptyWords, words);
      if (wordSpan.get(0) > -1) {
        IntPair wordSpanKey = wordSpan;
        Tree candidate = spanMap.get(span);
        Tree existing = wordsSpans.get(wordSpanKey);
        if (existing == null) {
          wordsSpans.put(wordSpanKey, candidate);
        } else {
          int existingDepth = existing.depth();
          int candidateDepth = candidate.depth();
          if (candidateDepth > existingDepth) {
            wordsSpans.put(wordSpanKey, candidate);
          }
        }
      }
    }
    return wordsSpans;
  }


  /**
   * Rewrites one annotation into word-span form over the gold tree: each argument address becomes
   * a TreeAddress whose two fields hold the first and last word numbers instead of terminal and
   * height. Any exception gives null, which makes the caller skip the line.
   */
  public Annotation convertLHEmptyWSpan(Annotation ann) {
    int[] goldWords;
    try {
      Tree rawGoldTree = AnnotationUtils.getTree(ann, goldTreebankPath, false);
      SRLTransformer srl = new SRLTransformer();
      rawGoldTree = srl.transformTree(rawGoldTree);
      AnnotationUtils.getSpanMap(rawGoldTree);
      boolean[] emptyGold = whichEmpties(rawGoldTree);

      System.err.println("gold tree has " + emptyGold.length  + " terminals");

      goldWords = getWordNums(emptyGold);
      List<Argument> newArguments =
        getSpanWordsArgumentsEmpty(rawGoldTree, emptyGold, goldWords, ann);

      System.err.println("working on line " + lineNo + " predicate " + ann.getLemma());
      lineNo += 1;

      if (newArguments == null) {
        return null;
      } else {

      // The predicate location is rebuilt from its string form: the third space-separated field is
      // read as a terminal number and renumbered as a word, and the first two fields are kept. If
      // the predicate terminal is empty, goldWords gives -1 for it.
      String loc = ann.getPASLoc().toString();
      List<String> substrings = StringUtils.split(loc , " ");
      int oldTermNo = Integer.parseInt(substrings.get(2).toString());
      int newTermNo = goldWords[oldTermNo];

      Annotation resultAnn =
        new Annotation(new PASLoc(substrings.get(0), Integer.parseInt(substrings.get(1)),
            newTermNo) ,
            ann.getAnnotator(), ann.getRoleSetId(), ann.getInflection(),
            new PAStruct(ann.getPAStruct().getLemma(), newArguments));

      System.err.println("for ann " + ann + " got ann " + resultAnn);
      return resultAnn;
      }
    } catch (Exception e) { e.printStackTrace(); return null;}
  }

  /**
   * Moves each argument from the gold tree onto the auto tree by matching word spans, so the two
   * trees may differ in their empty elements. The result keeps the original predicate location and
   * holds auto-tree terminal:height addresses. Any exception gives null.
   */
  public Annotation convertEmpty1Empty2(Annotation ann) {
    int[] goldWords;
    try {
      Tree rawAutoTree =  AnnotationUtils.getTree(ann, treebankPath, false);
      Tree rawGoldTree = AnnotationUtils.getTree(ann, goldTreebankPath, false);

      // Both trees get CoreLabel labels and head word/tag annotation before their span maps are
      // built, because convertTreeHeightE1E2 later casts labels to CoreLabel.
      CoreLabelTransformer transformer = new CoreLabelTransformer();
      HeadWordTagTransformer hwtT = new HeadWordTagTransformer();

      rawAutoTree = transformer.transformTree(rawAutoTree);
      rawGoldTree = transformer.transformTree(rawGoldTree);
      rawAutoTree = hwtT.transformTree(rawAutoTree);
      rawGoldTree = hwtT.transformTree(rawGoldTree);

      HashMap<IntPair,Tree> spanAutoMap = AnnotationUtils.getSpanMap(rawAutoTree);
      AnnotationUtils.getSpanMap(rawGoldTree);
      boolean[] emptyGold = whichEmpties(rawGoldTree);
      boolean[] emptyAuto = whichEmpties(rawAutoTree);

      System.err.println("gold tree has " + emptyGold.length + " terminals and auto tree has " +
          emptyAuto.length + " terminals ");


      goldWords = getWordNums(emptyGold);
      HashMap<IntPair, Tree>  spanAutoWordsMap = makeSpanWordsMap(spanAutoMap, emptyAuto);
      List<Argument> newArguments =
        getTermHeightArgumentsEmpty(rawGoldTree, rawAutoTree, spanAutoWordsMap,
            emptyGold, goldWords, ann);

      System.err.println("working on line " + lineNo + " predicate " + ann.getLemma());
      lineNo += 1;

      if (newArguments == null) {
        return null;
      } else {
      Annotation resultAnn =
        new Annotation(ann.getPASLoc() ,
            ann.getAnnotator(), ann.getRoleSetId(), ann.getInflection(),
            new PAStruct(ann.getPAStruct().getLemma(), newArguments));

      System.err.println("for ann " + ann + " got ann " + resultAnn);
      return resultAnn;
      }

    } catch (Exception e) { e.printStackTrace(); return null;}
  }

  /**
   * Lists the node's non-empty leaf words in order, in ArrayList's bracketed form, e.g. "[the,
   * dog]"; root is needed because each parent lookup searches from it.
   */
  public static String getStringWords(Tree node, Tree root) {
    List<Tree> leaves = node.getLeaves();
    ArrayList<String> words = new ArrayList<String>();
    for (int j = 0; j < leaves.size(); j++) {
      if (!leaves.get(j).parent(root).label().value().contains("-NONE-"))
        words.add(leaves.get(j).label().value());
    }
    return words.toString();
  }

  /**
   * sourceTH holds a terminal number and a height counted up from the leaf (leaf = 0). The source
   * node's terminal span becomes a word span, and the target node with the same word span is
   * returned as its leftmost terminal plus its height, again counted in steps up from its leftmost
   * leaf. E.g. a target NP over DT over the leaf "the" at terminal 4 gives (4, 2);
   * getTermHeightArgumentsEmpty adds 1 to the incoming height and subtracts 1 from this one to
   * match getTH. Returns null when the span has no words or no target node matches; differing word
   * strings are only logged.
   */
  public static IntPair convertTreeHeightE1E2(IntPair sourceTH, Tree sourceTree, Tree targetTree,
      HashMap<IntPair, Tree>  targetWordSpanMap, boolean[] emptySource, int[] wordsSource) {
     Tree sourceNode = AnnotationUtils.addressedNode(sourceTH.getSource(), sourceTH.getTarget(), sourceTree);
     IntPair spanSource = ((CoreLabel) sourceNode.label()).get(SpanAnnotation.class);

    IntPair wordSpanSource = wordSpan(spanSource, emptySource, wordsSource);
    if (wordSpanSource.get(0) == -1) // no words contained
      return null;

    Tree targetNode = targetWordSpanMap.get(wordSpanSource);
    if (targetNode == null) {
      System.err.println("no node with this span in target");
      return null;
    }

    String sourceArg = getStringWords(sourceNode, sourceTree);
    String targetArg = getStringWords(targetNode, targetTree);
    if (!sourceArg.equals(targetArg)) {
      System.err.println("not equal args " + sourceArg + " " + targetArg);
    }
    else {
      System.err.println("equal args " + sourceArg + " " + targetArg);
    }

    IntPair targetSpan = ((CoreLabel) targetNode.label()).get(SpanAnnotation.class);
    int leftTerm = targetSpan.get(0);
    int height = 0;
    Tree leaf = targetNode.getLeaves().get(0);
    while (leaf != targetNode) {
      height += 1;
      leaf = leaf.parent(targetTree);
    }
    return new IntPair(leftTerm, height);
  }

  /**
   * Converts one span-addressed annotation into auto-tree terminal:height form through
   * getTermHeightArguments, then prints the auto tree labeled with the new arguments to
   * dumpStreamConvert. lineNo advances even when the result is null. Exceptions, including those
   * raised while building the dump, yield null and drop the line.
   */
  public Annotation convertSpanHeightAnnotation(Annotation ann, PrintStream dumpStreamGold, PrintStream dumpStreamConvert) {
    Function<TreeTargetRoles, StringBuffer> transformLabeled = new LabeledTreePrinter();
    try {
      Tree rawAutoTree =  AnnotationUtils.getTree(ann, treebankPath, false);
      Tree rawGoldTree = AnnotationUtils.getTree(ann, goldTreebankPath, false);

      SRLTransformer srl = new SRLTransformer();
      rawAutoTree = srl.transformTree(rawAutoTree);
      rawGoldTree = srl.transformTree(rawGoldTree);
      HashMap<IntPair,Tree> spanAutoMap = AnnotationUtils.getSpanMap(rawAutoTree);
      HashMap<IntPair,Tree> spanGoldMap = AnnotationUtils.getSpanMap(rawGoldTree);

      List<Argument> result = getTermHeightArguments(rawGoldTree, rawAutoTree, spanGoldMap, spanAutoMap, ann);

      System.err.println("working on line " + lineNo + " predicate " + ann.getLemma());

      lineNo += 1;
      if (result == null)
        return null;
      Annotation resultAnn = new Annotation(ann.getPASLoc(),
          ann.getAnnotator(), ann.getRoleSetId(), ann.getInflection(),
          new PAStruct(ann.getPAStruct().getLemma(), result));
      HashMap<Tree,String> autoArgMap = AnnotationUtils.getArgMap( rawAutoTree, resultAnn);
      Tree predNode = AnnotationUtils.getPredNode(rawAutoTree, resultAnn);
      System.err.println("pred node " + predNode);
      dumpStreamConvert.println(transformLabeled.apply(new TreeTargetRoles(rawAutoTree, predNode, autoArgMap)));
      return resultAnn;
    } catch (Exception e) { e.printStackTrace(); return null;}
  }



  /**
   * Follows first children down to a leaf, counts the steps and subtracts one, so a node directly
   * above a leaf gets height 0 and a node two steps up gets 1. The terminal number comes from
   * span's first value, not from t. A leaf itself would get -1.
   */
  public static TreeAddress getTH(Tree t, IntPair span) {
    int height = 0;
    Tree current = t;
    while (!current.isLeaf()) {
      current = current.getChild(0);
      height += 1;
    }
    return new TreeAddress(span.getSource(), height-1);
  }
  /**
   * Process-wide totals filled by getTermHeightArguments and getMaximalProjection and printed by
   * convertAnnFile. numExactFound rises only when getMaximalProjection finds the exact span, and
   * totalLinesAllFound counts annotations where no non-REL address missed an exact auto node.
   */
  static int numAllArgs = 0;
  static int numExactFound = 0;

  static int numAllNonRel = 0;
  static int numExactNonRelFound = 0;

  static int totalLinesAllFound = 0;

/**
 * Scans the single-terminal nodes of an inclusive span and returns the last one whose tag starts
 * with VB, or null if there is none; a second hit is only logged. Expects a (rt, rt) key for every
 * terminal in the span.
 */
public static Tree getVerbLocation(IntPair span, HashMap<IntPair,Tree> spans ) {
  int left = span.getSource();
  int right = span.getTarget();
  boolean foundVerb = false;
  Tree verb = null;
  for (int rt = left; rt <= right; rt++) {
    Tree node = spans.get(new IntPair(rt, rt));
    if (((CoreLabel) node.label()).tag().startsWith("VB")) {
      if (foundVerb)
        System.err.println("found a second verb !!!");
      foundVerb = true;
      verb = node;
    }
  }
  return verb;
}

/**
 * Picks a node whose span lies inside span, greedily: the first contained key in the map's
 * iteration order is accepted, and later keys only if they also cover the current pick. The
 * starting bounds (right, left) let any contained key pass that test. E.g. over (2, 6) with keys
 * met as (3, 4), (3, 5), (2, 3): (3, 4) is taken, then (3, 5), and (2, 3) is passed over. Returns
 * null after a message when no key lies inside span.
 */
public static Tree getMaximalSpan(IntPair span, HashMap<IntPair,Tree> spans2 ) {
  Tree retTree = null;
  boolean found = false;
  int left = span.getSource();
  int right = span.getTarget();
  int length = right-left+1;
  int foundleft = right;
  int foundright = left;
  Iterator<IntPair> it2 = spans2.keySet().iterator();
  while (it2.hasNext()) {
    IntPair next = it2.next();
    if (next.getSource() >= left && next.getTarget() <= right) {
      if (next.getSource() <= foundleft && next.getTarget() >= foundright ) {
    Tree candidate = spans2.get(next);
      found = true;
    foundleft = next.getSource();
    foundright = next.getTarget();
    retTree = candidate;
    }
    }
  }
   if (!found) {
    System.err.println("Did not find any subspan !!!");
  }
  System.err.println("for span " + span + " found new maximal span " + foundleft + " " + foundright);
  return retTree;
}

/**
 * Finds the auto node for gold node t1 with the given span. An exact span key wins outright and
 * increments numExactFound. Otherwise it runs the getMaximalSpan search but moves its pick only to
 * contained nodes whose CoreLabel word equals t1's. backUp tracks the last contained candidate
 * that covered the current pick, whatever its word, and is returned when no word matched. Returns
 * null only when no key lies inside span.
 */
public static Tree getMaximalProjection(Tree t1, IntPair span, HashMap<IntPair,Tree> spans2 ) {
  String headWord = ((CoreLabel) t1.label()).word();
  Tree retTree = null;
  Tree backUp = null;
  boolean found = false;
  int left = span.getSource();
  int right = span.getTarget();
  int length = right-left+1;
  int foundleft = right;
  int foundright = left;
  Tree tryDirect = spans2.get(span);
  if (tryDirect != null) {
    numExactFound += 1;
    return tryDirect;
  } else {
  Iterator<IntPair> it2 = spans2.keySet().iterator();
  while (it2.hasNext()) {
    IntPair next = it2.next();
    if (next.getSource() >= left && next.getTarget() <= right) {
      if (next.getSource() <= foundleft && next.getTarget() >= foundright ) {
    Tree candidate = spans2.get(next);
    String candidateWord = ((CoreLabel) candidate.label()).word();
    if (candidateWord.equals(headWord) ) {
      found = true;
    foundleft = next.getSource();
    foundright = next.getTarget();
    retTree = candidate;
    }
    backUp  = candidate;
    }
    }
  }
  if (!found) {
    System.err.println("Did not find the same word !!! " + headWord );
    retTree = backUp;
  }
  }
  System.err.println("for span " + span + " found new span same headword " + foundleft + " " + foundright);
  return retTree;
}

/**
 * Returns the largest end not above right for which (left, end) is a key; e.g. keys (5, 6) and (5,
 * 9) with right 8 give 6. The search has no lower bound, so callers need some key starting at left
 * that ends at or below right.
 */
public static int rightMost(int left, int right, HashMap<IntPair,Tree> spans) {
  int target = right;
  while (spans.get(new IntPair(left,  target)) == null)
    target = target -1;
  return target;
}

/**
 * Reads the (termno, height) pair as left and right terminals and covers that span from the left
 * with gold constituents, each as long as rightMost allows. Each piece is mapped onto the auto
 * tree by getMaximalProjection, and one argument holding all their terminal:height addresses is
 * returned. E.g. span (2, 7) with gold keys (2, 3), (2, 4), (5, 7) is covered by (2, 4) and then
 * (5, 7). Returns null as soon as any piece has no auto node.
 */
public static List<Argument> getSplitArguments(TreeAddress ta, Tree goldTree, HashMap<IntPair,Tree> goldSpans,
    HashMap<IntPair,Tree> autoSpans, Argument arg) {
  IntPair span = new IntPair(ta.termno, ta.height);
  ArrayList<IntPair> foundSpans = new ArrayList<IntPair>();
  boolean notCovered = true;
  int leftTarget = span.getSource();
  int rightTarget = span.getTarget();
  while (notCovered) {
    int rightMost = rightMost(leftTarget, rightTarget, goldSpans);
    foundSpans.add(new IntPair(leftTarget, rightMost));
    if (rightMost == rightTarget)
     notCovered = false;
    leftTarget = rightMost+1;
  }
  System.err.println("covering " + span + " with " + foundSpans);
  List<Argument> result = new ArrayList<Argument>();
  List<TreeAddress> newAddresses = new LinkedList<TreeAddress>();
  Iterator<IntPair> it = foundSpans.iterator();
  while (it.hasNext()) {
    IntPair  nextSpan = it.next();
    Tree goldLocation = goldSpans.get(nextSpan);
    Tree autoLocation = getMaximalProjection(goldLocation, ((CoreLabel) goldLocation.label()).get(SpanAnnotation.class), autoSpans);
    if (autoLocation == null) {
      return null;
    }
    IntPair resultSpan = ((CoreLabel) autoLocation.label()).get(SpanAnnotation.class);
    newAddresses.add(getTH(autoLocation, resultSpan));
      }
  // A single address keeps the original location type; several use type 1, the code
  // countMatchingArguments also gives multi-address locations.
  ArgLoc newLocation =  new ArgLoc (newAddresses.size() == 1 ? arg.location.locType() : 1, newAddresses);
  result.add(new Argument(arg.arg_label, arg.mod_label, newLocation));

  return result;
}

/**
 * Same greedy left-to-right cover as getSplitArguments, but taken straight from the auto tree's
 * spans, with each piece turned into a terminal:height address by getTH.
 */
public static List<TreeAddress> getAutoAddresses(TreeAddress ta, HashMap<IntPair,Tree> autoSpans,
    Argument arg) {
  IntPair span = new IntPair(ta.termno, ta.height);
  ArrayList<IntPair> foundSpans = new ArrayList<IntPair>();
  boolean notCovered = true;
  int leftTarget = span.getSource();
  int rightTarget = span.getTarget();
  while (notCovered) {
    int rightMost = rightMost(leftTarget, rightTarget, autoSpans);
    foundSpans.add(new IntPair(leftTarget, rightMost));
    if (rightMost == rightTarget)
     notCovered = false;
    leftTarget = rightMost+1;
  }
  System.err.println("int get auto addresses covering " + span + " with " + foundSpans);
  List<TreeAddress> newAddresses = new LinkedList<TreeAddress>();
  Iterator<IntPair> it = foundSpans.iterator();
  while (it.hasNext()) {
    IntPair  nextSpan = it.next();
    Tree autoLocation = autoSpans.get(nextSpan);
    IntPair resultSpan = ((CoreLabel) autoLocation.label()).get(SpanAnnotation.class);
    newAddresses.add(getTH(autoLocation, resultSpan));
      }
 return newAddresses;
}

  /**
   * Re-addresses each argument by words. Every terminal:height address is resolved in the gold
   * tree with the height raised by one, the same shift getTermHeightArgumentsEmpty applies, and
   * its word span is stored as a TreeAddress of first and last word. Addresses covering only empty
   * elements are dropped, an argument left with none is dropped entirely with a message, and the
   * location type is kept unchanged.
   */
  public static List<Argument> getSpanWordsArgumentsEmpty(
      Tree goldTree, boolean[] emptyGold,
      int[] goldWords, Annotation ann) {
    List<Argument> newArguments = new ArrayList<Argument>();

    List argsList = ann.getPAStruct().getArgs();
    HashSet<String> labels = new HashSet<String>();
    boolean dump = false;
    int numNULL = 0;
    int numGoldNULL = 0;
   Iterator it = argsList.iterator();
    while (it.hasNext()) {
      Argument arg = (Argument) it.next();
      List<TreeAddress> newAddresses = new LinkedList<TreeAddress>();
      if (labels.contains(arg.arg_label.toString())) {
        System.err.println("multiple args " + arg.arg_label.toString());
        dump = true;
        labels.add(arg.arg_label.toString());
      }
      List addresses = arg.location.getAddresses();
      int cnt = 0;
      boolean jumpOver = false;

     Iterator innerIt = addresses.iterator();
     while (innerIt.hasNext()) {
       TreeAddress ta = (TreeAddress) innerIt.next();
       Tree sourceNode = AnnotationUtils.addressedNode(ta.termno, ta.height+1, goldTree);
       IntPair spanSource = ((CoreLabel) sourceNode.label()).get(SpanAnnotation.class);

       IntPair wordSpanSource = wordSpan(spanSource, emptyGold, goldWords);
       if (wordSpanSource.get(0) == -1) // no words contained
         continue;
         newAddresses.add(new TreeAddress(wordSpanSource.getSource(), wordSpanSource.getTarget()));
       cnt += 1;
      }
        if (!jumpOver) {
          if (newAddresses.size() == 0) {
            System.err.println("nothing to add in argument " + arg);
            continue;
          }
          ArgLoc newLocation = new ArgLoc (arg.location.locType(), newAddresses);
          newArguments.add(new Argument(arg.arg_label, arg.mod_label, newLocation));
        }
      }
    return newArguments;
  }

  /**
   * Converts each gold terminal:height address to the auto node with the same word span through
   * convertTreeHeightE1E2, raising the height by one going in and lowering it by one coming out.
   * Addresses with no words or no matching auto node are skipped, but unlike
   * getSpanWordsArgumentsEmpty the argument is kept even when all of its addresses were skipped,
   * leaving an empty location.
   */
  public static List<Argument> getTermHeightArgumentsEmpty(
      Tree goldTree, Tree autoTree,
      HashMap<IntPair,Tree> autoWordSpans, boolean sourceEmpty[],
      int[] sourceWords, Annotation ann) {
    Tree argNodeTree = goldTree;
    List<Argument> newArguments = new ArrayList<Argument>();

    List argsList = ann.getPAStruct().getArgs();
    HashSet<String> labels = new HashSet<String>();
    boolean dump = false;
    int numNULL = 0;
    int numGoldNULL = 0;
   Iterator it = argsList.iterator();
    while (it.hasNext()) {
      Argument arg = (Argument) it.next();
      List<TreeAddress> newAddresses = new LinkedList<TreeAddress>();
      if (labels.contains(arg.arg_label.toString())) {
        System.err.println("multiple args " + arg.arg_label.toString());
        dump = true;
        labels.add(arg.arg_label.toString());
      }
      List addresses = arg.location.getAddresses();
      int cnt = 0;
      boolean jumpOver = false;

     Iterator innerIt = addresses.iterator();
     while (innerIt.hasNext()) {
       TreeAddress ta = (TreeAddress) innerIt.next();
       IntPair targetLH = convertTreeHeightE1E2(new IntPair(ta.termno,ta.height+1), goldTree, autoTree,
           autoWordSpans, sourceEmpty
          ,sourceWords);
       if (targetLH == null)
         continue;
       newAddresses.add(new TreeAddress(targetLH.getSource(), targetLH.getTarget()-1));
       cnt += 1;
      }
        if (!jumpOver) {
      ArgLoc newLocation = new ArgLoc (arg.location.locType(), newAddresses);
      newArguments.add(new Argument(arg.arg_label, arg.mod_label, newLocation));
    }
      }
    return newArguments;
  }


  /**
   * Counts, over all non-REL, non-V argument addresses, how many gold constituents have an auto
   * node with exactly the same terminal span, and builds an annotation holding only those matched
   * addresses in their original gold form. REL and V arguments pass through uncounted, arguments
   * with no matched address are left out, and several matched addresses get location type 1.
   * Returns (matched, total), e.g. (3, 4) when one of four gold constituents has no auto
   * counterpart.
   */
  public Pair<IntPair,Annotation> countMatchingArguments(Tree goldTree, Tree autoTree,
      HashMap<IntPair,Tree> goldSpans, HashMap<IntPair,Tree> autoSpans, Annotation ann) {
    List argsList = ann.getPAStruct().getArgs();
    HashSet<String> labels = new HashSet<String>();
    int numArgConstituents = 0;
    int numMatchingConstituents = 0;
    List<Argument> autoArgs = new ArrayList<Argument>();
   Iterator it = argsList.iterator();
    while (it.hasNext()) {
      Argument arg = (Argument) it.next();
      if (labels.contains(arg.arg_label.toString())) {
        System.err.println("multiple args " + arg.arg_label.toString());
        labels.add(arg.arg_label.toString());
      }
      List addresses = arg.location.getAddresses();
      if (arg.arg_label.equals(ArgLabel.REL) || arg.arg_label.equals(ArgLabel.V))  {
        autoArgs.add(arg);
        continue;
      }
      List<TreeAddress> newAddresses = new ArrayList<TreeAddress>();
     Iterator innerIt = addresses.iterator();
     while (innerIt.hasNext()) {
       TreeAddress ta = (TreeAddress) innerIt.next();
       numArgConstituents += 1;
       Tree node = AnnotationUtils.addressedNode(ta,goldTree);
       IntPair span = ((CoreLabel) node.label()).get(SpanAnnotation.class);
       // The node's span is packed into a TreeAddress as first and last terminal, the span-style
       // address that addressedSpan is handed here.
       TreeAddress spanTa =  new TreeAddress(span.get(0), span.get(1));
       Tree autoLocation = AnnotationUtils.addressedSpan(spanTa, autoTree, autoSpans);
       if (autoLocation == null)
         continue;
         numMatchingConstituents += 1;
         newAddresses.add(ta);
      }
      if (newAddresses.size() > 0) {
        int kind = 0;
        if (newAddresses.size() > 1)
          kind = 1;
      autoArgs.add(new Argument(arg.arg_label, arg.mod_label, new ArgLoc(kind, newAddresses)));
      }
    }
      Annotation resultAnn = new Annotation(ann.getPASLoc(),
          ann.getAnnotator(), ann.getRoleSetId(), ann.getInflection(),
          new PAStruct(ann.getPAStruct().getLemma(), autoArgs));
      return  new Pair<IntPair,Annotation>(new IntPair(numMatchingConstituents, numArgConstituents), resultAnn) ;
    }


  /**
   * Converts span-addressed arguments, each address read as (first, last) terminal, into auto-tree
   * terminal:height addresses. An exact auto node for the span is used directly; otherwise, when
   * splitAutospan is set, the span is covered by auto constituents. With the flag values this
   * class sets, those two branches handle every address, and the gold-tree fallback below runs
   * only when noTryAuto is true or splitAutospan is false.
   */
  public static List<Argument> getTermHeightArguments(
      Tree goldTree, Tree autoTree,
      HashMap<IntPair,Tree> goldSpans, HashMap<IntPair,Tree> autoSpans, Annotation ann) {
    Tree argNodeTree = goldTree;
    List<Argument> newArguments = new ArrayList<Argument>();

    List argsList = ann.getPAStruct().getArgs();
    HashSet<String> labels = new HashSet<String>();
    boolean dump = false;
    boolean allFound = true;
    int numNULL = 0;
    int numGoldNULL = 0;
   Iterator it = argsList.iterator();
    while (it.hasNext()) {
      Argument arg = (Argument) it.next();
      List<TreeAddress> newAddresses = new LinkedList<TreeAddress>();
      if (labels.contains(arg.arg_label.toString())) {
        System.err.println("multiple args " + arg.arg_label.toString());
        dump = true;
        labels.add(arg.arg_label.toString());
      }
      List addresses = arg.location.getAddresses();
      int cnt = 0;
      boolean jumpOver = false;

     Iterator innerIt = addresses.iterator();
     while (innerIt.hasNext()) {
       TreeAddress ta = (TreeAddress) innerIt.next();

       Tree autoLocation = AnnotationUtils.addressedSpan(ta, autoTree, autoSpans);
       // Every address is counted, REL ones included; numAllNonRel leaves out labels whose text is
       // exactly REL.
       numAllArgs += 1;
       if (!arg.arg_label.toString().equals("REL"))
         numAllNonRel += 1;

       if (!noTryAuto) {
       if (autoLocation != null) {
         System.err.println("found an exact match");
         TreeAddress address =
           getTH(autoLocation, new IntPair(ta.termno, ta.height));
         newAddresses.add(address);
         if (!arg.arg_label.toString().equals("REL"))
           numExactNonRelFound += 1;
         continue;
       } else {
         if (!arg.arg_label.toString().equals("REL"))
           allFound = false;
         numNULL += 1;
         if (splitAutospan) {
           newAddresses.addAll(getAutoAddresses(ta, autoSpans,arg));
           continue;
         } 
         System.err.println("did not find an exact match");
       }}
       // Fallback: find the gold node for the span. If there is none and splitNonmatch is set, the
       // whole argument is replaced by the result of getSplitArguments, which drops the addresses
       // already collected for it and any later ones; a null there makes the whole annotation
       // null. Otherwise the gold node is approximated by getMaximalSpan.
       Tree goldLocation =  AnnotationUtils.addressedSpan(ta, goldTree, goldSpans);
       if (goldLocation == null) {
         System.err.println("empty gold location for tree " + ta + " label " + arg.arg_label);
         if (splitNonmatch) {
           if (arg.arg_label.toString().equals("REL"))
             ;
           List<Argument> args = getSplitArguments(ta, goldTree, goldSpans, autoSpans,arg);
           if (args == null)
             return null;
           newArguments.addAll(args);
           jumpOver = true;
           break;
         } else { // old approximate way
         Tree approxGoldLocation = getMaximalSpan(new IntPair(ta.termno,ta.height), goldSpans);
         numGoldNULL += 1;
         goldLocation = approxGoldLocation;
         }
       }
        // The gold node is then projected into the auto tree by head word, and finding nothing
        // ends the process.
        autoLocation = getMaximalProjection(goldLocation, ((CoreLabel) goldLocation.label()).get(SpanAnnotation.class), autoSpans);
        if (autoLocation == null) {
          System.err.println("did not find any corresponding node ");
              System.exit(0);
	      return null;
	}
        IntPair resultSpan = ((CoreLabel) autoLocation.label()).get(SpanAnnotation.class);
         newAddresses.add(getTH(autoLocation, resultSpan));

        if ((arg.arg_label.toString().equals("REL") && !((CoreLabel) autoLocation.label()).tag().startsWith("VB")))
          System.err.println("there is no verb in auto " );
         cnt += 1;
      }
        if (!jumpOver) {
          // Several addresses for an argument whose original location type was 0 are only logged;
          // the type then becomes 1, as in getSplitArguments.
          if (newAddresses.size() > 1 && arg.location.locType() == 0) {
            System.err.println("found addresses " + newAddresses.size() + " type of arg " + arg.location.locType());
          }
          ArgLoc newLocation = new ArgLoc (newAddresses.size() == 1 ? arg.location.locType() : 1, newAddresses);
      newArguments.add(new Argument(arg.arg_label, arg.mod_label, newLocation));
        }
      }
    if (allFound)
      totalLinesAllFound += 1;
    return newArguments;
  }

  /**
   * Per-instance count of annotations handled, used only in progress messages; converters advance
   * it after the trees load, so lines that fail earlier are not counted.
   */
  int lineNo = 0;

  /**
   * Arguments: gold treebank path, auto treebank path, annotation file, output file and mode
   * (wordspan, spanth or stats); the constructor takes the auto path first. spanth and stats also
   * write the gold and auto labeled-tree dumps to the output name plus goldkey and autokey. The
   * output file is opened, and so emptied, in every mode, and an unknown mode writes nothing else.
   */
  public static void main(String[] args) {
    String goldTBP = args[0];
    String autoTBP = args[1];
    AnnotationConverter aC = new AnnotationConverter(autoTBP, goldTBP);
    String annFile = args[2];
    String saveFile = args[3];
    String conversionKind = args[4];
    try  {
      BufferedReader in = new BufferedReader(new FileReader(annFile));
      BufferedWriter out = new BufferedWriter(new FileWriter(saveFile));
      if (conversionKind.equals("wordspan"))
        aC.convertTHWordSpanAnnFile(in, out);
      if (conversionKind.equals("spanth"))
        aC.convertAnnFile(in, out, new PrintStream(new FileOutputStream(saveFile+"goldkey")),
            new PrintStream(new FileOutputStream(saveFile+"autokey")));
      if (conversionKind.equals("stats"))
        aC.countMatching(in, new PrintStream(new FileOutputStream(saveFile+"goldkey")),
            new PrintStream(new FileOutputStream(saveFile+"autokey")));
  } catch (Exception e) { e.printStackTrace();}
  }

}
