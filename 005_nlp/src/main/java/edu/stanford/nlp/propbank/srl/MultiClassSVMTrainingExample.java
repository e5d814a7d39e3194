package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.util.Index;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

// Stores one training example: its features, the feature index and the class it belongs to.
// toString renders it as a sparse "class index:value ..." line.
public class MultiClassSVMTrainingExample {
  /**
   * Maps each feature key to its Double value. The cast in toString fails for other value types.
   */
  HashMap features;
  Index featureIndex;
  int classIndex;
  String comment;

  MultiClassSVMTrainingExample(int index, HashMap features, Index featureIndex) {
    this.features = features;
    this.featureIndex = featureIndex;
    this.classIndex = index;

  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  /**
   * This call has a side effect: it adds unseen features to the shared featureIndex, which fixes
   * their numbers. A progress message is printed at every thousandth feature.
   */
  public String toString() {
    
    
    StringBuffer sb = new StringBuffer();
    // class labels are written 1-based
    sb.append(classIndex + 1);
    HashMap indexToFeature = new HashMap();
    for(Iterator it = features.keySet().iterator();it.hasNext();) { 
      Object key = it.next();
      double val = ((Double)features.get(key)).doubleValue();
      //add feature to the index now
      if(!featureIndex.contains(key)) {
        featureIndex.add(key);
        if(featureIndex.size() % 1000 == 0) 
          System.err.println(featureIndex.size() + " features currently");
      }
      Integer index = featureIndex.indexOf(key);
      
      indexToFeature.put(index, key);
    }
    
    //make sure the features are inserted into the string 
    //in order of the indices values
    Integer[] sortedIndex = (Integer[])indexToFeature.keySet().toArray(new Integer[0]);
    Arrays.sort(sortedIndex);
    for(int i = 0; i < sortedIndex.length; i++) {
      Integer index = sortedIndex[i];
      Object key = indexToFeature.get(index);
      Object val = features.get(key);
      // feature indices are written 1-based
      sb.append(" " +(index + 1) + ":" + val);
    }
    if(comment != null) {
      // No space is written before '#'. For example, class 1, feature index 2 with value 1.0 and
      // comment x give "2 3:1.0# x".
      sb.append("# " + comment);
    }
    return sb.toString();
  }

}
