package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.classify.ClassifiedDatum;
import edu.stanford.nlp.classify.Classifier;
import edu.stanford.nlp.classify.LinearClassifier;
import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeNormalizer;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 *  Processor for running trained weights for insertion on test
 *  trees.
 */
class InsertionTestingProcessor<T> extends InsertionLocationProcessor<String, String, T> implements TestingProcessor<String, String> {
        
  // the classifier used to score insertion positions
  LinearClassifier<String, String> lc;
  public Map getTestResults() { return testResults; }

  public InsertionTestingProcessor(TreeNormalizer tn, Collection<T> types, Collection<T> prunableTypes) {
    setTreeNormalizer(tn);
    setTypes(types);
    setPrunableTypes(prunableTypes);
  }

  /**
   * m is keyed by gold trees. testData is read as a List of trees, and each tree is printed with
   * its mapped entry.
   */
  public void setExtraTestData(Map m) {
    extraTestData = m;
    if(Verbose.verbose) { System.out.println("####"+m.keySet().size()+" trees in test data keyset: ");}
    // debugging
    for (Tree t: (List<Tree>) testData) {
      t.pennPrint();
      Object map = m.get(t);
      System.out.println("Mapped to: "+map);
    }
  }

  /**
   * Any classifier that is not a LinearClassifier fails here with a ClassCastException.
   */
  public void setClassifier(Classifier<String, String> classifier) {
    lc = (LinearClassifier<String,String>) classifier;
  }

  /**
   * Scores n+1 slots for a site with n children, one before each child plus one after the last.
   * The YES score for each slot is compared and the highest wins. Records a datum whose label is
   * the gold position and whose class is the guess, and returns the guess for insertion.
   */
  Integer processExample(Tree root, Tree site, Tree insertion, Integer position) {
    // score a linear number of positions,
    // then store the relocation and the guessed Position

    // use Counters to find best outcome
    ClassicCounter<Integer> scores = new ClassicCounter<Integer>();
    int n = site.children().length;
    for(int i =0; i <=n; i++) {
      // get the features for position i
      // score it

      Collection<String> features = ifc.getFeatures(root, site, insertion, i);
      // Null label, since the gold class is not used for scoring.
      Datum<String, String> d = new BasicDatum<String, String>(features, (String) null);
      scores.setCount(i, lc.scoresOf(d).getCount(YES));
    }
    // find the highest guessed position
    Integer guessPosition = (Integer) Counters.argmax(scores);
	  
    // output where insertion has moved to, even if no insertion has yet been done
    if(verbose) {
      System.out.println("###Guessed "+guessPosition+" for tree:");
      site.pennPrint();
      insertion.pennPrint();
      System.out.println("Scores are: ");
      Counters.printCounterSortedByKeys(scores);
    }
    ClassifiedDatum cd =
      new ClassifiedDatum(
                                          new BasicDatum(ifc.getFeatures(root, site, insertion, guessPosition), position),
                                          guessPosition);
    data.add(cd);
    return guessPosition;
  }
}
