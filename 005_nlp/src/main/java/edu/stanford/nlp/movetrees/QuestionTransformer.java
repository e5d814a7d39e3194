package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.ling.StringLabel;
import edu.stanford.nlp.trees.BobChrisTreeNormalizer;
import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.LabeledScoredTreeNode;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a parsed question into the declarative tree it asks about. The wh-phrase goes back to the
 * place of its trace, which the movetrees classifiers find (the moved node, the node it was moved
 * out of, its place among that node's children), trained on the trees of the model file; the
 * inverted auxiliary goes back after the subject, and the question mark becomes a full stop.
 * Negative polarity items become their affirmative counterparts (anyone -> someone) and, if
 * transformWHWords, wh-words their indefinite ones (what -> something), from two lists of words.
 */
public class QuestionTransformer {

  private static final String RESOURCES = "/edu/stanford/nlp/movetrees/";

  private final boolean transformWHWords;
  /** word -> its replacement */
  private final Map<String, String[]> npis;
  /** wh-word -> its replacement and that one's tag */
  private final Map<String, String[]> whWords;
  private final TreesClassifier<String, String> identifyMovedNodes;
  private final TreesClassifier<String, String> relocateTrees;
  private final TreesClassifier<String, String> insertRelocations;
  private final Collection<String> emptyTypes = new ArrayList<String>();

  /** With the model trees and word lists shipped beside this class. */
  public QuestionTransformer(boolean transformWHWords) throws IOException {
    this(null, null, null, transformWHWords);
  }

  /** A null path stands for the file shipped beside this class. */
  public QuestionTransformer(String moveTreesModelPath, String npiListPath, String whWordsPath,
      boolean transformWHWords) throws IOException {
    this.transformWHWords = transformWHWords;
    // A missing word list fails the constructor before any model is trained.
    npis = readWordList(open(npiListPath, "npi.txt"));
    whWords = readWordList(open(whWordsPath, "whwords.txt"));

    EnglishPennTreebankProperties tp = new EnglishPennTreebankProperties();
    EmptiesProcessor<String> ep = new EnglishPennTreebankEmptiesProcessor();
    // The types handed to replaceStandIns when the transformed tree is turned back into ordinary
    // nodes.
    emptyTypes.addAll(ep.relocationTypes());
    emptyTypes.addAll(ep.controlLocusTypes());
    emptyTypes.addAll(ep.nullInsertionTypes());
    List<Tree> model = new ArrayList<Tree>();
    TreeReader reader = new PennTreeReader(open(moveTreesModelPath, "questions.mrg"), new LabeledScoredTreeFactory(),
        new EmptiesTreeNormalizer(tp.treebankLanguagePack(), ep));
    for (Tree t; (t = reader.readTree()) != null; ) {
      model.add(t);
    }
    reader.close();

    // All three classifiers train on the same model trees; at test time each one's results are the
    // extra test data of the next, so this order matters.
    identifyMovedNodes = new TreesClassifier<String, String>(new IdentifyMovedNodesRegimen());
    identifyMovedNodes.train(model);
    relocateTrees = new TreesClassifier<String, String>(RelocateTreesRegimen.defaultRelocateTreesRegimen());
    relocateTrees.train(model);
    InsertionLocationRegimen<String> insertion = new InsertionLocationRegimen<String>(new CollinsHeadFinder(), tp,
        new BobChrisTreeNormalizer(), ep.relocationTypes(), ep.relocationPrunableTypes(), new TraceToFinder(),
        new RelocationInsertionFeatureCollector());
    insertion.setRemoveInsertionsFirst(true);
    insertRelocations = new TreesClassifier<String, String>(insertion);
    insertRelocations.train(model);
  }

  private static BufferedReader open(String path, String defaultName) throws IOException {
    // getResourceAsStream gives null for a missing resource, which becomes a
    // FileNotFoundException; a missing path fails in FileInputStream itself.
    InputStream in = path == null ? QuestionTransformer.class.getResourceAsStream(RESOURCES + defaultName)
        : new FileInputStream(path);
    if (in == null) {
      throw new FileNotFoundException(RESOURCES + defaultName);
    }
    // Read as UTF-8 whatever the platform default.
    return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
  }

  /** Lines "word replacement [tag]". */
  private static Map<String, String[]> readWordList(BufferedReader in) throws IOException {
    Map<String, String[]> m = new HashMap<String, String[]>();
    for (String line; (line = in.readLine()) != null; ) {
      // Blank lines and lines of one word are skipped; a later line for a word replaces an earlier
      // one: "anyone someone" maps anyone to {someone}.
      String[] fields = line.trim().split("\\s+");
      if (fields.length > 1) {
        m.put(fields[0], Arrays.copyOfRange(fields, 1, fields.length));
      }
    }
    in.close();
    return m;
  }

  /**
   * The type of a question: its wh-word ("what", "who", "where"; "how many" for how and the word
   * after it), "yesno" for a question without a wh-phrase, "none" for a tree that is no question.
   */
  public static String getType(Tree tree) {
    for (Tree t : tree) {
      // The first SQ or SBARQ met decides the type.
      String cat = t.value();
      if ("SQ".equals(cat)) {
        return "yesno";
      }
      if ("SBARQ".equals(cat)) {
        for (Tree kid : t.children()) {
          if (kid.value() != null && kid.value().startsWith("WH")) {
            List<Label> words = kid.yield();
            // "How many apples" gives "how many"; "How" alone gives "how".
            String type = words.get(0).value().toLowerCase();
            if (type.equals("how") && words.size() > 1) {
              type += " " + words.get(1).value().toLowerCase();
            }
            return type;
          }
        }
        // An SBARQ without a WH child still counts as a yes/no question.
        return "yesno";
      }
    }
    return "none";
  }

  /** The declarative tree of the question (which is left as it is). */
  @SuppressWarnings("unchecked")
  public Tree transformTree(Tree question) {
    // Works on a copy, so the classifiers and relabelling leave the caller's tree unchanged.
    Tree q = TreeUtils.safeDeepCopy(question);
    Collection<Tree> trees = Collections.singletonList(q);
    identifyMovedNodes.test(trees);
    relocateTrees.setExtraTestData(identifyMovedNodes.getTestResults());
    relocateTrees.test(trees);
    insertRelocations.setExtraTestData(relocateTrees.getTestResults());
    insertRelocations.test(trees);
    Map<Tree, Tree> results = insertRelocations.getTestResults();
    // Without a result for q, the copy is used as it is.
    Tree t = results.containsKey(q) ? results.get(q) : q;
    t = TreeUtils.replaceStandIns(Collections.singletonList(t), emptyTypes, true).iterator().next();

    List<Tree> leaves = t.getLeaves();
    // The first word is lowercased, dropping the question's capital, unless its tag starts with
    // NNP, so a proper noun keeps it.
    if (!leaves.isEmpty() && !leaves.get(0).parent(t).value().startsWith("NNP")) {
      leaves.get(0).label().setValue(leaves.get(0).value().toLowerCase());
    }
    for (Tree node : t) {
      if (node.value() != null && node.value().startsWith("WH") && !node.isLeaf()) {
        // WHNP becomes NP, WHADVP becomes ADVP.
        node.label().setValue(node.value().substring(2));
        for (Tree leaf : node.getLeaves()) {
          // Every word of a wh-phrase is lowercased, whether or not it is replaced.
          leaf.label().setValue(leaf.value().toLowerCase());
          String[] replacement = whWords.get(leaf.value().toLowerCase());
          // only a wh-word that is the whole phrase: "how" of "how many apples" stays
          if (transformWHWords && replacement != null && node.getLeaves().size() == 1) {
            leaf.label().setValue(replacement[0]);
            // A whwords line needs a tag as its third field, or this lookup fails.
            leaf.parent(t).label().setValue(replacement[1]);
          }
        }
      } else if (node.isLeaf() && npis.containsKey(node.value().toLowerCase())) {
        // Looked up lowercased, but replaced by the list's spelling.
        node.label().setValue(npis.get(node.value().toLowerCase())[0]);
      } else if (node.isLeaf() && node.value().equals("?")) {
        node.label().setValue(".");
      }
    }
    return declarative(t);
  }

  /**
   * Puts the clause of the question (SQ) in place of the SBARQ over it, as an S whose subject comes
   * before the auxiliary: (SQ (VBD did) (NP John) (VP ..)) becomes (S (NP John) (VP (VBD did) (VP ..))).
   */
  private static Tree declarative(Tree t) {
    // Only the first SBARQ or SQ met is rewritten; the break ends the walk.
    for (Tree node : t) {
      Tree sq = null;
      List<Tree> rest = new ArrayList<Tree>();
      if ("SBARQ".equals(node.value())) {
        for (Tree kid : node.children()) {
          // Only the first SQ child becomes the clause; the other children follow the clause, in
          // their order.
          if ("SQ".equals(kid.value()) && sq == null) {
            sq = kid;
          } else {
            rest.add(kid);
          }
        }
      } else if ("SQ".equals(node.value())) {
        sq = node;
      }
      if (sq == null) {
        continue;
      }
      List<Tree> kids = new ArrayList<Tree>();
      List<Tree> vp = new ArrayList<Tree>();
      Tree[] sqKids = sq.children();
      int i = 0;
      // Inversion is undone only for a verb or modal preterminal directly followed by an NP;
      // otherwise the SQ's children keep their order and no VP is built.
      if (sqKids.length > 1 && sqKids[0].isPreTerminal() && sqKids[0].value().matches("VB.?|MD|AUX")
          && sqKids[1].value().equals("NP")) {
        kids.add(sqKids[1]);
        vp.add(sqKids[0]);
        i = 2;
      }
      for (; i < sqKids.length; i++) {
        // A full stop leaves the clause and goes after it, with the SBARQ's other children.
        if (sqKids[i].value().equals(".")) {
          rest.add(sqKids[i]);
        } else if (vp.isEmpty()) {
          kids.add(sqKids[i]);
        } else {
          // After the subject, every child joins the auxiliary in the new VP.
          vp.add(sqKids[i]);
        }
      }
      if (!vp.isEmpty()) {
        kids.add(new LabeledScoredTreeNode(new StringLabel("VP"), vp));
      }
      kids.addAll(rest);
      // The SBARQ or SQ node itself becomes the S, so it keeps its place under its parent.
      node.setLabel(new StringLabel("S"));
      node.setChildren(kids);
      break;
    }
    return t;
  }
}
