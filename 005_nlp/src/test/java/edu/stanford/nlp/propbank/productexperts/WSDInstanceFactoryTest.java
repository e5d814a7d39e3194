package edu.stanford.nlp.propbank.productexperts;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** WSDInstanceFactory's main on the shipped word-sense files, both kinds of model. */
public class WSDInstanceFactoryTest {

  private static int correctWords(String... options) {
    // main takes the training and test files first, then the options.
    String[] args = new String[options.length + 2];
    args[0] = "005_nlp/examples/wsd/train.txt";
    args[1] = "005_nlp/examples/wsd/test.txt";
    System.arraycopy(options, 0, args, 2, options.length);
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer));
    try {
      WSDInstanceFactory.main(args);
    } finally {
      System.setOut(out);
    }
    // The test file has 6 words; the captured group is the number of correct ones.
    Matcher m = Pattern.compile("Correct words: (\\d+) Total words: 6 ").matcher(buffer.toString());
    assertTrue(buffer.toString(), m.find());
    return Integer.parseInt(m.group(1));
  }

  /** Always the majority sense of training (bank: money, plant: flora) gets 4 of the 6 test lines right. */
  @Test
  public void bothModelsBeatTheMajoritySenseAndAnUnknownOptionIsSkipped() {
    // Strictly more than 4 correct beats the majority-sense baseline.
    assertTrue(correctWords("-d", "2") > 4);
    // -kind 2: WSDInstanceFactoryCT with the coarse-tag model
    assertTrue(correctWords("-unknown", "-kind", "2") > 4);
  }
}
