/*
 * Holds one ranking example, made of a feature map, query id and rank, and writes it as a line in
 * SVM-light ranking format. toString gives unseen features new numbers in the shared Index as it
 * goes, so feature numbering depends on the order in which examples are printed.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.util.Index;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

class RankSVMTrainingExample {
  HashMap featureMap;

  Index featureIndex;

  int qid;

  int rank;

  int numNodes;

  int incorrect;

  RankSVMTrainingExample(HashMap featureMap, Index featureIndex, int qid, int rank) {
    this.featureMap = featureMap;
    this.featureIndex = featureIndex;
    this.qid = qid;
    this.rank = rank;
    this.numNodes = 1;
    // The short constructor counts a single node and sets incorrect to rank minus one, so rank 3
    // gives incorrect 2.
    this.incorrect = rank - 1;
  }

  RankSVMTrainingExample(HashMap featureMap, Index featureIndex, int qid, int rank, int incorrect, int numNodes) {
    this.featureMap = featureMap;
    this.featureIndex = featureIndex;
    this.qid = qid;
    this.rank = rank;
    this.numNodes = numNodes;
    this.incorrect = incorrect;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(rank + " " + "qid:" + qid);
    HashMap indexToFeature = new HashMap();
    for (Iterator it = featureMap.keySet().iterator(); it.hasNext();) {
      Object key = it.next();
      Object val = featureMap.get(key);
      // Unseen features are added to the shared index, and a progress message is printed each time
      // its size reaches a multiple of 1000.
      if (!featureIndex.contains(key)) {
        featureIndex.add(key);
        if (featureIndex.size() % 1000 == 0) {
          System.err.println(featureIndex.size() + " features currently");
        }
      }
      Integer index = featureIndex.indexOf(key);
      indexToFeature.put(index, key);
    }
    // Features are written in ascending index order and shifted by one so numbering starts at 1. A
    // key at index 0 with value 0.5 prints " 1:0.5".
    Integer[] sortedIndex = (Integer[]) indexToFeature.keySet().toArray(new Integer[0]);
    Arrays.sort(sortedIndex);
    for (int i = 0; i < sortedIndex.length; i++) {
      Integer index = sortedIndex[i];
      Object key = indexToFeature.get(index);
      Object val = featureMap.get(key);
      sb.append(" " + (index + 1) + ":" + val);
    }
    // Text after '#' is a trailing comment in this format, so these counts do not affect training.
    sb.append(" # incorrect  " + incorrect + " total " + numNodes);
    return sb.toString();
  }
}
