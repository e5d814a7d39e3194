package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.classify.ClassifiedDatum;
import edu.stanford.nlp.classify.Classifier;
import edu.stanford.nlp.classify.Dataset;
import edu.stanford.nlp.classify.LinearClassifierFactory;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.optimization.QNMinimizer;
import edu.stanford.nlp.stats.EquivalenceClassEval;
import edu.stanford.nlp.stats.EquivalenceClasser;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.MemoryTreebank;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeReader;
import edu.stanford.nlp.trees.TreeReaderFactory;
import edu.stanford.nlp.trees.Treebank;
import edu.stanford.nlp.util.Pair;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Trains a log-linear classifier on the examples that a regimen's training processor makes of
 * trees, and runs the regimen's testing processor with it on test trees.
 */
class TreesClassifier<L, F> {

  /** Features seen fewer times than this in the training data are dropped. Shared by all. */
  private static int featureCountThreshold = 0;

  private final ClassificationRegimen<L, F, ?> regimen;
  private Classifier<L, F> classifier;
  private Map extraTestData;
  private Map testResults;

  public TreesClassifier(ClassificationRegimen<L, F, ?> regimen) {
    this.regimen = regimen;
  }

  /**
   * Static, so it applies to every TreesClassifier, including ones already built, from their next
   * train onward.
   */
  public static void setFeatureCountThreshold(int threshold) {
    featureCountThreshold = threshold;
  }

  /**
   * An empty treebank that reads Penn trees with the regimen's empties: empty elements become
   * EmptyTreeLeafs pointing at their antecedents.
   */
  @SuppressWarnings("unchecked")
  public Treebank memoryTreebank() {
    TreebankProperties<?, F> tp = regimen.treebankProperties();
    // One normalizer is shared by every reader the treebank makes, so all files read into it get
    // the same empties handling.
    final EmptiesTreeNormalizer tn = new EmptiesTreeNormalizer(tp.treebankLanguagePack(), (EmptiesProcessor<String>) tp.emptiesProcessor());
    return new MemoryTreebank(new TreeReaderFactory() {
      public TreeReader newTreeReader(Reader in) {
        return new PennTreeReader(in, new LabeledScoredTreeFactory(), tn);
      }
    });
  }

  public void train(Collection<Tree> trees) {
    Dataset<L, F> data = regimen.trainingProcessor().process(trees);
    // Applied before training so the dropped features never get weights.
    data.applyFeatureCountThreshold(featureCountThreshold);
    System.out.println("Training on " + data.toSummaryString() + " (feature count threshold " + featureCountThreshold + ")");
    // QNMinimizer(5) keeps the last 5 steps for its inverse Hessian estimate.
    classifier = new LinearClassifierFactory<L, F>(new QNMinimizer(5), 1e-4, false, 1.0).trainClassifier(data);
  }

  /** Test results of a previous stage, handed to the testing processor of the next test. */
  public void setExtraTestData(Map extraTestData) {
    this.extraTestData = extraTestData;
  }

  public Map getTestResults() {
    return testResults;
  }

  /**
   * Runs the testing processor with the trained classifier and prints, over the classified
   * examples, accuracy and each class's precision, recall and F1.
   */
  public void test(Collection<Tree> trees) {
    TestingProcessor<L, F> processor = regimen.testingProcessor();
    processor.setClassifier(classifier);
    // Null means no earlier stage, and the processor is not handed any extra data.
    if (extraTestData != null) {
      processor.setExtraTestData(extraTestData);
    }
    Dataset<L, F> data = processor.process(trees);
    // Read right after process, so a following stage can receive it through setExtraTestData.
    testResults = processor.getTestResults();

    List<Pair<Integer, Object>> guesses = new ArrayList<Pair<Integer, Object>>();
    List<Pair<Integer, Object>> golds = new ArrayList<Pair<Integer, Object>>();
    int correct = 0;
    for (Datum<L, F> d : data) {
      if (d instanceof ClassifiedDatum) {
        Object guess = ((ClassifiedDatum<L, F>) d).guessLabel();
        Object gold = d.label();
        // Each pair is keyed by its position, so guess i matches gold i in the evaluation even
        // when labels repeat.
        guesses.add(new Pair<Integer, Object>(guesses.size(), guess));
        golds.add(new Pair<Integer, Object>(golds.size(), gold));
        // Compared as strings, as the evaluation classes them; a null label becomes "null" on both
        // sides.
        if (String.valueOf(guess).equals(String.valueOf(gold))) {
          correct++;
        }
      }
    }
    // With nothing classified the accuracy would be 0/0 (NaN), so neither the accuracy line nor
    // the evaluation is printed.
    if (guesses.isEmpty()) {
      return;
    }
    System.out.println("Classified " + guesses.size() + " test examples, accuracy " + ((double) correct / guesses.size()));
    EquivalenceClassEval<Pair<Integer, Object>, String> eval = new EquivalenceClassEval<Pair<Integer, Object>, String>(
        new EquivalenceClasser<Pair<Integer, Object>, String>() {
          public String equivalenceClass(Pair<Integer, Object> p) {
            return String.valueOf(p.second());
          }
        }, "test examples by class");
    eval.eval(guesses, golds);
    eval.display();
  }
}
