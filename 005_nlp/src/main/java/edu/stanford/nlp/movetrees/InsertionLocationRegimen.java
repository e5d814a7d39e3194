/*
 * Builds matched training and testing processors for the insertion-location classifier from one
 * shared configuration given to the constructor. Each call to trainingProcessor or
 * testingProcessor creates a fresh processor and copies the finder, feature collector and
 * removeInsertionsFirst flag into it. main wires English Penn Treebank settings with relocation
 * types and trains on a chosen file range.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.io.NumberRangesFileFilter;
import edu.stanford.nlp.trees.BobChrisTreeNormalizer;
import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.trees.Treebank;

import java.util.Collection;

/** Reuse of ClassificationRegimen machinery.
 *  Trains and tests the classifiers for insertion locations.
 */

class InsertionLocationRegimen<T> extends AbstractClassificationRegimen<String, String, T> {

  private static final long serialVersionUID = -9204449546677554834L;

  /**
   * Only read when a processor is built, so it must be set before trainingProcessor or
   * testingProcessor is called to affect that processor.
   */
  boolean removeInsertionsFirst = false;
  public void setRemoveInsertionsFirst(boolean b) {
    removeInsertionsFirst = b;
  }

  InsertionFeatureCollector<String> ifc;
  Collection<String> types;
  Collection<String> prunableTypes;
  InsertionFinder finder;
  HeadFinder hf;
  TreeNormalizer tn;

  public InsertionLocationRegimen(HeadFinder hf, TreebankProperties<T, String> tp,
                                  TreeNormalizer tn, Collection<String> types,  Collection<String> prunableTypes,
                                  InsertionFinder finder, InsertionFeatureCollector<String> ifc) {
    this.hf = hf;
    setTreebankProperties(tp);
    this.tn = tn;
    this.types = types;
    this.prunableTypes = prunableTypes;
    this.finder = finder;
    this.ifc = ifc;
  }

  public ExampleProcessor<String, String> trainingProcessor() {
    InsertionTrainingProcessor<String> intp = new InsertionTrainingProcessor<String>(tn, types, prunableTypes);
    // The flag, finder and collector are applied after construction because the processor
    // constructors take only the normalizer and the two type collections.
    intp.setRemoveInsertionsFirst(removeInsertionsFirst);
    intp.setInsertionFinder(finder);
    intp.setFeatureCollector(ifc);
    intp.printSummary();
    return intp;
  }
  public TestingProcessor<String, String> testingProcessor() {
    InsertionTestingProcessor<String> intp = new InsertionTestingProcessor<String>(tn, types, prunableTypes);
    intp.setRemoveInsertionsFirst(removeInsertionsFirst);
    intp.setInsertionFinder(finder);
    intp.setFeatureCollector(ifc);
    return intp;
  }

  public static void main(String[] args) {
    HeadFinder hf = new CollinsHeadFinder();
    EmptiesProcessor<String> ep = new EnglishPennTreebankEmptiesProcessor();


    InsertionLocationRegimen<String> insertRelocations =
      new InsertionLocationRegimen<String>(
        hf, new EnglishPennTreebankProperties(),
        new BobChrisTreeNormalizer(),
        ep.relocationTypes(), ep.relocationPrunableTypes(),
        new TraceToFinder(),
        new RelocationInsertionFeatureCollector()
      );
    // Set before the classifier is created and trained so the training processor built from this
    // regimen receives the flag.
    insertRelocations.setRemoveInsertionsFirst(true);

    // train the insertion classifier
    System.out.println("Training InsertRelocation classifier...");
    TreesClassifier<String, String> insertTC = new TreesClassifier<String, String>(insertRelocations);
    Treebank trainTrees = insertTC.memoryTreebank();
    // args[0] is the treebank path and args[1] a number-range string that the filter uses to pick
    // which files to load.
    trainTrees.loadPath(args[0],new NumberRangesFileFilter(args[1], true));
    insertTC.train(trainTrees);
  }

}
