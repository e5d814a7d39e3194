/*
 * Runs PropbankInstanceFactory's main on the srl example data and reads the accuracy line from
 * captured standard error. The paths are relative to the repository root. tearDown clears both
 * directory properties and resets the annotation caches, so later tests don't start from this
 * data.
 */
package edu.stanford.nlp.propbank.productexperts;

import static org.junit.Assert.assertTrue;

import edu.stanford.nlp.propbank.AnnotationUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** PropbankInstanceFactory's main on the shipped srl example: argument identification. */
public class PropbankInstanceFactoryTest {

  @After
  public void tearDown() {
    System.clearProperty("TREEBANKDIR");
    System.clearProperty("FRAMEDIR");
    AnnotationUtils.resetCaches();
  }

  /** 24 of the 32 candidate nodes of the test lines are no argument: always NONE is right 0.75 of the time. */
  @Test
  public void identificationBeatsAlwaysNone() {
    // The properties are set before resetCaches so any lookup after the reset uses the example
    // directory.
    System.setProperty("TREEBANKDIR", "005_nlp/examples/srl");
    System.setProperty("FRAMEDIR", "005_nlp/examples/srl/frames");
    AnnotationUtils.resetCaches();
    PrintStream err = System.err;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setErr(new PrintStream(buffer));
    try {
      // The arguments are train.ann followed by test.ann twice.
      PropbankInstanceFactory.main(new String[] {"005_nlp/examples/srl/train.ann", "005_nlp/examples/srl/test.ann",
          "005_nlp/examples/srl/test.ann"});
    } finally {
      System.setErr(err);
    }
    // The pattern requires exactly 32 candidates and takes the number of correct ones.
    Matcher m = Pattern.compile("Correct (\\d+) out of 32\\s+test accuracy").matcher(buffer.toString());
    assertTrue(buffer.toString(), m.find());
    // More than 24 of 32 means accuracy above the 0.75 of always answering NONE.
    assertTrue(Integer.parseInt(m.group(1)) > 24);
  }
}
