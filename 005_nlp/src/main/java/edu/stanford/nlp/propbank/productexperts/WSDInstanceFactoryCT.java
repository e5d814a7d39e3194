package edu.stanford.nlp.propbank.productexperts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 *
 * Produces multi examples for each instance, for multinomial logistic regression. Uses coarse tags
 * in the features.
 * 
 */
public class WSDInstanceFactoryCT extends WSDInstanceFactory {
  
  /**
   * This field hides the inherited one but refers to the same set, which the constructor passes to
   * both.
   */
  Set<String> possible = new HashSet<String>();

  /**
   * Constructor
   *
   * @param possible Set of initial possible labels
   */
  public WSDInstanceFactoryCT(Set<String> possible) {
    super(possible);
    this.possible = possible;
  }
  
  /**
   * Creates i'th instance as a list of features. Overrides getInstance() in WSDInstanceFactory
   *
   * @param line Feature set of features
   * @param possible Set of possible labels
   * @return An instance object
   */
  @Override
  Instance getInstance(String line, Set<String> possible) {
    String sense = WSDModelFactory.sense;
    String name = WSDModelFactory.name;
    ArrayList<ArrayList<MapListEvent>> alternatives = new ArrayList<ArrayList<MapListEvent>>();
    HashMap<String,Feature> features = new HashMap<String,Feature>();

    String[] dataString = line.split("\\s+");
    // Get coarse tag
    String coarseTag = getCoarseTag(dataString[2]);
    features.put(WSDModelFactory.word, new Feature(WSDModelFactory.word, dataString[1]));
    features.put(WSDModelFactory.coarseTag, new Feature(WSDModelFactory.coarseTag, coarseTag));
    features.put(WSDModelFactory.tag, new Feature(WSDModelFactory.tag, dataString[2]));
    features.put(WSDModelFactory.w_1, new Feature(WSDModelFactory.w_1, dataString[3]));
    features.put(WSDModelFactory.t_1, new Feature(WSDModelFactory.t_1, dataString[4]));
    features.put(WSDModelFactory.w_2, new Feature(WSDModelFactory.w_2, dataString[5]));
    features.put(WSDModelFactory.t_2, new Feature(WSDModelFactory.t_2, dataString[6]));
    features.put(WSDModelFactory.w_3, new Feature(WSDModelFactory.w_3, dataString[7]));
    features.put(WSDModelFactory.t_3, new Feature(WSDModelFactory.t_3, dataString[8]));
    features.put(WSDModelFactory.w_4, new Feature(WSDModelFactory.w_4, dataString[9]));
    features.put(WSDModelFactory.t_4, new Feature(WSDModelFactory.t_4, dataString[10]));
    features.put(WSDModelFactory.w_5, new Feature(WSDModelFactory.w_5, dataString[11]));
    features.put(WSDModelFactory.t_5, new Feature(WSDModelFactory.t_5, dataString[12]));
    features.put(WSDModelFactory.w_6, new Feature(WSDModelFactory.w_6, dataString[13]));
    features.put(WSDModelFactory.t_6, new Feature(WSDModelFactory.t_6, dataString[14]));
    String label = dataString[15];
    // As in the parent class, an unseen label grows the shared set before labels is sized.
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
    // Position 0 holds the correct label, matching the correct index 0 given to Instance.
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

    return new Instance(alternatives,0,labels);
  }

  /**
   * Get coarse tag of a word (the substring of length 1)
   * 
   * @param tag Word's Part of Speech tag
   * @return Word's coarse tag
   */
  String getCoarseTag(String tag) {
    // Only the first character is kept, so for example "NNS" becomes "N".
    return tag.substring(0,1);
  }
}
