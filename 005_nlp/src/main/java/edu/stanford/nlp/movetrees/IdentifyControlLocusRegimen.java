package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.classify.ClassifiedDatum;
import edu.stanford.nlp.classify.Classifier;
import edu.stanford.nlp.classify.LinearClassifier;
import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.util.Pair;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Classifies the nodes of trees according to whether they are the locus of a controlled empty
 * (an a-trace or arbitrary subject standing under them): the class of a node is the type of such
 * an empty, else "no". Test results map each tree to the tree classified and its guessed loci.
 */
class IdentifyControlLocusRegimen<T> extends AbstractClassificationRegimen<String, String, T> {

  private static final long serialVersionUID = 5120932573218470335L;

  boolean reportMistakes = false;
  HeadFinder hf;
  /**
   * Handed to every processor this regimen sets up, in place of their default normalizer.
   */
  TreeNormalizer tn;

  public IdentifyControlLocusRegimen(HeadFinder hf, TreebankProperties<T, String> tp, TreeNormalizer tn) {
    this.hf = hf;
    setTreebankProperties(tp);
    this.tn = tn;
  }

  /**
   * Types and prunable types come from tp, so tp must be set first, as the constructor does.
   */
  private <P extends Processor<T>> P setUp(P p) {
    p.setTreeNormalizer(tn);
    p.setTypes(tp.controlLocusTypes());
    p.setPrunableTypes(tp.controlLocusPrunableTypes());
    p.makePunctuationFilter(tp.treebankLanguagePack().punctuationTags());
    p.setHeadFinder(hf);
    p.setFeatureCollector(tp.identifyControlLocusFeatureCollector());
    return p;
  }

  public ExampleProcessor<String, String> trainingProcessor() {
    Processor<T> p = setUp(new Processor<T>());
    // Only the training processor prints its summary.
    p.printSummary();
    return p;
  }

  public TestingProcessor<String, String> testingProcessor() {
    TestProcessor<T> p = setUp(new TestProcessor<T>());
    // The regimen's flag is copied at this call; a later change to it does not reach this
    // processor.
    p.reportMistakes = reportMistakes;
    return p;
  }

  /** Adds each node's features, labelled with its gold class, to the training data. */
  static class Processor<T> extends UnrelativizedClassifyNodesProcessor<String, String, T> {

    public Collection<String> getFeatures(Tree t, Tree root) {
      // A set, so a feature produced by both sources is kept once before interning.
      Collection<String> features = new HashSet<String>(getUnrelativizedFeatures(t, root));
      features.addAll(fc.getFeatures(t, root));
      return MoveTrees.internAll(features);
    }

    public String processNode(Tree t, Tree root, String goldClass) {
      data.add(new BasicDatum<String, String>(getFeatures(t, root), goldClass));
      return goldClass;
    }
  }

  /** Classifies each node and records those guessed to be control loci. */
  static class TestProcessor<T> extends Processor<T> implements TestingProcessor<String, String> {

    Classifier<String, String> classifier;
    boolean reportMistakes = false;

    public void setClassifier(Classifier<String, String> classifier) {
      this.classifier = classifier;
    }

    public void setExtraTestData(Map extraTestData) {
      // The given map itself becomes testResults, so results land in the caller's map; it must be
      // set before any node is processed.
      testResults = extraTestData;
    }

    @Override
    @SuppressWarnings("unchecked")
    public String processNode(Tree t, Tree root, String goldClass) {
      Datum<String, String> datum = new BasicDatum<String, String>(getFeatures(t, root), goldClass);
      String guess = classifier.classOf(datum);
      data.add(new ClassifiedDatum<String, String>(datum, guess));
      // Only mix-ups between "no" and some locus type are reported, not a wrong locus type; the
      // justification needs the classifier to be a LinearClassifier.
      if (reportMistakes && guess.equals(NO) != goldClass.equals(NO)) {
        System.out.println((guess.equals(NO) ? "False negative" : "False positive") + " at node " + t + " of tree:");
        root.pennPrint();
        ((LinearClassifier<String, String>) classifier).justificationOf(datum);
      }
      // Keyed by currentTree; the first node processed in a tree creates its entry with the root
      // and an empty set of loci.
      Pair<Tree, Set<Tree>> pair = testResults.get(currentTree);
      if (pair == null) {
        pair = new Pair<Tree, Set<Tree>>(root, new HashSet<Tree>());
        testResults.put(currentTree, pair);
      }
      // Nodes guessed "no" are not recorded.
      if (! guess.equals(NO)) {
        pair.second().add(t);
      }
      return guess;
    }
  }
}
