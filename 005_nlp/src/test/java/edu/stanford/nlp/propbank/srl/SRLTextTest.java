package edu.stanford.nlp.propbank.srl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class SRLTextTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The first training sentence as raw text: tagged and parsed with the shipped grammar, then
   * labelled with flat models trained on train.ann, it gets its gold roles (ARG0 John, ARG1 the board).
   */
  @Test
  public void labelsATrainingSentenceWithItsGoldRoles() throws Exception {
    String dir = new File(getClass().getResource("train.ann").toURI()).getParent();
    // Training reads the treebank and frames from the test resources.
    System.setProperty("TREEBANKDIR", dir);
    System.setProperty("FRAMEDIR", dir + "/frames");
    File id = tmp.newFolder("id"), cls = tmp.newFolder("cls"), text = tmp.newFile("text"), out = tmp.newFile("out");
    // Identification and classification models are trained into separate folders; the labeler
    // takes both by path prefix.
    FlatPipelineTest.quietly(() -> FlatTrainer.main(new String[] {dir, id.getPath(), "-ident", "-useXuePalmer", "train.ann"}));
    FlatPipelineTest.quietly(() -> FlatTrainer.main(new String[] {dir, cls.getPath(), "-class", "-useXuePalmer", "train.ann"}));
    Files.write(text.toPath(), "John joined the board .\n".getBytes("UTF-8"));

    FlatPipelineTest.quietly(() -> SRLText.main(new String[] {text.getPath(), "-models", id.getPath() + "/train.ann",
        cls.getPath() + "/train.ann", "-", "-parser", "models/englishPCFG.grammar", "-o", out.getPath()}));
    // Words are numbered from 1, and a multiword argument gives one relation per token: ARG1 for
    // "the" and for "board".
    assertEquals("ARG0(joined-2, John-1) ARG1(joined-2, the-3) ARG1(joined-2, board-4)",
        new String(Files.readAllBytes(out.toPath()), "UTF-8").trim());
  }
}
