/*
 * Rebuilds Penn-style bracketed tree text from CoNLL-style syntax columns and prints it. main
 * takes word lists either from a gzipped one-word-per-line file or from the .mrg files of a range
 * of treebank sections. It pairs them one-to-one and in order with blocks of tags and bracket
 * fragments read by readConllTree. makeTree splices each word into its fragment and checks that
 * the result parses.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.io.IOUtils;
import edu.stanford.nlp.io.RegExFileFilter;
import edu.stanford.nlp.trees.MemoryTreebank;
import edu.stanford.nlp.trees.PennTreeReaderFactory;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeReader;
import edu.stanford.nlp.util.Pair;
import edu.stanford.nlp.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class ConvertTreebank {

  public static void main(String[] args) {
    Properties props = StringUtils.argsToProperties(args);

    if (props.getProperty("wordsFile") != null) {
      List<List<String>> sentences = wordsFromFile(props.getProperty("wordsFile"));
      try {
        String filename = props.getProperty("conllTreeFile");
        BufferedReader in = IOUtils.readerFromString(filename);
        // Blocks are read in sentence order, so the CoNLL file must hold one block per sentence in
        // the same order.
        for (List<String> sentence : sentences) {
          Pair<List<String>,List<String>> p = readConllTree(in);
          List<String> tags = p.first();
          List<String> structure = p.second();
          System.out.print(makeTree(sentence, tags, structure));
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } else if (props.getProperty("tbWordsDir")!=null) {
      int start = Integer.parseInt(props.getProperty("start"));
      int end = Integer.parseInt(props.getProperty("end"));

      for (int section = start; section <= end; section++) {
        List<List<String>> sentences = wordsFromTreebank(props.getProperty("tbWordsDir"), section);

        try {
          // Sections below 10 get a leading zero, so 7 gives "07" here and in the treebank
          // directory name.
          String filename = props.getProperty("conllTreePrefix") + (section<10 ? "0" : "") + section + props.getProperty("conllTreeSuffix");
          BufferedReader in;
          // Names ending ".gz" are decompressed; anything else is read as plain text.
          if (filename.endsWith(".gz"))
            in = new BufferedReader(new InputStreamReader(new BufferedInputStream(new GZIPInputStream(new FileInputStream(filename)))));
          else
            in = new BufferedReader(new FileReader(filename));
          for (List<String> sentence : sentences) {
            Pair<List<String>,List<String>> p = readConllTree(in);
            List<String> tags = p.first();
            List<String> structure = p.second();
            System.out.print(makeTree(sentence, tags, structure));
          }
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    } else {
      System.err.println("Must specify treebank or words file!");
      throw new RuntimeException();
    }
  }

  /**
   * The file is always read as gzip. Words are trimmed, and an empty file yields an empty list.
   */
  private static List<List<String>> wordsFromFile(String filename) {
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(new BufferedInputStream(new GZIPInputStream(new FileInputStream(filename)))));
      List<List<String>> sentences = new ArrayList<List<String>>();
      List<String> sentence = new ArrayList<String>();
      String line = in.readLine();
      while (line != null) {
        sentence.add(line.trim());
        line = in.readLine();
        // This is checked after reading ahead, so a sentence closes at a blank line or at end of
        // file, and the inner loop skips a whole run of blank lines.
        if (line == null || line.trim().length() == 0) { //new sentence
          sentences.add(sentence);
          sentence = new ArrayList<String>();
          while (line != null && line.trim().length() == 0) {
            line = in.readLine();
          }
        }
      }

      return sentences;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Collects the leaf strings of every tree in the .mrg files under ptbTreesDir/NN, in the order
   * MemoryTreebank loads them.
   */
  private static List<List<String>> wordsFromTreebank(String ptbTreesDir, int section) {
    List<List<String>> sentences = new ArrayList<List<String>>();
    String filename = ptbTreesDir + "/" + (section < 10 ? "0" + section : section);
    MemoryTreebank tb = new MemoryTreebank();
    FileFilter ff = new RegExFileFilter(Pattern.compile(".*\\.mrg"));
    tb.loadPath(new File(filename), ff);
    for (Tree tree : tb) {
      List yield = tree.yield();
      List<String> words = new ArrayList<String>();
      for (Object o : yield) {
        words.add(o.toString());
      }
      sentences.add(words);

    }
    return sentences;
  }

  /**
   * The first whitespace-separated token of each line is the tag and the second is the bracket
   * fragment. At end of input both lists come back empty rather than null.
   */
  private static Pair<List<String>,List<String>> readConllTree(BufferedReader treeReader) {
    try {
      List<String> tags = new ArrayList<String> ();
      List<String> structure = new ArrayList<String> ();
      String line;
      while ((line = treeReader.readLine()) != null) {
        if (line.trim().length() == 0) break; //new tree starting

        String [] bits = line.split("\\s+");

        tags.add(bits[0]);
        structure.add(bits[1]);
      }

      return new Pair<List<String>,List<String>>(tags, structure);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  /**
   * Each fragment is split at its last "*" and "(tag word)" goes there, so "(S(NP*" with DT and
   * "The" gives "(S(NP(DT The)". The text is parsed only to check that it forms a tree, and the
   * text is returned.
   */
  private static String makeTree(List<String> words, List<String> tags, List<String> structure) {
    try {
      if (structure.size() != tags.size() ||
            structure.size() != words.size()) {
        // This is only a warning. The loop runs over structure.size(), so extra words are ignored,
        // while too few words or tags make get throw into the catch.
        System.err.println("Size mismatch!  If too many words, just discarding the extra ones!");
      }

      StringBuffer treeSB = new StringBuffer();
      for (int i = 0; i < structure.size(); i++) {
        String struc = structure.get(i);
        int j = struc.lastIndexOf("*");
        String before = struc.substring(0, j);
        String after = struc.substring(j+1);
        // Bare parentheses would break the bracketing, so they become -LRB- and -RRB-; this
        // replaces entries in the caller's lists.
        if (tags.get(i).equals("(")) {
          tags.set(i, "-LRB-");
        }
        if (tags.get(i).equals(")")) {
          tags.set(i, "-RRB-");
        }
        if (words.get(i).equals("(")) {
          words.set(i, "-LRB-");
        }
        if (words.get(i).equals(")")) {
          words.set(i, "-RRB-");
        }

        treeSB.append(before).append("(").append(tags.get(i)).append(" ").append(words.get(i)).append(")").append(after).append("\n");
      }

      String treeString = treeSB.toString();
      PennTreeReaderFactory treeReaderFactory = new PennTreeReaderFactory();

      TreeReader tr = treeReaderFactory.newTreeReader(new BufferedReader(new StringReader(treeString)));
      Tree tree = tr.readTree();

      // An empty block, such as one from an exhausted CoNLL file, gives empty text and no tree,
      // which is raised as an error.
      if (tree == null) throw new RuntimeException();

      return treeString;
    } catch (Exception e) {
      System.err.println("Error reading tree: \n"+Arrays.asList(words));
      System.err.println(Arrays.asList(tags));
      System.err.println(Arrays.asList(structure));
      throw new RuntimeException(e);
    }
  }



}
