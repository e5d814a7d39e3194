package edu.stanford.nlp.parser.lexparser;

import edu.stanford.nlp.io.IOUtils;
import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.ling.Word;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A probabilistic context-free parser of English into Penn Treebank trees. The grammar is a plain
 * text file of weighted rules over Penn categories and part-of-speech tags (see
 * models/englishPCFG.grammar); the words get their tags from the MaxentTagger, and CKY finds the
 * most probable tree, rooted in ROOT. A sentence that the grammar does not cover gets a ROOT over a
 * FRAG of the largest constituents found, left to right.
 */
public class LexicalizedParser {

  /**
   * ROOT is symbol 0, because the constructor enters it before any rule is read.
   */
  private static final String ROOT = "ROOT";
  /** Starts the names of the categories that binarizing the rules adds; they leave the tree. */
  private static final String INTERMEDIATE = "@";
  /** Ends the name of a category in a grammar's category "X^Y", a split of X that shows as X. */
  private static final char SPLIT = '^';

  private final MaxentTagger tagger;
  private final Map<String, Integer> symbols = new HashMap<String, Integer>();
  private final List<String> names = new ArrayList<String>();
  /** Binary rules as {parent, left, right} with their log probabilities. */
  private final List<int[]> binary = new ArrayList<int[]>();
  private final List<Double> binaryScore = new ArrayList<Double>();
  /** Unary rules as {parent, child} with their log probabilities. */
  private final List<int[]> unary = new ArrayList<int[]>();
  private final List<Double> unaryScore = new ArrayList<Double>();
  private final TreeFactory tf = new LabeledScoredTreeFactory();

  private LexicalizedParser(MaxentTagger tagger) {
    this.tagger = tagger;
    symbol(ROOT);
  }

  /**
   * Reads a grammar from a file, or else from the class path under the same name; its words are
   * tagged by the tagger model of MaxentTagger.DEFAULT_NLP_GROUP_MODEL_PATH.
   * @throws IOException if there is no such grammar or tagger model, or a rule cannot be read
   */
  public static LexicalizedParser loadModel(String path) throws IOException {
    BufferedReader r = IOUtils.readerFromFileOrClasspath(path, "Parser");
    LexicalizedParser parser = new LexicalizedParser(new MaxentTagger(MaxentTagger.DEFAULT_NLP_GROUP_MODEL_PATH));
    try (r) {
      parser.read(r, path);
    }
    return parser;
  }

  /**
   * Reads rules "LHS -> RHS ... weight". A right-hand category "A|B|C" stands for one rule with
   * each; weights become probabilities by dividing by the sum of the weights of the same LHS.
   */
  private void read(BufferedReader r, String path) throws IOException {
    List<String[]> rules = new ArrayList<String[]>();
    Map<String, Double> total = new HashMap<String, Double>();
    String line;
    int n = 0;
    while ((line = r.readLine()) != null) {
      n++;
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      String[] f = line.split("\\s+");
      double weight;
      try {
        // A last field that is not a number becomes -1, so the check below rejects the line as a
        // bad rule.
        weight = Double.parseDouble(f[f.length - 1]);
      } catch (NumberFormatException e) {
        weight = -1;
      }
      // At least four fields: the LHS, "->", one right-hand category and the weight.
      if (f.length < 4 || !f[1].equals("->") || weight <= 0) {
        throw new IOException(path + ":" + n + ": bad rule: " + line);
      }
      List<String[]> expanded = new ArrayList<String[]>();
      expanded.add(Arrays.copyOfRange(f, 2, f.length - 1));
      // Expands the alternatives position by position. "A -> B|C D|E 3" gives four rules, each of
      // weight 3.
      for (int i = 0; i < f.length - 3; i++) {
        List<String[]> next = new ArrayList<String[]>();
        for (String[] rhs : expanded) {
          for (String alt : rhs[i].split("\\|")) {
            String[] copy = rhs.clone();
            copy[i] = alt;
            next.add(copy);
          }
        }
        expanded = next;
      }
      for (String[] rhs : expanded) {
        String[] rule = new String[rhs.length + 2];
        rule[0] = f[0];
        rule[1] = Double.toString(weight);
        System.arraycopy(rhs, 0, rule, 2, rhs.length);
        rules.add(rule);
        // Each expanded rule adds its full weight to the LHS total. If that was A's only line,
        // each of the four gets 3/12.
        total.merge(f[0], weight, Double::sum);
      }
    }
    // Probabilities are made only after the whole file is read, since one LHS's rules can be
    // spread over many lines.
    for (String[] rule : rules) {
      // Weights 1 and 3 for one LHS give log(0.25) and log(0.75). Both are at most 0.
      double logProb = Math.log(Double.parseDouble(rule[1]) / total.get(rule[0]));
      addRule(rule[0], Arrays.copyOfRange(rule, 2, rule.length), logProb);
    }
  }

  /** Adds a rule, binarized left to right: A -> B C D becomes A -> @A|B_C D and @A|B_C -> B C. */
  private void addRule(String lhs, String[] rhs, double logProb) {
    if (rhs.length == 1) {
      unary.add(new int[] {symbol(lhs), symbol(rhs[0])});
      unaryScore.add(logProb);
      return;
    }
    String left = rhs[0];
    for (int i = 1; i < rhs.length; i++) {
      boolean last = i == rhs.length - 1;
      // The name depends only on the LHS and the categories taken so far, so rules with a common
      // prefix share their intermediate categories.
      String parent = last ? lhs : INTERMEDIATE + lhs + "|" + String.join("_", Arrays.copyOfRange(rhs, 0, i + 1));
      binary.add(new int[] {symbol(parent), symbol(left), symbol(rhs[i])});
      // Intermediate steps score 0 (log 1), so the whole rule's probability is counted once, at
      // its top.
      binaryScore.add(last ? logProb : 0.0);
      left = parent;
    }
  }

  private int symbol(String name) {
    Integer s = symbols.get(name);
    if (s == null) {
      s = names.size();
      symbols.put(name, s);
      names.add(name);
    }
    return s;
  }

  /** The most probable parse of the words, rooted in ROOT, with the tags of the tagger. */
  public Tree apply(List<? extends HasWord> words) {
    List<TaggedWord> tagged = tagger.tagSentence(words);
    int n = tagged.size();
    for (TaggedWord w : tagged) {
      // A tag the grammar never names still gets a symbol, so that the lookups below find it. size
      // is read only after this.
      symbol(w.tag());
    }
    int size = names.size();
    // score[i][j][A] is over words i to j-1. Only cells with j > i are used.
    double[][][] score = new double[n][n + 1][size];
    // back[i][j][A]: the split point and the two children of a binary step, or -1 and the child of
    // a unary one.
    int[][][][] back = new int[n][n + 1][size][];
    for (int i = 0; i < n; i++) {
      for (int j = i + 1; j <= n; j++) {
        // NEGATIVE_INFINITY marks a category with no derivation over the span.
        Arrays.fill(score[i][j], Double.NEGATIVE_INFINITY);
      }
      // 0 is log 1: the tagger's single tag for the word is taken as given, and no other tag
      // starts the cell.
      score[i][i + 1][symbols.get(tagged.get(i).tag())] = 0;
      // Unaries over one word, e.g. a tag rising to a phrase, are closed before any longer span
      // reads this cell.
      closeUnaries(score[i][i + 1], back[i][i + 1]);
    }
    for (int length = 2; length <= n; length++) {
      for (int i = 0; i + length <= n; i++) {
        int j = i + length;
        for (int k = i + 1; k < j; k++) {
          for (int r = 0; r < binary.size(); r++) {
            int[] rule = binary.get(r);
            // A sum with an underived child stays NEGATIVE_INFINITY, so it never wins. The strict
            // > keeps the first of equal scores.
            double s = score[i][k][rule[1]] + score[k][j][rule[2]] + binaryScore.get(r);
            if (s > score[i][j][rule[0]]) {
              score[i][j][rule[0]] = s;
              back[i][j][rule[0]] = new int[] {k, rule[1], rule[2]};
            }
          }
        }
        // Unaries are applied after all binary splits of the span, so they can build on the best
        // binary result.
        closeUnaries(score[i][j], back[i][j]);
      }
    }
    int root = symbols.get(ROOT);
    // With n == 0 there is no cell to read, so an empty sentence goes to fragments and gets ROOT
    // over an empty FRAG.
    if (n > 0 && score[0][n][root] > Double.NEGATIVE_INFINITY) {
      return build(back, tagged, 0, n, root).get(0);
    }
    return fragments(score, back, tagged);
  }

  /** Applies unary rules in one cell until no category gets a better score. */
  private void closeUnaries(double[] score, int[][] back) {
    boolean changed = true;
    while (changed) {
      changed = false;
      for (int r = 0; r < unary.size(); r++) {
        int[] rule = unary.get(r);
        double s = score[rule[1]] + unaryScore.get(r);
        // Unary log probabilities are at most 0, so a cycle of unaries never raises a score
        // strictly, and the loop ends.
        if (s > score[rule[0]]) {
          score[rule[0]] = s;
          back[rule[0]] = new int[] {-1, rule[1]};
          changed = true;
        }
      }
    }
  }

  /** The subtrees of category a over words i to j; an intermediate category gives its children. */
  private List<Tree> build(int[][][][] back, List<TaggedWord> tagged, int i, int j, int a) {
    int[] b = back[i][j][a];
    List<Tree> kids = new ArrayList<Tree>();
    // No back pointer: this is the word's tag, set directly in apply, so the node gets the word as
    // its leaf.
    if (b == null) {
      TaggedWord w = tagged.get(i);
      kids.add(tf.newLeaf(new Word(w.word())));
    } else if (b[0] < 0) {
      kids.addAll(build(back, tagged, i, j, b[1]));
    } else {
      kids.addAll(build(back, tagged, i, b[0], b[1]));
      kids.addAll(build(back, tagged, b[0], j, b[2]));
    }
    // An intermediate category from binarizing is dropped. Its children are spliced into its
    // parent.
    if (names.get(a).startsWith(INTERMEDIATE)) {
      return kids;
    }
    String category = names.get(a);
    // "NP^S" shows as "NP". The > 0 keeps a name that starts with '^' whole.
    if (category.indexOf(SPLIT) > 0) {
      category = category.substring(0, category.indexOf(SPLIT));
    }
    return Collections.singletonList(tf.newTreeNode(category, kids));
  }

  /**
   * ROOT over a FRAG of, left to right, the longest span from each position that has a
   * constituent (its most probable one), or else the word with its tag.
   */
  private Tree fragments(double[][][] score, int[][][][] back, List<TaggedWord> tagged) {
    List<Tree> kids = new ArrayList<Tree>();
    int i = 0;
    while (i < tagged.size()) {
      int tag = symbols.get(tagged.get(i).tag());
      int root = symbols.get(ROOT);
      int best = tag;
      int end = i + 1;
      // Spans are tried from the longest down. The loop stops after the first end j at which some
      // phrase is found.
      for (int j = tagged.size(); j > i && best == tag; j--) {
        for (int a = 0; a < names.size(); a++) {
          // A phrase is any category derived in the cell (it has a back pointer), except the
          // word's own tag, ROOT and intermediate categories.
          boolean phrase = a != tag && a != root && !names.get(a).startsWith(INTERMEDIATE) && back[i][j][a] != null;
          // The first phrase found at j is taken whatever its score. Later ones at the same span
          // replace it only with a higher score. If none is found, the word goes in alone under
          // its tag.
          if (phrase && (best == tag || score[i][j][a] > score[i][j][best])) {
            best = a;
            end = j;
          }
        }
      }
      kids.addAll(build(back, tagged, i, end, best));
      i = end;
    }
    Tree frag = tf.newTreeNode("FRAG", kids);
    return tf.newTreeNode(ROOT, Collections.singletonList(frag));
  }
}
