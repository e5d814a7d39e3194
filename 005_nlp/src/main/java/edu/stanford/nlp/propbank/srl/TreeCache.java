/*
 * Loads every Penn tree from a UTF-8 file into a list indexed by sentence number and serves trees
 * by index, optionally with empty-node stripping. In the default random-access mode, getTree is a
 * plain list lookup. With randomAccess off, it tracks a current position, drops the tree it leaves
 * behind, and re-reads the file through init when asked for an earlier sentence. Static helpers
 * rewrite PropBank annotation lines that point into per-section .mrg files so they point into one
 * concatenated treebank, using a map of each file's first global tree number. main either runs
 * that conversion or prints each tree's words as a sentence line.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeFactory;
import edu.stanford.nlp.trees.TreeReader;
import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** <tt>TreeCache</tt> caches parses for a given resource.
 */
public class TreeCache {

  /**
   * Position in this list is the sentence number used by getTree.
   */
  ArrayList<Tree> list;
  /**
   * Only used when randomAccess is false: the index of the last tree handed out.
   */
  int current;
  /**
   * Kept so init can re-read the same file with the same stripping when getTree goes backwards.
   */
  String locationFile;
  boolean stripNone;

  // When false, trees are accessed in order and passed trees are released;
  // going backwards re-reads the file.
  boolean randomAccess = true;

  public TreeCache(String locationFile, boolean stripNone) {
    System.err.println(locationFile+" :: "+stripNone+" ::");
    this.locationFile = locationFile;
    this.stripNone = stripNone;
    init(locationFile, stripNone);
  }

  /**
   * Joins leaf labels with single spaces, skipping subtrees that AnnotationUtils.isEmpty accepts.
   */
  public static String toNonEmptyWordString(Tree root) {
    if (root.isLeaf())
      return root.label().toString();
    if (AnnotationUtils.isEmpty(root))
      return "";
    StringBuffer sb = new StringBuffer();
    for (int i=0;i<root.numChildren();i++) {
      String s = toNonEmptyWordString(root.getChild(i));
      // A space is added only between two non-empty pieces, so children yielding "the", "" and
      // "dog" give "the dog".
      if (sb.length() > 0 && s.length() > 0) sb.append(" ");
      sb.append(s);
    }
    return sb.toString();
  }

  public Iterator<Tree> iterator() {
    return list.iterator();
  }

  public void init(String locationFile, boolean stripNone) {
    try {
      TreeFactory tf = new LabeledScoredTreeFactory();
      Reader r = new BufferedReader(new InputStreamReader(new FileInputStream(
          locationFile), "UTF-8"));
      TreeReader tr = new PennTreeReader(r,tf);
      list = new ArrayList<Tree>();
      int index = 0;
      // The first tree is added before the loop, which then adds each further non-null read.
      Tree t = tr.readTree();
      list.add(stripNone ? AnnotationUtils.stripNoneNodes(t) : t);
      while (t != null) {
        try {
          // If a read throws, reading stops and no tree is added for it.
          t = tr.readTree();
        } catch (Exception e) {
          e.printStackTrace();
          t = null;
        }
        index++;
        if (t != null)
          list.add(stripNone ? AnnotationUtils.stripNoneNodes(t) : t);

      }
      // For a file holding at least one tree, index ends equal to the number of trees read, since
      // the final null or failing read also increments it.
      System.err.println("read "+index+" trees ");
      r.close();
      current = 0;
    } catch (Exception e) {
      // Any other failure is only printed, leaving list as it stands and current unchanged.
      e.printStackTrace();
    }
  }

  /**
   * Wraps a list already in memory; no file location is stored, and current starts at 0.
   */
  public TreeCache(ArrayList<Tree> allTrees) {
    current = 0;
    list = allTrees;
  }

  public Tree getTree(int sNo) {
    if (randomAccess)
      return list.get(sNo);
    // Sequential mode: asking for an earlier sentence reloads the whole file and resets current to
    // 0.
    if (current>sNo) {
      init(locationFile, stripNone);
    }
    // Moving forward releases only the tree at the old position. For example, with current 3,
    // getTree(5) nulls slot 3 and returns tree 5, leaving slot 4 in place.
    if (current<sNo) {
      list.set(current,null);
      current = sNo;
    }
    return list.get(current);
  }

  /**
   * Each annotation line starts with a .mrg path and a sentence number within that file. That pair
   * is replaced by newTreeBankFile and the global tree number, and the remaining fields are copied
   * unchanged.
   */
  public static void convertAnnToSingleFile(String newTreeBankFile, String startPath, int startSection, int endSection, String annFile, String outputAnnFile) {
    HashMap<IntPair, Integer> locationMap = convertFileNames(startPath, startSection, endSection);
    try {
      PrintStream p = new PrintStream(new FileOutputStream(outputAnnFile));
      BufferedReader r = new BufferedReader(new FileReader(annFile));
      String annotation;
      while ((annotation = r.readLine()) != null) {
        List flds = StringUtils.split(annotation);
        String path = flds.get(0).toString();
        Integer sNo = Integer.valueOf(flds.get(1).toString());
        List locFlds = StringUtils.split(path, "/");
        // The section is the directory name and the file number is characters 6 and 7 of the file
        // name, so .../02/wsj_0215.mrg gives section 2, file 15.
        int secNo = Integer.parseInt(locFlds.get(locFlds.size()-2).toString());
        int fileNo = Integer.parseInt(locFlds.get(locFlds.size()-1).toString().substring(6,8));
        // Files are numbered by their position in name order, so the lookup only matches when names
        // run 00, 01, ... without gaps. A missing pair gives a null base, and the exception ends the
        // conversion.
        Integer base = locationMap.get(new IntPair(secNo, fileNo));
        // Example: if file (2,15) starts at global tree 120, sentence 3 in it becomes 123.
        int newLocNum = base.intValue()+sNo.intValue();
        StringBuffer newAnnotation = new StringBuffer();
        newAnnotation.append(newTreeBankFile);
        newAnnotation.append(" ");
        newAnnotation.append(newLocNum);

        for (int i=2; i<flds.size();i++) {
          newAnnotation.append(" ");
          newAnnotation.append(flds.get(i));
        }
        p.println(newAnnotation);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Walks sections startSec to endSec and maps each (section, file position) to the number of
   * trees in all files read before it, which is the global index of that file's first tree.
   */
  public static HashMap<IntPair, Integer> convertFileNames(String startPath, int startSec, int endSec) {
    HashMap<IntPair, Integer> map = new HashMap<IntPair, Integer>();

    int currentTree = 0;
    try {
      for (int s=startSec; s<=endSec; s++) {
        String nameSec = s+"";
        if (s < 10) {
          // Sections are zero-padded to two digits, so 2 reads startPath/02/.
          nameSec = "0"+nameSec;
        }
        int startFile = 0;
        String path = startPath + "/" + nameSec + "/";
        System.err.println("path is " + path);
        File inDir = new File(path);
        System.err.println("directpry? " + inDir.isDirectory());
        // A section path that is not a readable directory gives a null list; the resulting
        // exception is caught and the map built so far is returned.
        String[] files = inDir.list(new FilenameFilter() {
          public boolean accept(File dir, String name) {
            return name.endsWith(".mrg");
          }
        });
        java.util.Arrays.sort(files); // in name order, as the file numbers run
        for (String f : files) {

          File inFile = new File(inDir+"/"+f);
          System.out.println("File:" + inFile);
          BufferedReader br = new BufferedReader(new FileReader(inFile));
          TreeFactory tf = new LabeledScoredTreeFactory();
          PennTreeReader ptr = new PennTreeReader(br, tf);
          ArrayList<Tree> trees = new ArrayList<Tree>();
          // The file's start index is recorded before its trees are counted, so a file of 40 trees
          // at (2,0) → 0 makes the next entry (2,1) → 40.
          map.put(new IntPair(s,startFile),currentTree);
          System.err.println("added "+s+" "+startFile+" -> "+currentTree);
          while (true) {
            Tree t = ptr.readTree();
            if (t==null) {
              startFile++;
              break;
            } else {
              currentTree++;
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return map;
  }

  public static void main(String[] args) {

    // NEWTREEBANK WSJDIR STARTSECTION ENDSECTION ANNFILE OUTANNFILE, else TREEFILE OUT
    if (args.length == 6) {
      convertAnnToSingleFile(args[0], args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]), args[4], args[5]);
      System.exit(0);
    }

		// Otherwise args[0] is a tree file and args[1] the output. Each tree's non-empty words are
		// written between <s> and </s>, one line per tree.
		TreeCache tC = new TreeCache(args[0],false);
    try {
      PrintStream out = new PrintStream(new FileOutputStream(args[1]));
      Iterator<Tree> iT = tC.iterator();
      while (iT.hasNext()) {
        Tree t = iT.next();
        String s = toNonEmptyWordString(t);
        out.println("<s> "+s+" </s>");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
