package edu.stanford.nlp.propbank;

import danbikel.lisp.Sexp;
import danbikel.parser.Parser;
import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.propbank.srl.SRLTransformer;
import edu.stanford.nlp.propbank.srl.TreeCache;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import edu.stanford.nlp.trees.CoreLabelTransformer;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.LabeledScoredTreeNode;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Filter;
import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.util.Pair;
import edu.upenn.cis.propbank.Annotation;
import edu.upenn.cis.propbank.ArgLabel;
import edu.upenn.cis.propbank.ArgLoc;
import edu.upenn.cis.propbank.Argument;
import edu.upenn.cis.propbank.CorruptDataException;
import edu.upenn.cis.propbank.PASLoc;
import edu.upenn.cis.propbank.PAStruct;
import edu.upenn.cis.propbank.TreeAddress;
import edu.upenn.cis.treebank.InvalidAddressException;
import edu.upenn.cis.treebank.TBNode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads PropBank annotation lines and finds what they point at in the treebank trees.
 * <p>
 * A line is "file sentence terminal annotator roleset inflection argument...", e.g.
 * <code>train.treebank 3 2 gold join.01 ----- 0:1-ARG0 2:0-rel 3:1-ARG1</code>. The file is read
 * under the folder of the system property TREEBANKDIR (else the working folder), the sentence
 * counts its trees from 0, and terminals count the leaves of the tree from 0, empty elements
 * included. An argument is "location-LABEL": the location is "terminal:height" (height 0 is the
 * terminal's preterminal, 1 the node above it ...), or several of them joined by "," (a split
 * argument) or "*" (a trace chain); the label is ARG0-ARG5, ARGA, ARGM-kind, rel, or another label
 * such as LINK-SLC that names no argument. Frame files FRAMEDIR/lemma.xml (system property) give the
 * roles of each roleset.
 * <p>
 * The static flags say which labels count: CORE_ONLY keeps ARG0-ARG5 and ARGA; else modifiers are
 * labelled ARGM, or ARGM-kind with ARGM_PLUS; MOD_ONLY keeps the modifiers alone. With
 * USING_PARSE_TREE the trees are parses without empty elements (see getCollinsTree), and the
 * addresses go to the parse node over the same words as the treebank node.
 */
public class AnnotationUtils {

  /**
   * These flags are global: setting one changes the labels of every later call. getCoreArgMap and
   * getModArgMap set them for one call and then restore them.
   */
  public static boolean CORE_ONLY = true;
  public static boolean ARGM_PLUS = false;
  public static boolean MOD_ONLY = false;
  /** The rolesets of the lines are those of the frame files (else any roleset of the lemma). */
  public static boolean FEB_VERSION = false;
  /** Read by the label extractors: labels of PP nodes carry their preposition. */
  public static boolean pb1Version = false;
  public static boolean USING_PARSE_TREE = false;

  private static final String[] CORE_LABELS = {"ARG0", "ARG1", "ARG2", "ARG3", "ARG4", "ARG5", "ARGA"};
  private static final String[] MOD_KINDS = {"ADV", "CAU", "DIR", "DIS", "EXT", "LOC", "MNR", "MOD",
      "NEG", "PNC", "PRD", "REC", "TMP"};
  private static final String NONE_TAG = "-NONE-";
  private static final String NULL = "NULL";
  private static final String GRAMMAR = "models/englishPCFG.grammar";

  /**
   * Keyed by path and stripNone, since one file can be read both with and without its empty
   * elements.
   */
  private static final Map<String, TreeCache> treeCaches = new HashMap<String, TreeCache>();
  /**
   * A lemma without a frame file is cached as null, so its file is not looked for again.
   */
  private static final Map<String, Map<String, List<String>>> frameCache =
      new HashMap<String, Map<String, List<String>>>();
  /**
   * Made on the first call of getCollinsTree.
   */
  private static Parser parser;

  private AnnotationUtils() {
  }

  public static void resetCaches() {
    treeCaches.clear();
    frameCache.clear();
  }

  // ---- annotation lines

  public static Annotation newAnnotation(String line) throws CorruptDataException {
    String[] f = line.trim().split("\\s+");
    // Six fields come before the arguments. A line with no arguments is accepted.
    if (f.length < 6) {
      throw new CorruptDataException("too few fields: " + line);
    }
    try {
      PASLoc loc = new PASLoc(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]));
      List<Argument> args = new ArrayList<Argument>();
      for (int i = 6; i < f.length; i++) {
        args.add(newArgument(f[i]));
      }
      // The lemma is the roleset up to its first '.': "join.01" gives "join".
      String lemma = f[4].contains(".") ? f[4].substring(0, f[4].indexOf('.')) : f[4];
      return new Annotation(loc, f[3], f[4], f[5], new PAStruct(lemma, args));
    } catch (NumberFormatException e) {
      throw new CorruptDataException("bad number in: " + line);
    }
  }

  private static Argument newArgument(String s) throws CorruptDataException {
    // The first '-' ends the location, as in "0:1-ARG0". Locations hold no '-'.
    int dash = s.indexOf('-');
    if (dash <= 0) {
      throw new CorruptDataException("bad argument: " + s);
    }
    String label = s.substring(dash + 1);
    int dash2 = label.indexOf('-');
    // Only the part before a second '-' names the label: "ARGM-TMP" gives ARGM with kind "TMP",
    // and "LINK-SLC" gives LINK.
    ArgLabel argLabel = ArgLabel.get(dash2 < 0 ? label : label.substring(0, dash2));
    if (argLabel == null) {
      throw new CorruptDataException("bad argument label: " + s);
    }
    String loc = s.substring(0, dash);
    List<TreeAddress> addresses = new ArrayList<TreeAddress>();
    for (String a : loc.split("[*,]")) {
      String[] th = a.split(":");
      if (th.length != 2) {
        throw new CorruptDataException("bad address: " + s);
      }
      addresses.add(new TreeAddress(Integer.parseInt(th[0]), Integer.parseInt(th[1])));
    }
    // "1:0*3:1,5:0" is a chain (type 2) of three addresses. A '*' anywhere outranks ','.
    int type = loc.contains("*") ? 2 : loc.contains(",") ? 1 : 0;
    return new Argument(argLabel, dash2 < 0 ? null : label.substring(dash2 + 1), new ArgLoc(type, addresses));
  }

  /** The label that the flags give an argument, or null if it is not one (rel, LINK, or filtered). */
  private static String label(Argument arg) {
    ArgLabel l = arg.arg_label;
    if (l == ArgLabel.ARGM) {
      if (CORE_ONLY) {
        return null;
      }
      // The kind is upper-cased: "tmp" gives "ARGM-TMP". Without a kind, the label is just "ARGM".
      return ARGM_PLUS && arg.mod_label != null ? "ARGM-" + arg.mod_label.toUpperCase() : "ARGM";
    }
    // rel, LINK and other non-numbered labels always give null here.
    if (MOD_ONLY || !core(l.toString())) {
      return null;
    }
    return l.toString();
  }

  /** Whether a label is a numbered argument (ARG0-ARG5, ARGA). */
  public static boolean core(Object label) {
    return Arrays.asList(CORE_LABELS).contains(String.valueOf(label));
  }

  /** The labels that arguments can get under the flags. */
  public static List<String> getAllArgs() {
    List<String> labels = new ArrayList<String>();
    if (!MOD_ONLY) {
      labels.addAll(Arrays.asList(CORE_LABELS));
    }
    if (!CORE_ONLY) {
      if (ARGM_PLUS) {
        for (String kind : MOD_KINDS) {
          labels.add("ARGM-" + kind);
        }
      } else {
        labels.add("ARGM");
      }
    }
    return labels;
  }

  /**
   * The labels the annotation's predicate can take: the numbered roles of its roleset in the frame
   * files (of every roleset of the lemma unless FEB_VERSION), with all modifier labels; all labels
   * if there is no frame file.
   */
  public static List<String> getPossibleArgs(Annotation ann) {
    Map<String, List<String>> rolesets = getFrames(ann.getLemma());
    if (rolesets == null) {
      return getAllArgs();
    }
    // Roles of several rolesets are merged without repeats, in the order first met.
    Set<String> roles = new LinkedHashSet<String>();
    for (Map.Entry<String, List<String>> e : rolesets.entrySet()) {
      if (!FEB_VERSION || e.getKey().equals(ann.getRoleSetId())) {
        roles.addAll(e.getValue());
      }
    }
    List<String> result = new ArrayList<String>();
    for (String label : getAllArgs()) {
      // Modifier labels are always kept. Numbered ones are kept only if the frames name them.
      if (!core(label) || roles.contains(label)) {
        result.add(label);
      }
    }
    return result;
  }

  /** Roleset id -> its numbered roles, from FRAMEDIR/lemma.xml; null if there is no such file. */
  private static Map<String, List<String>> getFrames(String lemma) {
    // containsKey rather than a null test, so a cached null is returned without looking for the
    // file.
    if (frameCache.containsKey(lemma)) {
      return frameCache.get(lemma);
    }
    Map<String, List<String>> rolesets = null;
    File file = new File(System.getProperty("FRAMEDIR", "frames"), lemma + ".xml");
    if (file.isFile()) {
      try {
        NodeList sets = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
            .getElementsByTagName("roleset");
        // A file with no roleset gives an empty map. getPossibleArgs then allows modifiers only,
        // not every label.
        rolesets = new HashMap<String, List<String>>();
        for (int i = 0; i < sets.getLength(); i++) {
          Element set = (Element) sets.item(i);
          List<String> roles = new ArrayList<String>();
          NodeList rs = set.getElementsByTagName("role");
          for (int j = 0; j < rs.getLength(); j++) {
            // The attribute n "0" gives "ARG0", and "a" gives "ARGA".
            roles.add("ARG" + ((Element) rs.item(j)).getAttribute("n").toUpperCase());
          }
          rolesets.put(set.getAttribute("id"), roles);
        }
      } catch (Exception e) {
        throw new RuntimeException("cannot read frame file " + file, e);
      }
    }
    frameCache.put(lemma, rolesets);
    return rolesets;
  }

  /**
   * Identification labels (ARG and NONE, with ARGM unless two-way or CORE_ONLY), or for
   * classification all argument labels.
   */
  public static Collection<String> getPossibleLabels(String task, boolean twoWay) {
    Set<String> labels = new LinkedHashSet<String>();
    // Any task other than "IDENTIFICATION" counts as classification.
    if (task.equals("IDENTIFICATION")) {
      labels.add("NONE");
      labels.add("ARG");
      if (!twoWay && !CORE_ONLY) {
        labels.add("ARGM");
      }
    } else {
      labels.addAll(getAllArgs());
    }
    return labels;
  }

  /** As getPossibleLabels(task, twoWay), with the labels of the correct map for classification. */
  public static Collection<String> getPossibleLabels(String task, Tree predNode,
      Map<Tree, String> argMap, boolean twoWay) {
    Collection<String> labels = getPossibleLabels(task, twoWay);
    if (!task.equals("IDENTIFICATION") && argMap != null) {
      // Adds the gold map's labels to a set made for this call, so labels outside the flags' list
      // can be added.
      labels.addAll(argMap.values());
    }
    return labels;
  }

  /** Every label as ARG (n = 2), or as ARG and ARGM (else). */
  public static Map<Tree, String> idMap(Map<Tree, String> map, int n) {
    Map<Tree, String> result = new HashMap<Tree, String>();
    for (Map.Entry<Tree, String> e : map.entrySet()) {
      // With n != 2, every non-numbered label becomes "ARGM", "ARGM-TMP" included.
      result.put(e.getKey(), n == 2 || core(e.getValue()) ? "ARG" : "ARGM");
    }
    return result;
  }

  // ---- trees

  /** The tree of the annotation, under TREEBANKDIR, its labels CoreLabels with their spans. */
  public static Tree getTree(Annotation ann) throws IOException, InvalidAddressException {
    return getTree(ann, System.getProperty("TREEBANKDIR", "."), false);
  }

  /** The tree of the annotation in the treebank under treebankPath, without empties if stripNone. */
  public static Tree getTree(Annotation ann, String treebankPath, boolean stripNone)
      throws IOException, InvalidAddressException {
    PASLoc loc = ann.getPASLoc();
    File file = new File(loc.getFile());
    // A relative file name is resolved under treebankPath. An absolute one is used as it stands.
    if (!file.isAbsolute()) {
      file = new File(treebankPath, loc.getFile());
    }
    String key = file.getPath() + " " + stripNone;
    TreeCache cache = treeCaches.get(key);
    if (cache == null) {
      // The file is checked only when its cache is made.
      if (!file.isFile()) {
        throw new IOException("no treebank file " + file);
      }
      cache = new TreeCache(file.getPath(), stripNone);
      treeCaches.put(key, cache);
    }
    Tree raw;
    try {
      raw = cache.getTree(loc.getSentence());
    } catch (IndexOutOfBoundsException e) {
      raw = null;
    }
    if (raw == null) {
      throw new InvalidAddressException("no tree " + loc.getSentence() + " in " + file);
    }
    Tree tree = new CoreLabelTransformer().transformTree(raw);
    // Spans are set so that callers can read getSpan on any node.
    tree.setSpans();
    return tree;
  }

  /**
   * Parses the words of the annotation's tree (its empty elements left out) with the tags of the
   * tagger, and returns the parse as propbankTransformTree makes it; null if it cannot be parsed.
   */
  public static Tree getCollinsTree(Annotation ann, MaxentTagger tagger)
      throws IOException, InvalidAddressException {
    StringBuilder words = new StringBuilder();
    Tree gold = getTree(ann);
    for (Tree leaf : gold.getLeaves()) {
      // Words under -NONE- are left out, so the parse sees only real words.
      if (!isEmpty(leaf.parent(gold))) {
        words.append(words.length() == 0 ? "" : " ").append(leaf.value());
      }
    }
    if (parser == null) {
      parser = new Parser(GRAMMAR);
    }
    StringBuilder sexp = new StringBuilder("(");
    for (String wordTag : tagger.tagTokenizedString(words.toString()).split("\\s+")) {
      // The last '/' splits the token, so a word that contains '/' keeps it: "1/2/CD" gives "1/2"
      // and CD.
      int slash = wordTag.lastIndexOf('/');
      // Builds "((word (TAG)) ...)", the tagged word list the parser reads.
      sexp.append("(").append(wordTag, 0, slash).append(" (").append(wordTag.substring(slash + 1)).append("))");
    }
    Sexp parsed = parser.parse(Sexp.read(sexp.append(")").toString()).list());
    Tree t = new PennTreeReader(new StringReader(String.valueOf(parsed)), new LabeledScoredTreeFactory()).readTree();
    if (t == null) {
      return null;
    }
    List<Tree> kids = new ArrayList<Tree>();
    kids.add(t);
    // The parse is hung under a "null" root so that propbankTransformTree can drop the parser's
    // own root category.
    return propbankTransformTree(new LabeledScoredTreeFactory().newTreeNode("null", kids));
  }

  /**
   * Puts a parser's tree, hung under a root of its own, in the form the labelling reads: the
   * parser's root category (ROOT, TOP, S1) goes, so that the sentence hangs under the root as in a
   * treebank, and then the steps of SRLTransformer (labels, spans, functional tags, heads).
   */
  public static Tree propbankTransformTree(Tree t) {
    // Only a lone, non-leaf child named ROOT, TOP or S1 is removed. t itself is changed.
    if (t.numChildren() == 1 && !t.getChild(0).isLeaf()
        && Arrays.asList("ROOT", "TOP", "S1").contains(t.getChild(0).value())) {
      t.setChildren(t.getChild(0).children());
    }
    return new SRLTransformer().transformTree(t);
  }

  /** A copy of the tree without empty elements and the nodes left with nothing below them. */
  public static Tree stripNoneNodes(Tree t) {
    if (t == null) {
      return null;
    }
    return t.prune(new Filter<Tree>() {
      private static final long serialVersionUID = 1L;

      public boolean accept(Tree node) {
        return !NONE_TAG.equals(node.value());
      }
    });
  }

  /** Whether t is an empty element or has only empty elements below it. */
  public static boolean isEmpty(Tree t) {
    // A word leaf is never empty. Callers test its preterminal.
    if (t.isLeaf()) {
      return false;
    }
    if (t.isPreTerminal()) {
      return NONE_TAG.equals(t.value());
    }
    for (Tree kid : t.children()) {
      if (!isEmpty(kid)) {
        return false;
      }
    }
    return true;
  }

  /** Whether the node stands for an argument that the tree has no node for (getRecallTotalArgMap). */
  public static boolean isNULL(Tree t) {
    return NULL.equals(t.value()) && t.isLeaf();
  }

  // ---- addresses

  /** The node height levels above the leaf with number terminal (height 0: the leaf); or null. */
  public static Tree addressedNode(int terminal, int height, Tree root) {
    List<Tree> leaves = root.getLeaves();
    // A terminal outside the leaves gives null. A height above the root gives null too, since the
    // root has no parent.
    if (terminal < 0 || terminal >= leaves.size()) {
      return null;
    }
    Tree node = leaves.get(terminal);
    for (int i = 0; i < height && node != null; i++) {
      node = node.parent(root);
    }
    return node;
  }

  /** The node of a PropBank address, whose height 0 is the preterminal. */
  public static Tree addressedNode(TreeAddress ta, Tree root) {
    // PropBank height 0 is the preterminal, which is one level above the leaf. "3:1" is the node
    // two levels above leaf 3.
    return addressedNode(ta.termno, ta.height + 1, root);
  }

  public static Tree addressedNode(TBNode node, Tree root) {
    return addressedNode(node.getTerminal(), node.getHeight() + 1, root);
  }

  /** The node whose span (first leaf, last leaf) is the address read as such a span; or null. */
  public static Tree addressedSpan(TreeAddress ta, Tree root, Map<IntPair, Tree> spans) {
    // termno and height are read as the first and last leaf of the span.
    return spans.get(new IntPair(ta.termno, ta.height));
  }

  /**
   * Sets the spans of the nodes (see Tree.setSpans) and maps each span to the highest node that
   * has it.
   */
  public static HashMap<IntPair, Tree> getSpanMap(Tree root) {
    root.setSpans();
    HashMap<IntPair, Tree> map = new HashMap<IntPair, Tree>();
    for (Tree node : root) {
      map.putIfAbsent(node.getSpan(), node);
    }
    return map;
  }

  /** The number of root's leaves before node's first leaf; -1 if node is not in root. */
  public static int getLeftTermNum(Tree root, Tree node) {
    Tree first = node;
    // Follows first children down to the node's first leaf. That leaf is found in root by
    // identity, not by value.
    while (!first.isLeaf()) {
      first = first.getChild(0);
    }
    List<Tree> leaves = root.getLeaves();
    for (int i = 0; i < leaves.size(); i++) {
      if (leaves.get(i) == first) {
        return i;
      }
    }
    return -1;
  }

  /** (left terminal, levels above that leaf): one id for each node of root. */
  public static IntPair id(Tree node, Tree root) {
    int height = 0;
    // Counts the levels from node down to its first leaf, so a node and its unary child get
    // different ids.
    for (Tree t = node; !t.isLeaf(); t = t.getChild(0)) {
      height++;
    }
    return new IntPair(getLeftTermNum(root, node), height);
  }

  /** Word numbers of the leaves of root, empty elements left out (-1) and, if noCommas, commas. */
  private static int[] wordNumbers(Tree root, boolean noCommas) {
    List<Tree> leaves = root.getLeaves();
    int[] words = new int[leaves.size()];
    int w = 0;
    for (int i = 0; i < words.length; i++) {
      Tree pre = leaves.get(i).parent(root);
      // Empty elements always, and commas only with noCommas: "John *T* left ," gives 0 -1 1 -1.
      boolean skip = pre != null && isEmpty(pre) || noCommas && leaves.get(i).value().equals(",");
      words[i] = skip ? -1 : w++;
    }
    return words;
  }

  private static IntPair wordSpan(Tree node, Tree root, int[] words) {
    int left = getLeftTermNum(root, node);
    int n = node.getLeaves().size();
    int first = -1;
    int last = -1;
    // i >= 0 skips a node not in root. A node with only skipped leaves gives (-1, -1).
    for (int i = left; i >= 0 && i < left + n; i++) {
      if (words[i] >= 0) {
        last = words[i];
        if (first < 0) {
          first = words[i];
        }
      }
    }
    return new IntPair(first, last);
  }

  /** The first and last word of node, counting the words of root without empty elements. */
  public static IntPair realWordSpan(Tree node, Tree root) {
    return wordSpan(node, root, wordNumbers(root, false));
  }

  /** For each two nodes in a row, the words from the end of one to the start of the next, commas left out. */
  public static List<Integer> getDifferencesNoCommas(List<Tree> nodes, Tree root) {
    int[] words = wordNumbers(root, true);
    List<Integer> result = new ArrayList<Integer>();
    for (int i = 1; i < nodes.size(); i++) {
      // Nodes over words 0-1 and 3-4 give 2. Nodes side by side give 1, and a comma between them
      // does not count.
      result.add(wordSpan(nodes.get(i), root, words).get(0) - wordSpan(nodes.get(i - 1), root, words).get(1));
    }
    return result;
  }

  /** Word span -> highest node over it (nodes with words only). */
  private static Map<IntPair, Tree> wordSpanMap(Tree root) {
    int[] words = wordNumbers(root, false);
    Map<IntPair, Tree> map = new HashMap<IntPair, Tree>();
    for (Tree node : root) {
      if (!node.isLeaf() && node != root) {
        IntPair span = wordSpan(node, root, words);
        // Nodes that cover only empty elements have no word span and are left out.
        if (span.get(0) >= 0) {
          map.putIfAbsent(span, node);
        }
      }
    }
    return map;
  }

  /**
   * The node of tree for a PropBank address; with USING_PARSE_TREE the parse node over the same
   * words as the treebank node (null if the parse has none).
   */
  private static Tree locate(TreeAddress ta, Tree tree, Annotation ann) {
    if (!USING_PARSE_TREE) {
      return addressedNode(ta, tree);
    }
    Tree gold = goldTree(ann);
    Tree goldNode = addressedNode(ta, gold);
    // The treebank node is matched by its words alone, so an address whose node covers only empty
    // elements finds no parse node.
    return goldNode == null ? null : wordSpanMap(tree).get(realWordSpan(goldNode, gold));
  }

  private static Tree goldTree(Annotation ann) {
    try {
      return getTree(ann);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** The predicate's preterminal. */
  public static Tree getPredNode(Tree tree, Annotation ann) {
    int terminal = ann.getPASLoc().getTerminal();
    if (USING_PARSE_TREE) {
      Tree gold = goldTree(ann);
      // Treebank terminals count empty elements and parse leaves do not, so the number is turned
      // into a word number.
      terminal = wordNumbers(gold, false)[terminal];
    }
    // Height 1 is the word's preterminal.
    return addressedNode(terminal, 1, tree);
  }

  /** The highest node whose head, as the Collins head rules find it, is the predicate. */
  public static Tree getProjectedPredNode(Tree root, Tree predNode) {
    edu.stanford.nlp.trees.HeadFinder hf = new edu.stanford.nlp.trees.CollinsHeadFinder();
    Tree node = predNode;
    // the projection stops below the root: its callers read the rule of the projection's parent
    for (Tree parent = node.parent(root); parent != null && parent != root && hf.determineHead(parent) == node;
         parent = node.parent(root)) {
      node = parent;
    }
    return node;
  }

  // ---- arguments

  /**
   * (label, node) for each address of each argument that the flags keep, in the order of the
   * line; the empty elements of a chain are left out when the chain has a node with words.
   */
  public static Collection<Pair<String, Tree>> getArgNodes(Tree tree, Annotation ann) {
    List<Pair<String, Tree>> result = new ArrayList<Pair<String, Tree>>();
    for (Argument arg : ann.getPAStruct().getArgs()) {
      String label = label(arg);
      if (label == null) {
        continue;
      }
      for (Tree node : argumentNodes(arg, tree, ann)) {
        result.add(new Pair<String, Tree>(label, node));
      }
    }
    return result;
  }

  private static List<Tree> argumentNodes(Argument arg, Tree tree, Annotation ann) {
    List<Tree> nodes = new ArrayList<Tree>();
    List<Tree> empties = new ArrayList<Tree>();
    for (TreeAddress ta : arg.location.getAddresses()) {
      Tree node = locate(ta, tree, ann);
      // With parse trees a missing node is expected, so only treebank misses are reported.
      if (node == null) {
        if (!USING_PARSE_TREE) {
          System.err.println("no node at " + ta + " for " + ann);
        }
      } else if (isEmpty(node)) {
        empties.add(node);
      } else if (!nodes.contains(node)) {
        nodes.add(node);
      }
    }
    // Empty elements are returned only if no address has words. A trace chain of *T* and NP gives
    // just the NP.
    return nodes.isEmpty() ? empties : nodes;
  }

  /** The nodes of a tree that SemanticRoleLabelingTransformer marked "-ARG...", with the label. */
  public static Collection<Pair<String, Tree>> getArgNodes(Tree tree) {
    List<Pair<String, Tree>> result = new ArrayList<Pair<String, Tree>>();
    for (Tree node : tree) {
      String v = node.value();
      int i = v == null ? -1 : v.indexOf("-ARG");
      // i > 0 requires a category before the label: "NP-ARG0" gives "ARG0".
      if (i > 0) {
        result.add(new Pair<String, Tree>(v.substring(i + 1), node));
      }
    }
    return result;
  }

  /** Node -> label of the arguments that the flags keep. */
  public static HashMap<Tree, String> getArgMap(Tree tree, Annotation ann) {
    HashMap<Tree, String> map = new HashMap<Tree, String>();
    for (Pair<String, Tree> p : getArgNodes(tree, ann)) {
      // A node reached by two arguments keeps the label of the later one.
      map.put(p.second(), p.first());
    }
    return map;
  }

  /** getArgMap over the numbered arguments alone. */
  public static Map<Tree, String> getCoreArgMap(Tree tree, Annotation ann) {
    boolean coreOnly = CORE_ONLY;
    boolean modOnly = MOD_ONLY;
    try {
      CORE_ONLY = true;
      MOD_ONLY = false;
      return getArgMap(tree, ann);
    } finally {
      CORE_ONLY = coreOnly;
      MOD_ONLY = modOnly;
    }
  }

  /** getArgMap over the modifiers alone (labelled ARGM, or ARGM-kind with ARGM_PLUS). */
  public static Map<Tree, String> getModArgMap(Tree tree, Annotation ann) {
    boolean coreOnly = CORE_ONLY;
    boolean modOnly = MOD_ONLY;
    try {
      CORE_ONLY = false;
      MOD_ONLY = true;
      return getArgMap(tree, ann);
    } finally {
      CORE_ONLY = coreOnly;
      MOD_ONLY = modOnly;
    }
  }

  public static Collection<Tree> getCoreArgNodes(Tree tree, Annotation ann) {
    return new ArrayList<Tree>(getCoreArgMap(tree, ann).keySet());
  }

  public static Collection<Tree> getModArgNodes(Tree tree, Annotation ann) {
    return new ArrayList<Tree>(getModArgMap(tree, ann).keySet());
  }

  /**
   * For lines whose addresses are word spans (first word:last word, empty elements not counted):
   * the node over each span, or a NULL node (isNULL) for a span that no node of tree covers
   * exactly; with (spans found, spans in all).
   */
  public static Pair<IntPair, HashMap<Tree, String>> getRecallTotalArgMap(Tree tree, Annotation ann) {
    Map<IntPair, Tree> spans = wordSpanMap(tree);
    HashMap<Tree, String> map = new HashMap<Tree, String>();
    int found = 0;
    int total = 0;
    for (Argument arg : ann.getPAStruct().getArgs()) {
      String label = label(arg);
      if (label == null) {
        continue;
      }
      for (TreeAddress ta : arg.location.getAddresses()) {
        IntPair span = new IntPair(ta.termno, ta.height);
        Tree node = spans.get(span);
        // Every address counts in total, even one whose node was already matched by an earlier
        // argument.
        total++;
        if (node != null) {
          found++;
        } else {
          CoreLabel l = new CoreLabel();
          l.setValue(NULL);
          l.set(CoreAnnotations.SpanAnnotation.class, span);
          // Each unmatched span gets a new node, so unmatched spans never share a map key.
          node = new LabeledScoredTreeNode(l);
        }
        map.put(node, label);
      }
    }
    return new Pair<IntPair, HashMap<Tree, String>>(new IntPair(found, total), map);
  }

  /** Nodes in sentence order, the higher first where two start at one leaf. */
  private static Tree[] sorted(Collection<Tree> nodes, final Tree root) {
    Tree[] result = nodes.toArray(new Tree[0]);
    Arrays.sort(result, new Comparator<Tree>() {
      public int compare(Tree a, Tree b) {
        IntPair ia = id(a, root);
        IntPair ib = id(b, root);
        // At one start leaf, the greater height, which is the higher node, comes first.
        return ia.get(0) != ib.get(0) ? ia.get(0) - ib.get(0) : ib.get(1) - ia.get(1);
      }
    });
    return result;
  }

  /** The nodes before the predicate and those after it, each in sentence order. */
  public static Pair<Tree[], Tree[]> getLeftRightArgArrays(Tree[] nodes, Tree root, Tree predNode) {
    int pred = getLeftTermNum(root, predNode);
    List<Tree> left = new ArrayList<Tree>();
    List<Tree> right = new ArrayList<Tree>();
    // A node that starts at the predicate's word, such as the predicate itself, goes to the right.
    for (Tree node : sorted(Arrays.asList(nodes), root)) {
      (getLeftTermNum(root, node) < pred ? left : right).add(node);
    }
    return new Pair<Tree[], Tree[]>(left.toArray(new Tree[0]), right.toArray(new Tree[0]));
  }

  /** The argument nodes of (label, node) pairs, before and after the predicate. */
  public static Tree[][] getArgArrays(Collection<Pair<String, Tree>> argNodes, Tree root, Tree predNode) {
    return getArgLabelArrays(argNodes, root, predNode).first();
  }

  /** As getArgArrays, with the labels of the nodes beside them. */
  public static Pair<Tree[][], String[][]> getArgLabelArrays(Collection<Pair<String, Tree>> argNodes,
      Tree root, Tree predNode) {
    Map<Tree, String> map = new HashMap<Tree, String>();
    for (Pair<String, Tree> p : argNodes) {
      // A node given two labels appears once, with the later label.
      map.put(p.second(), p.first());
    }
    Pair<Tree[], Tree[]> lr = getLeftRightArgArrays(map.keySet().toArray(new Tree[0]), root, predNode);
    Tree[][] nodes = {lr.first(), lr.second()};
    String[][] labels = new String[2][];
    for (int side = 0; side < 2; side++) {
      labels[side] = new String[nodes[side].length];
      for (int i = 0; i < nodes[side].length; i++) {
        labels[side][i] = map.get(nodes[side][i]);
      }
    }
    return new Pair<Tree[][], String[][]>(nodes, labels);
  }

  // ---- candidate nodes

  /**
   * The candidates of Xue and Palmer: from the predicate up to the root, the sisters of each node
   * (not those coordinated with it, conjunctions, punctuation), and the children of sister PPs.
   */
  public static Set<Tree> getPalmerSet(Tree root, Tree predNode) {
    Set<Tree> set = new HashSet<Tree>();
    Tree current = predNode;
    for (Tree parent = current.parent(root); parent != null; current = parent, parent = parent.parent(root)) {
      boolean coordination = false;
      for (Tree kid : parent.children()) {
        // If any child is a CC or CONJP, sisters of the same category as current are taken as its
        // conjuncts and skipped.
        coordination |= "CC".equals(kid.value()) || "CONJP".equals(kid.value());
      }
      for (Tree kid : parent.children()) {
        String v = kid.value();
        if (kid == current || kid.isLeaf() || v == null || v.isEmpty() || v.equals("CC") || v.equals("CONJP")
            || !Character.isLetter(v.charAt(0)) && !v.equals(NONE_TAG)
            || coordination && v.equals(current.value())) {
          continue;
        }
        set.add(kid);
        if (v.equals("PP")) {
          for (Tree grandKid : kid.children()) {
            set.add(grandKid);
          }
        }
      }
    }
    return set;
  }

  /** Every node with words that is neither the predicate, nor above it, nor the root. */
  public static Set<Tree> getPossibleArgNodes(Tree root, Tree predNode) {
    Set<Tree> set = new HashSet<Tree>();
    for (Tree node : root) {
      // dominates rules out every ancestor of the predicate.
      if (node != root && !node.isLeaf() && !isEmpty(node) && node != predNode && !node.dominates(predNode)) {
        set.add(node);
      }
    }
    return set;
  }

  public static Iterator<Tree> getPossibleArgNodeIterator(Tree root, Tree predNode) {
    return getPossibleArgNodes(root, predNode).iterator();
  }

  // ---- printing

  /** The words of the tree with the gold and the guessed arguments bracketed, one line each. */
  public static String toString(Tree tree, Tree predNode, Map<Tree, String> argMap, Map<Tree, String> guessedMap) {
    return "gold: " + bracketed(tree, predNode, argMap) + "\nguess: " + bracketed(tree, predNode, guessedMap);
  }

  private static String bracketed(Tree tree, Tree predNode, Map<Tree, String> map) {
    // The map is copied, so marking the predicate REL leaves the caller's map as it was. REL
    // replaces any label the predicate had.
    Map<Tree, String> labels = new HashMap<Tree, String>(map);
    labels.put(predNode, "REL");
    List<Tree> leaves = tree.getLeaves();
    String[] open = new String[leaves.size()];
    int[] close = new int[leaves.size()];
    for (Tree node : sorted(labels.keySet(), tree)) {
      int left = getLeftTermNum(tree, node);
      // A node not in tree, such as a NULL node from getRecallTotalArgMap, is not printed.
      if (left < 0) {
        continue;
      }
      // Nodes come higher first, so an outer bracket opens before an inner one at the same word.
      open[left] = (open[left] == null ? "" : open[left]) + "[" + labels.get(node) + " ";
      // Brackets close after the node's last leaf, one per node ending there.
      close[left + node.getLeaves().size() - 1]++;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < leaves.size(); i++) {
      Tree pre = leaves.get(i).parent(tree);
      boolean empty = pre != null && isEmpty(pre);
      if (open[i] != null) {
        sb.append(open[i]);
      }
      if (!empty) {
        sb.append(leaves.get(i).value());
      }
      for (int j = 0; j < close[i]; j++) {
        sb.append(']');
      }
      // An empty element prints no word but still prints its brackets. A space follows only if
      // something was printed.
      if (!empty || open[i] != null || close[i] > 0) {
        sb.append(' ');
      }
    }
    return sb.toString().trim();
  }

  /** Prints the annotation and its sentence with the arguments bracketed. */
  public static void seeRoleLabeling(Annotation ann) throws IOException, InvalidAddressException {
    Tree tree = getTree(ann);
    System.out.println(ann);
    System.out.println(bracketed(tree, getPredNode(tree, ann), getArgMap(tree, ann)));
  }
}
