/*
 * Checks that the flat classification trainer turns one annotated predicate into ranked training
 * examples, one per candidate node and argument label, with example lines written to one stream
 * and a matching info line for each written to another. The test points TREEBANKDIR and FRAMEDIR
 * at the test resources and clears the annotation caches so they take effect. It then writes a
 * one-line annotation to a temp file and reads both streams back. tearDown clears the properties
 * and caches so later tests start fresh.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FlatClassificationTrainerTest {

  @After
  public void tearDown() {
    System.clearProperty("TREEBANKDIR");
    System.clearProperty("FRAMEDIR");
    AnnotationUtils.resetCaches();
  }

  @Test
  public void eachArgumentGetsOneGoldRankedExampleOfItsBaselineFeatures() throws Exception {
    // The resources folder is the one holding tiny.treebank next to AnnotationUtils; frames is a
    // subfolder of it.
    File dir = new File(AnnotationUtils.class.getResource("tiny.treebank").toURI()).getParentFile();
    System.setProperty("TREEBANKDIR", dir.getPath());
    System.setProperty("FRAMEDIR", new File(dir, "frames").getPath());
    // Reset after setting the properties, so that later lookups read the new directories rather
    // than cached ones.
    AnnotationUtils.resetCaches();
    File ann = File.createTempFile("passive", ".ann");
    ann.deleteOnExit();
    FileWriter w = new FileWriter(ann);
    // Sentence 0 with its predicate at leaf 3; the ARG1 entry joins two addressed nodes with '*'.
    w.write("tiny.treebank 0 3 gold sell.01 vp--p 4:1*0:1-ARG1 3:0-rel 5:1-ARG0\n");
    w.close();

    ByteArrayOutputStream svm = new ByteArrayOutputStream();
    ByteArrayOutputStream info = new ByteArrayOutputStream();
    new FlatClassificationTrainer().getTrainingFile(ann.getPath(), new PrintStream(svm), new PrintStream(info));

    // Each example line must line up with the info line at the same index, so the two counts are
    // checked equal.
    String[] examples = svm.toString().trim().split("\n");
    String[] infos = info.toString().trim().split("\n");
    assertEquals(infos.length, examples.length);
    int gold = 0;
    for (int i = 0; i < examples.length; i++) {
      // As used below, field 1 is the node index, field 2 the label and field 3 the rank, which is
      // "1" for gold and "2" otherwise.
      String[] fields = infos[i].split(" ");
      // the factory (node 0) is ARG1, the by-phrase (node 1) ARG0
      boolean isGold = fields[1].equals("0") ? fields[2].equals("ARG1") : fields[2].equals("ARG0");
      assertEquals(examples[i], isGold ? "1" : "2", fields[3]);
      // The qid is the node index plus one, so node 0 gives "qid:1".
      assertTrue(examples[i], examples[i].startsWith((isGold ? "1" : "2") + " qid:" + (Integer.parseInt(fields[1]) + 1) + " "));
      // seven baseline features, each 1/7
      assertEquals(examples[i], 7, examples[i].split(":0.14285715").length - 1);
      gold += isGold ? 1 : 0;
    }
    // Exactly two gold examples: one for each argument.
    assertEquals(2, gold);
  }
}
