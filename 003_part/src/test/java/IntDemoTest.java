/*
 * Trains two Weka FilteredClassifier models into a temporary models/ folder once, then runs
 * IntDemo as a separate JVM in that folder and compares what it prints. Run starts the current
 * java binary with the test classpath and the given arguments, merges stderr into the output, and
 * fails on a nonzero exit. The tests check the object, intention, holder and negation fields,
 * including when the second model decides. The last test calls getInfo in-process instead.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs IntDemo as the README does: in a folder whose models/ Weka's command line built from examples/. */
public class IntDemoTest {

  @ClassRule
  public static TemporaryFolder dir = new TemporaryFolder();

  /**
   * The first three slots hold the java path, -cp and the classpath, and the arguments are copied
   * in from index 3.
   */
  private static String run(String... args) throws Exception {
    String[] cmd = new String[args.length + 3];
    cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path");
    System.arraycopy(args, 0, cmd, 3, args.length);
    ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir.getRoot()).redirectErrorStream(true);
    // Each call gets a fresh WEKA_HOME folder, so Weka keeps its files there instead of in the
    // user's home.
    pb.environment().put("WEKA_HOME", dir.newFolder().getPath());
    Process p = pb.start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // The output is used as the assertion message, so a failing run shows what it printed.
    assertEquals(out, 0, p.waitFor());
    return out;
  }

  @BeforeClass
  public static void buildModels() throws Exception {
    // This path is relative to the working directory, so the tests must start from the folder that
    // holds 003_part.
    String data = new File("003_part/examples/intentions.arff").getAbsolutePath();
    new File(dir.getRoot(), "models").mkdir();
    // Idp.model uses a lowercased bag of words with multinomial naive Bayes, saved with -d and
    // trained without cross-validation.
    run("weka.classifiers.meta.FilteredClassifier", "-t", data, "-d", "models/idp.model", "-no-cv",
        "-F", "weka.filters.unsupervised.attribute.StringToWordVector -L",
        "-W", "weka.classifiers.bayes.NaiveBayesMultinomial");
    // FinalSplitModel.model feeds unigrams and bigrams to logistic regression.
    run("weka.classifiers.meta.FilteredClassifier", "-t", data, "-d", "models/finalSplitModel.model", "-no-cv",
        "-F", "weka.filters.unsupervised.attribute.StringToWordVector -L"
            + " -tokenizer \"weka.core.tokenizers.NGramTokenizer -min 1 -max 2\"",
        "-W", "weka.classifiers.functions.Logistic");
  }

  @Test
  public void printsObjectIntentionHolderAndNegation() throws Exception {
    assertEquals("Object: a new phone\nIntention: To purchase\nHolder: I\nNegation: False\n",
        run("IntDemo", "I want to buy a new phone."));
    // Without a sentence, IntDemo prints only this message with no newline and still exits with 0.
    assertEquals("A sentence is needed :-)", run("IntDemo"));
  }

  @Test
  public void negationIsReportedAndAnEmptyHolderIsNull() throws Exception {
    // The contraction don't turns negation to True, while the other fields match the positive
    // case.
    assertEquals("Object: a car\nIntention: To purchase\nHolder: I\nNegation: True\n",
        run("IntDemo", "I don't want to buy a car"));
    // With no word before want, the holder prints as NULL.
    assertEquals("Object: a phone\nIntention: To purchase\nHolder: NULL\nNegation: False\n",
        run("IntDemo", "want to buy a phone"));
  }

  @Test
  public void theSecondModelDecidesWhenTheFirstIsUnsure() throws Exception {
    // idp.model gives P(yes) = 0.91 for the first, finalSplitModel.model above 0.95; both are low for the second
    assertEquals("Object: a ticket\nIntention: To purchase\nHolder: I\nNegation: False\n",
        run("IntDemo", "I would like a ticket"));
    assertEquals("Object: shoes\nIntention: Other\nHolder: I\nNegation: False\n", run("IntDemo", "I need shoes"));
  }

  /**
   * GetInfo returns object, intention, holder and negation in that order; without purchase
   * keywords the object is the whole sentence and the holder is The speaker.
   */
  @Test
  public void withoutKeywordsItInformsAndLoadsNothing() throws Exception {
    // run in the working directory of the tests, which holds no models/
    assertArrayEquals(new String[] { "The shop opens at nine", "To inform", "The speaker", "False" },
        new IntDemo().getInfo("The shop opens at nine"));
  }
}
