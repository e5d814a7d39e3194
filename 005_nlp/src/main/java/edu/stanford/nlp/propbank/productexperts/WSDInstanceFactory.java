/*
 * Turns whitespace-separated word-sense lines into classification instances and runs a per-word
 * train-and-test experiment. createData groups lines by their second token, and getPossibleLabels
 * collects the last token of each line as the label set. For one line, getInstance builds one
 * alternative event per label, with the true label first. The label set is shared, and getInstance
 * adds any label it has not seen, so the set a factory holds can grow while instances are built.
 * main ties these steps together for each word and reports results by training-set size.
 */
package edu.stanford.nlp.propbank.productexperts;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * Produces multi examples for each instance, for multinomial logistic regression. 
 * 
 *
 **/
public class WSDInstanceFactory implements InstanceFactory{
  
  /**
   * These are the labels each instance gets an alternative for. The constructor stores the
   * caller's set object itself, so additions made here are visible to the caller.
   */
  Set<String> possible = new HashSet<String>();

  /**
   * Default constructor
   */
  public WSDInstanceFactory() {}

  /**
   * Constructor with initial possible labels
   *
   * @param possible Set of initial possible labels
   */
  public WSDInstanceFactory(Set<String> possible) {
    this.possible = possible;
  }
  
  /**
   * Returns the instances
   *
   * @param o List of instances
   * @return List of instances
   */
  @Override
  public List<Instance> getInstances(Object o) {
    // The argument must be a List of raw data lines as Strings; instances come out in list order.
    Iterator iter = ((List)o).iterator();
    List<Instance> instances = new ArrayList<Instance>();
    while (iter.hasNext()) {
      String values = (String)iter.next();
      instances.add(getInstance(values, possible));
    }

    return instances;
  }

  /**
   * Creates i'th instance
   *
   * @param line Feature set of features
   * @param possible Set of possible labels
   * @return An instance object
   */
  Instance getInstance(String line, Set<String> possible) {
    String sense = WSDModelFactory.sense;
    String name = WSDModelFactory.name;
    // dataString holds the word, its tag, six joined token pairs and the label, in that order (see
    // makeFeatures).
    String[] dataString = makeFeatures(line,nbFeatures);
    ArrayList<ArrayList<MapListEvent>> alternatives = new ArrayList<ArrayList<MapListEvent>>();
    HashMap<String,Feature> features = new HashMap<String,Feature>();
    features.put(WSDModelFactory.word, new Feature(WSDModelFactory.word, dataString[0]));
    features.put(WSDModelFactory.tag, new Feature(WSDModelFactory.tag, dataString[1]));
    features.put(WSDModelFactory.wt_1, new Feature(WSDModelFactory.wt_1, dataString[2]));
    features.put(WSDModelFactory.wt_2, new Feature(WSDModelFactory.wt_2, dataString[3]));
    features.put(WSDModelFactory.wt_3, new Feature(WSDModelFactory.wt_3, dataString[4]));
    features.put(WSDModelFactory.wt_4, new Feature(WSDModelFactory.wt_4, dataString[5]));
    features.put(WSDModelFactory.wt_5, new Feature(WSDModelFactory.wt_5, dataString[6]));
    features.put(WSDModelFactory.wt_6, new Feature(WSDModelFactory.wt_6, dataString[7]));
    String label = dataString[8];
    // A label first met here, for example in test data, joins the shared set, so this instance and
    // every later one from this factory get an alternative for it.
    if(!possible.contains(label)) {
      possible.add(label);
    }

    // Construct correct instance
    Feature correctLabel = new Feature(sense,label);
    ArrayList<MapListEvent> correct = new ArrayList<MapListEvent>();
    HashMap<String,Feature> correctMap = new HashMap<String,Feature>();
    correctMap.put(sense,correctLabel);
    correctMap.putAll(features);
    correct.add(new MapListEvent(name,correctMap));
    alternatives.add(correct);
    // Add other instances (extra labels)
    Object[] labels = new Object[possible.size()];
    labels[0] = correctLabel;
    int index = 1;
    Iterator iter = possible.iterator();

    while(iter.hasNext()) {
      String otherLabel = (String)iter.next();
        
      if(otherLabel.equals(label))
        continue;

      ArrayList<MapListEvent> alt = new ArrayList<MapListEvent>();
      HashMap<String,Feature> altFeatures = new HashMap<String,Feature>();
      altFeatures.putAll(features);
      altFeatures.put(sense, new Feature(sense,otherLabel));
      labels[index] = new Feature(sense,otherLabel);
      index ++;
      alt.add(new MapListEvent(name,altFeatures));
      alternatives.add(alt);
    }

    // Index 0 is passed because the correct alternative was added to the list first.
    return new Instance(alternatives,0,labels);
  }

  /**
   * This is the number of feature fields before the label; makeFeatures returns nb+1 strings.
   */
  static final int nbFeatures = 8;


  /**
   * Token 0 of the line is skipped. With nb = 8, tokens 1 and 2 go to slots 0 and 1, and tokens
   * 3&4 through 13&14 are joined with '&' into slots 2 to 7. Token 15 becomes slot 8, so a line
   * needs at least 16 tokens.
   */
  protected static String[] makeFeatures(String lineFeature, int nb) {
    String[] features = new String[nb+1];
    String[] stringArray = lineFeature.split("\\s+");
    features[0] = stringArray[1];
    features[1] = stringArray[2];
    int i;
    int j=3;
    for(i=2;i<nb;i++) {
      String tmp = stringArray[j];
      j++;
      features[i] = tmp+"&"+stringArray[j];
      j++;
    }
    // After the loop i equals nb, so the token that follows the last pair lands in the final slot.
    features[i] = stringArray[j];

    return features;
  }

  /**
   * Dump data file in a map container where the key is 
   * the word (sense ambiguous) and the value is the list of features
   * 
   * @param fileName The name of the data file 
   * @return Map of data for each word
   */
  public static Map<String,List<String>> createData(String fileName) {
    // Lines are grouped by token 1 and keep their file order within each group.
    Map<String,List<String>> map = new HashMap<String,List<String>>();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(fileName));
    }
    catch (FileNotFoundException e) {
      // A missing file ends the program with status 1 rather than throwing.
      System.err.println("Cannot find "+fileName);
      System.exit(1);
    }

    try {
      String line;
      while ((line = reader.readLine()) != null) {
        String[] stringArray = line.split("\\s+");
        String word = stringArray[1];
        if(!map.containsKey(word)) {
          List<String> data = new ArrayList<String>();
          map.put(word,data);
        }
        map.get(word).add(line);
      }
      reader.close();
    }
    catch (Exception e) {
      // Any read or split failure, including a line with fewer than two tokens, is rethrown
      // unchecked with the file name.
      throw new RuntimeException("Exception reading key file "+fileName,e);
    }
          
    return map;
  }

  /**
   * Dump the possible labels from training data in a set container
   * 
   * @param list The list of training features
   * @return Set of possible labels
   */
  protected static Set<String> getPossibleLabels(List<String> list) {
    Set<String> possible = new HashSet<String>();
    for (String feat : list) {
      String[] stringArray = feat.split("\\s+");
      // The label is the last token, which for a 16-token line is token 15, the same token
      // makeFeatures uses.
      String label = stringArray[stringArray.length-1];
      if(!possible.contains(label))
        possible.add(label);
    }

    return possible;
  }

  /**
   * Expects the training file and the test file as the first two arguments, followed by optional
   * -d and -kind pairs. For every word in the test data, it trains a fresh classifier on that
   * word's training lines. It then sums the test results into buckets keyed by training-set size.
   */
  public static void main(String[] args) {
    Map<String,List<String>> train, test;
    int oneLabel = 0;
    int[] one = new int[2];
    int[] perf = new int[2];
    int[] sum_10 = new int[2];
    int[] sum_20 = new int[2];
    int[] sum_40 = new int[2];
    int[] sum_80 = new int[2];
    int[] sum_160 = new int[2];
    int[] sum_320 = new int[2];
    int[] sum_640 = new int[2];
    int[] sum_1280 = new int[2];
    int[] sum = new int[2];
    int[] tot = new int[2];
    int nb_10=0;
    int nb_20=0;
    int nb_40=0;
    int nb_80=0;
    int nb_160=0;
    int nb_320=0;
    int nb_640=0;
    int nb_1280=0;
    int nb=0;
    int i = 2;
    int kind = 1;
    Set<String> possible;
    List trueTrain, trueTest;
    InstanceClassifierFactory iCF;
    InstanceFactory factory = null;
    ArrayList<String> paramsArr = new ArrayList<String>();

    // Options start at args[2], because args[0] and args[1] are the train and test files. Any
    // option other than -d or -kind is skipped.
    while(i<args.length) {
      if(args[i].equals("-d")){
        i++;
        // checks that the value is a number
        Double.parseDouble(args[i]);
        i++;
        // Only the -d and -kind pairs are forwarded to WSDModelFactory, in the order they were
        // given.
        paramsArr.add("-d");
        paramsArr.add(args[i-1]);
      }
      else{
        if(args[i].equals("-kind")){
          i++;
          // kind 1 uses this class's features and kind 2 the coarse-tag subclass. Any other value
          // fails only once a word with more than one label is reached.
          kind = Integer.parseInt(args[i]);
          i++;
          paramsArr.add("-kind");
          paramsArr.add(args[i-1]);
        }
        else System.err.println("Ignoring unknown option " + args[i++]);
      }
    }

    train = createData(args[0]);
    test = createData(args[1]);
    
    Set<String> keysTest = test.keySet();
    Iterator<String> iter = keysTest.iterator();
    String key;
    
    while(iter.hasNext()) {
      key = iter.next();
      System.out.println("Key: "+key);
      List<String> trainData = train.get(key);
      List testData = test.get(key);
      // Test words with no training lines are skipped and counted nowhere.
      if(trainData != null ) {
        possible = getPossibleLabels(trainData);
        // A word needs at least two training lines to reach this branch, since each line
        // contributes one label.
        if(possible.size() > 1) {
          System.out.println("Labels= " + possible);
          // Determine the factory
          if (kind == 1) {
            factory = new WSDInstanceFactory(possible);
          } 
          else {
            if (kind == 2) {
              factory = new WSDInstanceFactoryCT(possible);
            }
            else {
              throw new RuntimeException("Unrecognized kind of model");
            }
          }
          String[] params = new String[paramsArr.size()];
          for (i=0;i<params.length;i++) {
            params[i] = (String)(paramsArr.get(i));
          }
          trueTrain = factory.getInstances(trainData);
          trueTest = factory.getInstances(testData);
          // The size is read after both instance lists are built, so it counts labels first seen
          // in the test lines.
          EventModel senseModel = new WSDModelFactory(possible.size()).createModel(params);
          iCF = new EventModelInstanceClassifierFactory(senseModel);
          EventModelInstanceClassifier iC = (EventModelInstanceClassifier)iCF.trainClassifier(trueTrain.iterator());
          System.err.println(" train accuracy ");
          iC.accuracy(trueTrain.iterator());
          System.err.println(" test accuracy ");
          // perf[0] and perf[1] are summed as correct and total test words, as the report below
          // labels them.
          perf = iC.performance(trueTest.iterator());
          // The buckets cover training sizes 2 to 10, 11 to 20 and so on, doubling up to 1280,
          // with a final bucket above that. Size 1 cannot reach here, so each trained word falls
          // into exactly one bucket.
          if(trainData.size() > 1 && trainData.size() < 11) {
            nb_10++;
            sum_10[0] += perf[0];
            sum_10[1] += perf[1];
          }
          if(trainData.size() > 10 && trainData.size() < 21) {
            nb_20++;
            sum_20[0] += perf[0];
            sum_20[1] += perf[1];
          }
          if(trainData.size() > 20 && trainData.size() < 41) {
            nb_40++;
            sum_40[0] += perf[0];
            sum_40[1] += perf[1];
          }
          if(trainData.size() > 40 && trainData.size() < 81) {
            nb_80++;
            sum_80[0] += perf[0];
            sum_80[1] += perf[1];
          }
          if(trainData.size() > 80 && trainData.size() < 161) {
            nb_160++;
            sum_160[0] += perf[0];
            sum_160[1] += perf[1];
          }
          if(trainData.size() > 160 && trainData.size() < 321) {
            nb_320++;
            sum_320[0] += perf[0];
            sum_320[1] += perf[1];
          }
          if(trainData.size() > 320 && trainData.size() < 641) {
            nb_640++;
            sum_640[0] += perf[0];
            sum_640[1] += perf[1];
          }
          if(trainData.size() > 640 && trainData.size() < 1281) {
            nb_1280++;
            sum_1280[0] += perf[0];
            sum_1280[1] += perf[1];
          }
          if(trainData.size() > 1280) {
            nb++;
            sum[0] += perf[0];
            sum[1] += perf[1];
          }
        }
        else {
          // Single-label words are never classified. Their test lines are only counted, and they
          // stay out of the bucket totals.
          oneLabel += testData.size();
        }
      }
    }
    // The overall totals are the sums of the nine buckets.
    tot[0] = sum_10[0] + sum_20[0] + sum_40[0] + sum_80[0] + sum_160[0] + sum_320[0] + sum_640[0] + sum_1280[0] + sum[0];
    tot[1] = sum_10[1] + sum_20[1] + sum_40[1] + sum_80[1] + sum_160[1] + sum_320[1] + sum_640[1] + sum_1280[1] + sum[1];
    System.out.println("One label words: "+oneLabel);
    // An empty bucket divides 0 by 0 in floating point and prints NaN.
    System.out.println("Nb train <= 10: "+nb_10+" correct words: "+sum_10[0]+" total words: "+sum_10[1]+" Perf: "+ ((double)sum_10[0])/sum_10[1]);
    System.out.println("Nb train <= 20: "+nb_20+" correct words: "+sum_20[0]+" total words: "+sum_20[1]+" Perf: "+ ((double)sum_20[0])/sum_20[1]);
    System.out.println("Nb train <= 40: "+nb_40+" correct words: "+sum_40[0]+" total words: "+sum_40[1]+" Perf: "+ ((double)sum_40[0])/sum_40[1]);
    System.out.println("Nb train <= 80: "+nb_80+" correct words: "+sum_80[0]+" total words: "+sum_80[1]+" Perf: "+ ((double)sum_80[0])/sum_80[1]);
    System.out.println("Nb train <= 160: "+nb_160+" correct words: "+sum_160[0]+" total words: "+sum_160[1]+" Perf: "+ ((double)sum_160[0])/sum_160[1]);
    System.out.println("Nb train <= 320: "+nb_320+" correct words: "+sum_320[0]+" total words: "+sum_320[1]+" Perf: "+ ((double)sum_320[0])/sum_320[1]);
    System.out.println("Nb train <= 640: "+nb_640+" correct words: "+sum_640[0]+" total words: "+sum_640[1]+" Perf: "+ ((double)sum_640[0])/sum_640[1]);
    System.out.println("Nb train <= 1280: "+nb_1280+" correct words: "+sum_1280[0]+" total words: "+sum_1280[1]+" Perf: "+ ((double)sum_1280[0])/sum_1280[1]);
    System.out.println("Nb train > 1280: "+nb+" correct words: "+sum[0]+" total words: "+sum[1]+" Perf: "+ ((double)sum[0])/sum[1]);
    System.out.println("Correct words: "+tot[0]+" Total words: "+tot[1]+" Perf: "+ ((double)tot[0])/tot[1]);
  }
}
