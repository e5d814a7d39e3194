/*
 * Writes two sample files, runs CombineSRLSamples' main over them by base name and index range,
 * and checks the single label printed for each position. Rows carry a log score, a position, a
 * predicate and a label, and a blank line ends the block.
 */
package edu.stanford.nlp.propbank.srl;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CombineSRLSamplesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Scores are added as probabilities: at 3, ARG1 wins (2 e^-0.7) though ARG0 has the single best
   * score; at 5, ARG1 wins (e^-0.2 + e^-4) though ARG0 has the larger sum of log scores.
   */
  @Test
  public void picksLabelWithLargestSummedProbability() throws Exception {
    File dir = tmp.getRoot();
    // At position 3, ARG0 sums to e^-0.3 + e^-5.0 ≈ 0.748 and ARG1 to 2e^-0.7 ≈ 0.993. At position
    // 5, ARG0 sums to 2e^-1 ≈ 0.736 and ARG1 to e^-0.2 + e^-4 ≈ 0.837.
    Files.writeString(new File(dir, "run.1").toPath(), "-0.3\t3\tjoin\tARG0\n-0.7\t3\tjoin\tARG1\n-1.0\t5\tjoin\tARG0\n-0.2\t5\tjoin\tARG1\n\n");
    Files.writeString(new File(dir, "run.2").toPath(), "-5.0\t3\tjoin\tARG0\n-0.7\t3\tjoin\tARG1\n-1.0\t5\tjoin\tARG0\n-4.0\t5\tjoin\tARG1\n\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    System.setOut(new PrintStream(out, true, "UTF-8"));
    try {
      // The files are named by appending each index from start to end to the base, here run.1 and
      // run.2.
      CombineSRLSamples.main(new String[] {"-base", dir.getPath() + "/run.", "-start", "1", "-end", "2"});
    } finally {
      System.setOut(old);
    }
    // Removing "\r" lets the check pass with either line ending. The limit -1 keeps trailing empty
    // strings.
    String[] lines = out.toString("UTF-8").replace("\r", "").split("\n", -1);
    // The two result lines are compared as a set, so their order isn't checked.
    assertEquals(new HashSet<String>(Arrays.asList("join\t3\tARG1", "join\t5\tARG1")),
        new HashSet<String>(Arrays.asList(lines[0], lines[1])));
    // Output of "a\nb\n\n" splits into two lines and two empty strings, so exactly one blank line
    // follows the results.
    assertEquals(Arrays.asList("", ""), Arrays.asList(lines).subList(2, lines.length));
  }
}
