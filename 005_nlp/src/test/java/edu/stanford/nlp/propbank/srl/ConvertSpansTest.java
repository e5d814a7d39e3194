/*
 * Tests conversions between tagged spans, CoNLL columns, Penn treebank files and PropBank
 * annotation lines. Each one runs a converter's main on small files in a temporary folder and
 * takes the string FlatPipelineTest.quietly returns as its output. TREES and PROPS hold one CoNLL
 * sentence, "John joined the board .", as its syntax and proposition columns, and the tests gzip
 * them under the names the converters are given.
 */
package edu.stanford.nlp.propbank.srl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;

public class ConvertSpansTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Round trip: the tagged spans of the first two training sentences become CoNLL columns
   * (ConvertSpanToCoNLL), which ConvertSpans turns back into the PropBank lines of train.ann.
   */
  @Test
  public void spansToCoNLLAndBackGiveTheGoldLines() throws Exception {
    // One row per token: the predicate lemma on the predicate's token and "-" elsewhere, with a
    // blank row between sentences.
    File preds = tmp.newFile("preds"), spans = tmp.newFile("spans"), props = tmp.newFile("props");
    Files.write(preds.toPath(), "-\njoin\n-\n-\n-\n\n-\n-\nbuy\n-\n-\n-\n-\n-\n".getBytes("UTF-8"));
    // Each line starts with two numbers, then the tokens, with roles and the predicate wrapped in
    // <LABEL> ... </LABEL> tags.
    Files.write(spans.toPath(), ("0\t1\t<ARG0> John </ARG0> <PRED> joined </PRED> <ARG1> the board </ARG1> .\n\n"
        + "1\t2\t<ARG0> The company </ARG0> <PRED> bought </PRED> <ARG1> a factory </ARG1> <ARGM-TMP> in March </ARGM-TMP> .\n")
        .getBytes("UTF-8"));
    String columns = FlatPipelineTest.quietly(() -> ConvertSpanToCoNLL.main(new String[] {preds.getPath(), spans.getPath()}));
    // Row 8 is "bought": the first sentence fills rows 0 to 4, row 5 is blank, and rows 6 to 8 are
    // "The company bought". Its first column is the lemma "buy".
    assertEquals("buy", columns.split("\n")[8].split("\\s+")[0]);
    // Row 11 is "in". The ARGM-TMP span opens there in CoNLL form as "(AM-TMP*".
    assertEquals("(AM-TMP*", columns.split("\n")[11].split("\\s+")[1]);
    Files.write(props.toPath(), columns.getBytes("UTF-8"));

    // The test resource train.treebank holds the trees that the terminal and height pointers are
    // resolved against.
    String tb = new File(getClass().getResource("train.treebank").toURI()).getPath();
    String[] lines = FlatPipelineTest.quietly(() -> ConvertSpans.main(new String[] {"-tbFile", tb,
        "-propsFile", props.getPath(), "-outName", "train"})).trim().split("\n");
    assertEquals(2, lines.length);
    // The first six fields are compared as a set, so only their values are checked, not their
    // order.
    assertEquals(new HashSet<String>(Arrays.asList("train.treebank 0 1 aria join.01 -----".split(" "))),
        new HashSet<String>(Arrays.asList(lines[0].split(" ", 7)).subList(0, 6)));
    // The arguments are also compared as a set, and "rel" comes back as "REL".
    assertEquals(new HashSet<String>(Arrays.asList("0:1-ARG0", "1:0-REL", "2:1-ARG1")),
        new HashSet<String>(Arrays.asList(lines[0].split(" ")).subList(6, 9)));
    // The second sentence's predicate is at terminal 2, and "in March" becomes ARGM-TMP at
    // terminal 5.
    assertEquals(new HashSet<String>(Arrays.asList("0:1-ARG0", "2:0-REL", "3:1-ARG1", "5:1-ARGM-TMP")),
        new HashSet<String>(Arrays.asList(lines[1].split(" ")).subList(6, 10)));
  }

  /**
   * Each row is a POS tag and the bracket piece for its word, with "*" standing for the word.
   */
  static final String TREES = "NNP (S(NP*)\nVBD (VP*\nDT (NP*\nNN *))\n. *)\n\n";
  /**
   * Each row is the predicate lemma or "-", then that predicate's role bracket, so A1 spans "the
   * board".
   */
  static final String PROPS = "-\t(A0*)\njoin\t(V*)\n-\t(A1*\n-\t*)\n-\t*\n\n";

  /**
   * Writes UTF-8 text, gzipped, into the temporary root. try-with-resources closes the stream so
   * the gzip trailer is written before any reader opens the file.
   */
  private File gzip(String name, String text) throws Exception {
    File f = new File(tmp.getRoot(), name);
    try (OutputStream out = new GZIPOutputStream(new FileOutputStream(f))) {
      out.write(text.getBytes("UTF-8"));
    }
    return f;
  }

  /** ConvertTreebank puts the words of the words file into the CoNLL tag and bracket columns. */
  @Test
  public void convertTreebankRebuildsTheTree() throws Exception {
    File words = gzip("words.gz", "John\njoined\nthe\nboard\n.\n");
    File trees = tmp.newFile("trees");
    Files.write(trees.toPath(), TREES.getBytes("UTF-8"));
    String out = FlatPipelineTest.quietly(() -> ConvertTreebank.main(new String[] {"-wordsFile", words.getPath(),
        "-conllTreeFile", trees.getPath()}));
    // Each tree row comes back with its "*" replaced by "(TAG word)", keeping the line breaks of
    // the CoNLL rows.
    assertEquals("(S(NP(NNP John))\n(VP(VBD joined)\n(NP(DT the)\n(NN board)))\n(. .))\n", out);
  }

  /** ConvertCoNLLToPTB conllTrees: the PTB words, the CoNLL trees and props give the treebank and its PropBank line. */
  @Test
  public void convertCoNLLToPTBWritesTreesAndAnnotationLines() throws Exception {
    // The PTB tree for section 02 keeps the functional tag NP-SBJ.
    File ptb = tmp.newFolder("ptb", "02");
    Files.write(new File(ptb, "wsj_0200.mrg").toPath(), "( (S (NP-SBJ (NNP John)) (VP (VBD joined) (NP (DT the) (NN board))) (. .)) )\n".getBytes("UTF-8"));
    // t02.synt.gz and t02.props.gz match the "t" and ".synt.gz" arguments and section 2.
    gzip("t02.synt.gz", TREES);
    gzip("t02.props.gz", PROPS);
    String dir = tmp.getRoot().getPath();
    FlatPipelineTest.quietly(() -> ConvertCoNLLToPTB.main(new String[] {dir, "t", ".synt.gz", dir, dir + "/ptb", "2", "2", dir + "/out", "conllTrees"}));
    List<String> ann = Files.readAllLines(new File(dir, "out.ann").toPath());
    assertEquals(1, ann.size());
    assertEquals(new HashSet<String>(Arrays.asList("0:1-ARG0", "1:0-REL", "2:1-ARG1")),
        new HashSet<String>(Arrays.asList(ann.get(0).split(" ")).subList(6, 9)));
    // The written treebank has five lines, as many as the sentence's CoNLL rows.
    assertEquals(5, Files.readAllLines(new File(dir, "out.treebank").toPath()).size());
  }

  /** ConvertCoNLLToPTB ptbTrees: each section's props go with the trees of that section's folder. */
  @Test
  public void convertCoNLLToPTBReadsTheTreesOfEachSection() throws Exception {
    // Each of sections 02 and 03 gets a tree file and a props file, but no .synt.gz is written for
    // either.
    for (String section : new String[] {"02", "03"}) {
      File ptb = new File(tmp.getRoot(), "ptb/" + section);
      ptb.mkdirs();
      Files.write(new File(ptb, "wsj_" + section + "00.mrg").toPath(), "( (S (NP-SBJ (NNP John)) (VP (VBD joined) (NP (DT the) (NN board))) (. .)) )\n".getBytes("UTF-8"));
      gzip("t" + section + ".props.gz", PROPS);
    }
    String dir = tmp.getRoot().getPath();
    FlatPipelineTest.quietly(() -> ConvertCoNLLToPTB.main(new String[] {dir, "t", ".synt.gz", dir, dir + "/ptb", "2", "3", dir + "/out", "ptbTrees"}));
    List<String> ann = Files.readAllLines(new File(dir, "out.ann").toPath());
    assertEquals(2, ann.size());
    // The second line points at tree 1 of the one output treebank, so the two sections' trees are
    // numbered together. Its annotator field is "charniak" and its roleset "joined.01".
    assertEquals(dir + "/out.treebank 1 1 charniak joined.01", ann.get(1).substring(0, ann.get(1).indexOf(" -----")));
  }

  /**
   * TreeCache points the lines of two .mrg files of one section at one treebank, counting the trees in file-name order;
   * with two arguments it writes each tree's words, one space apart, empty elements left out.
   */
  @Test
  public void treeCacheNumbersTreesAcrossFiles() throws Exception {
    File sec = tmp.newFolder("wsj", "02");
    // The second tree has two -NONE- elements, and the words output below leaves both out.
    Files.write(new File(sec, "wsj_0200.mrg").toPath(), "(S (NP a))\n(S (NP (-NONE- *)) (VP (VB b) (NP (-NONE- *T*-1))) (NN c))\n".getBytes("UTF-8"));
    File words = new File(tmp.getRoot(), "words.txt");
    FlatPipelineTest.quietly(() -> TreeCache.main(new String[] {sec + "/wsj_0200.mrg", words.getPath()}));
    // Each tree's words are written on one line between <s> and </s>.
    assertEquals(Arrays.asList("<s> a </s>", "<s> b c </s>"), Files.readAllLines(words.toPath()));
    // Added after the words run, this file sorts after wsj_0200 and so its trees are counted after
    // that file's two.
    Files.write(new File(sec, "wsj_0201.mrg").toPath(), "(S (NP c))\n".getBytes("UTF-8"));
    File in = tmp.newFile("in.ann"), out = new File(tmp.getRoot(), "out.ann");
    // wsj_0201 tree 0 becomes tree 2 of all.treebank, because wsj_0200 holds trees 0 and 1.
    // wsj_0200 tree 1 keeps its number.
    Files.write(in.toPath(), "x/02/wsj_0201.mrg 0 0 gold a.01 ----- 0:1-ARG0\nx/02/wsj_0200.mrg 1 0 gold a.01 ----- 0:1-ARG0\n".getBytes("UTF-8"));
    // The section number 2 is given as both the start and end of the range, under the folder that
    // holds 02.
    FlatPipelineTest.quietly(() -> TreeCache.convertAnnToSingleFile("all.treebank", sec.getParent(), 2, 2, in.getPath(), out.getPath()));
    assertEquals(Arrays.asList("all.treebank 2 0 gold a.01 ----- 0:1-ARG0", "all.treebank 1 0 gold a.01 ----- 0:1-ARG0"),
        Files.readAllLines(out.toPath()));
  }
}
