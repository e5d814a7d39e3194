/*
 * Turns CoNLL-style proposition columns into one-line PropBank-style annotations that point into
 * parse trees. main loads every parse tree into memory and walks them with one iterator. doFile
 * reads one proposition block per sentence and takes one tree for each block, so the props files
 * and the treebank must list sentences in the same order. For each predicate column, makeTree
 * builds a small argument tree and getSpans turns its nodes into inclusive leaf spans.
 * getAnnotationString maps each span onto the parse tree as "leaf:depth" pointers, and
 * getAnnotationLine merges these by label into the printed line.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.io.IOUtils;
import edu.stanford.nlp.trees.MemoryTreebank;
import edu.stanford.nlp.trees.PennTreeReaderFactory;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeReader;
import edu.stanford.nlp.trees.Treebank;
import edu.stanford.nlp.trees.Trees;
import edu.stanford.nlp.util.Pair;
import edu.stanford.nlp.util.StringUtils;
import edu.stanford.nlp.util.Triple;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConvertSpans {


  public static void main(String[] args) throws Exception {
    Properties props = StringUtils.argsToProperties(args);

    // Each flag is on only for the exact string "true"; a missing value leaves it off.
    boolean predIndices = "true".equals(props.getProperty("predIndices"));
    boolean doPP = "true".equals(props.getProperty("doPP"));
    boolean keepSplits = "true".equals(props.getProperty("keepSplits"));

    Treebank tb = new MemoryTreebank();
    tb.loadPath(props.getProperty("tbFile"));
    Iterator<Tree> treeIter = tb.iterator();

    if (props.getProperty("propsFile") != null) {
      String propsFilename = props.getProperty("propsFile");
      doFile(propsFilename, treeIter, props.getProperty("outName"), 0, predIndices, doPP, keepSplits);
    } else {
      // Without propsFile, start and end are required; Integer.parseInt throws on a missing value.
      int start = Integer.parseInt(props.getProperty("start"));
      int end = Integer.parseInt(props.getProperty("end"));

      int index = 0;
      for (int section = start; section <= end; section++) {
        // Sections below 10 get a leading zero, so 7 becomes "07" between propsPrefix and
        // propsSuffix, while 23 stays "23".
        String propsFilename = props.getProperty("propsPrefix") + (section<10 ? "0" : "") + section + props.getProperty("propsSuffix");
        // The returned index feeds the next file, so tree indices keep counting across sections
        // instead of restarting at zero.
        index = doFile(propsFilename, treeIter, props.getProperty("outName"), index, predIndices, doPP, keepSplits);
      }
    }
  }

  /**
   * Processes one props file block by block, pairing each block with the next tree and printing
   * either predicate positions or annotation lines. It returns the tree index after the last
   * block.
   */
  private static int doFile(String propsFilename, Iterator<Tree> treeIter,
                            String outName, int index, boolean predIndices,
                            boolean doPP, boolean keepSplits) {
    BufferedReader propsReader = null;
    try {
      propsReader = IOUtils.readerFromString(propsFilename);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    for (int i = 0; true; i++) {
      List<List<String>> propsInfo = readPropsInfo(propsReader);

      // A null block means no more lines were read, which ends this file.
      if (propsInfo == null) break;
     // When the trees run out, the unmatched block is printed to standard error before next() is
     // reached.
     if (!treeIter.hasNext()) {
        System.err.println(propsInfo);
      }
      Tree tree = treeIter.next();

      if (predIndices) {
        // A block with only the first column has no predicate columns and prints "NONE".
        if (propsInfo.size() == 1) {
          System.out.println("NONE");
          continue;
        }
        List<String> words = propsInfo.get(0);
        boolean first = true;
        // Prints each position whose first-column entry is not "-", together with that entry;
        // entries "-", "-", "join" print "2 join".
        for (int j = 0; j < words.size(); j++) {
          if ( ! words.get(j).equals("-")) {
            System.out.print((first ? "" : " ") + j + " " + words.get(j));
            first = false;
          }
        }
        System.out.println();
        // This mode continues before index++, so it does not advance the index.
        continue;
      }

      // Each column after the first is one predicate's bracket structure, and each is handled on
      // its own against the same parse tree.
      for (int j = 1; j < propsInfo.size(); j++) {
        Tree spansTree = makeTree(propsInfo.get(0), propsInfo.get(j));

        List<Triple<String, Integer, Integer>> spans = getSpans(spansTree);
        String ann = getAnnotationLine(tree, spans, outName+".treebank", index, propsInfo.get(0), doPP, keepSplits);
        // only print annotations that have both a predicate and an argument
        if (ann != null && ann.indexOf("REL") >= 0 && ann.indexOf("ARG") >= 0) {
          System.out.println(ann);
        }
      }
      // index is the zero-based position of the current tree across all files processed so far.
      index ++;
    }

    return index;
  }


  /**
   * Each span becomes a pointer string, and the pointers are merged by base label in annMap. A
   * line is returned only when a REL span was seen and at least two labels survived, with REL
   * counting as one; otherwise it returns null.
   */
  private static String getAnnotationLine(Tree tree, List<Triple<String, Integer, Integer>> spansMap, String treebankName, int treeIndex, List<String> words, boolean doPP, boolean keepSplits) {
    String verb = null;
    int verbLoc = -1;
    String spanInfo = "";
    Map<String,String> annMap = new HashMap<String,String>();
    for (Triple<String, Integer, Integer> span : spansMap) {
      String label = span.first();
      if (label.equals("REL")) {
        verbLoc = span.second();
        verb = words.get(verbLoc);
      }

      Pair<String,String> p1 = null;
      try {
        p1 = getAnnotationString(tree, new Pair<Integer,Integer>((Integer) span.second(), (Integer) span.third()), doPP, keepSplits);
      } catch (Exception e) {
        System.err.println(spansMap + "\n" + words);
        e.printStackTrace();
      }
      if (p1 == null) continue;
      String l = label;
      // C- and R- spans join the base label's existing entry. The "-LABEL" tail is cut at the
      // first "-", then "," or "*" links the new pointer, so "3:1-ARG0" plus C-ARG0 at "7:0" gives
      // "3:1,7:0-ARG0". Without a base entry, the pointer starts a new one.
      if (l.startsWith("C-") || l.startsWith("R-")) {
        l = l.substring(2);
        String ann = annMap.get(l);
        if (ann == null) {
          ann = "";
        } else {
          int i = ann.indexOf("-");
          ann = ann.substring(0, i);
          // An R- span is dropped when the base entry already holds a comma-joined continuation.
          if (label.startsWith("R-") && ann.indexOf(",") >= 0)
            continue;

          ann += (label.startsWith("C-") ? "," : "*");
        }
        // The PP suffix is not appended for C- and R- spans.
        ann += p1.first();
        ann += "-" +l;
        annMap.put(l, ann);
      } else {
        String ann = annMap.get(l);
        if (ann == null) {
          ann = "";
        } else if (ann.length() > 0) {

          // For a repeated plain label, the divider comes from earlier C- or R- spans whose label
          // ends with l; the last such span wins. With none, a space keeps both entries whole, as
          // in "3:1-ARG0 7:0-ARG0".
          String divider = " ";
          for (Triple<String, Integer, Integer> t : spansMap) {
            if (t == span) break;
            if (t.first().endsWith(l)) {
              if (t.first().startsWith("C-")) divider = ",";
              else if (t.first().startsWith("R-")) divider = "*";
            }
          }
          if (!divider.equals(" ")) {
            int i = ann.indexOf("-");
            ann = ann.substring(0, i);
          }

          ann += divider;
        }

        // A split pointer, one containing ",", replaces any entry that already holds a "*"
        // reference link.
        if (p1.first().indexOf(",") >= 0 && ann.indexOf("*") >= 0) {
          ann = "";
        }

        ann += p1.first();
        // Any PP suffix follows the label, as in "5:1-ARG2-to".
        ann += "-" +l+p1.second();
        annMap.put(l, ann);
      }
    }

    if (verb != null && annMap.keySet().size() >= 2) {
      // The line holds the treebank name, tree index, verb position, the fixed tokens "aria" and
      // verb+".01", then "-----", then one entry per label in HashMap iteration order, which is
      // unspecified.
      String newAnnotation = treebankName + " " + treeIndex + " " + verbLoc + " aria "+verb+".01 ----- ";
      for (String s : annMap.keySet()) {
        newAnnotation += annMap.get(s)+" ";
      }

      return newAnnotation.trim();
    }

    return null;
  }

  /**
   * Maps an inclusive leaf span onto the parse tree. If one constituent covers it exactly, the
   * result is "leftLeafIndex:depth" plus an optional PP suffix, where depth is the distance from
   * that node down to the span's first preterminal. Otherwise it returns null, or, with
   * keepSplits, a comma-joined list of pointers that tile the span.
   */
  static Pair<String,String> getAnnotationString(Tree tree, Pair<Integer,Integer> span, boolean doPP, boolean keepSplits) {
    List<Tree> leaves = tree.getLeaves();
    // Out-of-range spans are only reported here; the following get then throws, and the caller
    // catches it.
    if (span.second() >= leaves.size() || span.first() >= leaves.size()) {
      System.err.println(leaves.size()+" "+leaves);
      System.err.println(tree);
      System.err.println(span);
    }

    Tree left = leaves.get(span.first());
    Tree right = leaves.get(span.second());
    left = left.parent(tree);
    right = right.parent(tree);

    Tree join = tree.joinNode(left, right);
    // Climbs through single-child ancestors so the pointer names the top node of a unary chain.
    for (Tree p1 = join.parent(tree); p1 != null && p1.numChildren() == 1; p1 = join.parent(tree)) {
      join = p1;
    }
    // The leaves are compared by identity next, so the span counts as one constituent only when
    // join starts and ends at the span's own leaves.
    List<Tree> joinLeaves = join.getLeaves();
    // the span is exactly one constituent
    if (left.getChild(0) == joinLeaves.get(0) && right.getChild(0) == joinLeaves.get(joinLeaves.size()-1)) {
      String suffix = "";
      // With doPP, a two-child PP is replaced by its second child. The first child's first child
      // label becomes the suffix, such as "-in", and left is reset so depth is measured inside the
      // new node.
      if (join.label().value().equals("PP") && join.numChildren() == 2 && doPP) {
        suffix = "-"+join.getChild(0).getChild(0).label().value();
        join = join.getChild(1);
        left = join.getLeaves().get(0).parent(tree);
      }

      int index = Trees.leftEdge(join, tree);

      // An NP whose first child is the preterminal at leaf 4 gives "4:1".
      int depth = join.depth(left);

      return new Pair<String,String>(index+":"+depth, suffix);
    }  else {
      if ( ! keepSplits) {
        return null;
      }

      // cover the span with a comma-separated list of constituents
      Tree l = left;
      Tree p = l.parent(tree);
      String s = "";
      while (true) {
        // Grows l upward while it is its parent's first child and the parent ends at or before the
        // span's last leaf, never climbing to the root. rightEdge is exclusive, hence the -1.
        while (p != tree && p.getChild(0) == l && Trees.rightEdge(p, tree)-1 <= span.second()) {
          l = p;
          p = l.parent(tree);
        }

        s += (s.length() == 0 ? "" : ",");
        int index = Trees.leftEdge(l, tree);
        int depth = l.depth(left);
        s += index+":"+depth;
        int rIndex = Trees.rightEdge(l, tree);
        // Stops once the chosen node reaches the span's last leaf; otherwise it restarts at the
        // next leaf's preterminal. Span 0..3 tiled by two NPs over "DT NN" pairs gives "0:1,2:1".
        if (rIndex-1 == span.second())
          return new Pair<String,String>(s, "");

        left = leaves.get(rIndex);
        left = left.parent(tree);
        l = left;
        p = l.parent(tree);
      }
    }

  }

  /**
   * Lists every labeled node in preorder as (label, first leaf, inclusive last leaf). Labels are
   * renamed: "V" to "REL", "C-V" to "C-REL", "R-A0" to "R-ARG0", "C-A1" to "C-ARG1", and any other
   * label has its first character replaced, so "AM-TMP" becomes "ARGM-TMP".
   */
  private static List<Triple<String, Integer, Integer>> getSpans(Tree srlTree) {
    List<Tree> subtrees = srlTree.subTreeList();
    List<Triple<String, Integer, Integer>> result = new ArrayList<Triple<String, Integer, Integer>>();

    for (Tree t : subtrees) {
      // ROOT is the wrapper makeTree may add, so it carries no role.
      if (t.isLeaf() || t.label().value().equals("ROOT")) continue;

      String label = t.label().value();

      if (label.equals("V")) {
        label = "REL";
      } else if (label.equals("C-V")) {
        label = "C-REL";
      } else if (label.startsWith("R-")) {
        label = "R-ARG"+label.substring(3);
      } else if (label.startsWith("C-")) {
        label = "C-ARG"+label.substring(3);
      } else {
        label = "ARG"+label.substring(1);
      }

      int left = Trees.leftEdge(t, srlTree);
      int right = Trees.rightEdge(t, srlTree);
      Triple<String, Integer, Integer> span = new Triple<String, Integer, Integer>(label, left, right-1);
      result.add(span);
    }

    return result;
  }

  /**
   * Groups spans by label instead, folding C-V into REL and both C- and R- roles into their base
   * ARG label.
   */
  private static Map<String, List<Pair<Integer, Integer>>> getSpansOld(Tree srlTree) {
    List<Tree> subtrees = srlTree.subTreeList();
    Map<String, List<Pair<Integer, Integer>>> result = new HashMap<String, List<Pair<Integer, Integer>>>();
    for (Tree t : subtrees) {
      if (t.isLeaf() || t.label().value().equals("ROOT")) continue;
      String label = t.label().value();
      if (label.equals("V") || label.equals("C-V")) {
        label = "REL";
      } else if (label.startsWith("R-")) {
        label = "ARG"+label.substring(3);
      } else if (label.startsWith("C-")) {
        label = "ARG"+label.substring(3);
      } else {
        label = "ARG"+label.substring(1);
      }
      int left = Trees.leftEdge(t, srlTree);
      int right = Trees.rightEdge(t, srlTree);
      List<Pair<Integer, Integer>> spans = result.get(label);
      Pair<Integer, Integer> span = new Pair<Integer, Integer>(left, right-1);
      if (spans == null) {
        spans = new ArrayList<Pair<Integer, Integer>>();
        result.put(label, spans);
      }
      spans.add(span);
    }
    return result;
  }

  /**
   * Each row's bracket text is split at its last "*" and the row's first-column entry is placed
   * there, so "(A0*" with "x" gives "(A0 x" and "*)" gives " x)".
   */
  private static Tree makeTree(List<String> words, List<String> treeInfo) {
    try {
      if (treeInfo.size() != words.size()) {
        System.err.println("Size mismatch!");
        throw new RuntimeException();
      }

      PennTreeReaderFactory treeReaderFactory = new PennTreeReaderFactory();


      StringBuffer treeSB = new StringBuffer();
      for (int i = 0; i < words.size(); i++) {
        int j = treeInfo.get(i).lastIndexOf("*");
        treeSB.append(treeInfo.get(i).substring(0, j)+" "+words.get(i) + (treeInfo.get(i).substring(j+1))).append("\n");
      }

      String treeString = treeSB.toString();

      //hack to force only one tree
      TreeReader tr = treeReaderFactory.newTreeReader(new BufferedReader(new StringReader(treeString)));
      Tree tree = tr.readTree();

      // Reading a second tree means the text has more than one top-level item, so it is reparsed
      // under a ROOT node to get a single tree.
      if (tr.readTree() != null) {
          tr = treeReaderFactory.newTreeReader(new BufferedReader(new StringReader("(ROOT "+treeString+")")));
          tree = tr.readTree();
      }
      return tree;
    } catch (Exception e) {
      System.err.println("Error reading tree: \n"+words+"\n"+treeInfo);
      throw new RuntimeException(e);
    }
  }

  /**
   * Reads one block ended by a blank line and transposes it, putting token i of every line into
   * list i so that each list is a column. It returns null when no line was added, which happens at
   * end of input and also when a blank line comes straight after the previous block's blank line.
   */
  private static List<List<String>> readPropsInfo(BufferedReader treeReader) {
    try {
      List<List<String>> info = new ArrayList<List<String>> ();
      String line;
      while ((line = treeReader.readLine()) != null) {
        if (line.trim().length() == 0) break; //new tree starting

        String [] bits = line.split("\\s+");

        for (int i = 0; i < bits.length; i++) {
          // Longer rows add columns; shorter rows leave short columns, which makeTree's size check
          // rejects.
          while (i >= info.size())
            info.add(new ArrayList<String>());
          info.get(i).add(bits[i]);
        }
      }

      if (info.size() == 0) return null; //no tree fetched

      return info;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }


}
