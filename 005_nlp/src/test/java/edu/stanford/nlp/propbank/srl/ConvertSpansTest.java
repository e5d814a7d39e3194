package edu.stanford.nlp.propbank.srl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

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
    File preds = tmp.newFile("preds"), spans = tmp.newFile("spans"), props = tmp.newFile("props");
    Files.write(preds.toPath(), "-\njoin\n-\n-\n-\n\n-\n-\nbuy\n-\n-\n-\n-\n-\n".getBytes("UTF-8"));
    Files.write(spans.toPath(), ("0\t1\t<ARG0> John </ARG0> <PRED> joined </PRED> <ARG1> the board </ARG1> .\n\n"
        + "1\t2\t<ARG0> The company </ARG0> <PRED> bought </PRED> <ARG1> a factory </ARG1> <ARGM-TMP> in March </ARGM-TMP> .\n")
        .getBytes("UTF-8"));
    String columns = FlatPipelineTest.quietly(() -> ConvertSpanToCoNLL.main(new String[] {preds.getPath(), spans.getPath()}));
    assertEquals("buy", columns.split("\n")[8].split("\\s+")[0]);
    assertEquals("(AM-TMP*", columns.split("\n")[11].split("\\s+")[1]);
    Files.write(props.toPath(), columns.getBytes("UTF-8"));

    String tb = new File(getClass().getResource("train.treebank").toURI()).getPath();
    String[] lines = FlatPipelineTest.quietly(() -> ConvertSpans.main(new String[] {"-tbFile", tb,
        "-propsFile", props.getPath(), "-outName", "train"})).trim().split("\n");
    assertEquals(2, lines.length);
    assertEquals(new HashSet<String>(Arrays.asList("train.treebank 0 1 aria join.01 -----".split(" "))),
        new HashSet<String>(Arrays.asList(lines[0].split(" ", 7)).subList(0, 6)));
    assertEquals(new HashSet<String>(Arrays.asList("0:1-ARG0", "1:0-REL", "2:1-ARG1")),
        new HashSet<String>(Arrays.asList(lines[0].split(" ")).subList(6, 9)));
    assertEquals(new HashSet<String>(Arrays.asList("0:1-ARG0", "2:0-REL", "3:1-ARG1", "5:1-ARGM-TMP")),
        new HashSet<String>(Arrays.asList(lines[1].split(" ")).subList(6, 10)));
  }
}
