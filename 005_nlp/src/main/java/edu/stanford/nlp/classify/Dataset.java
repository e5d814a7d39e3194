package edu.stanford.nlp.classify;

import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Training examples for a classifier. Each datum is kept as it was added; its label and features
 * are numbered in labelIndex and featureIndex, and only the features in featureIndex are used
 * when training.
 */
public class Dataset<L, F> implements Iterable<Datum<L, F>> {

  public Index<L> labelIndex;
  public Index<F> featureIndex;
  private final List<Datum<L, F>> data;

  public Dataset() {
    // The three-argument constructor takes the feature index before the label index.
    this(10, new HashIndex<F>(), new HashIndex<L>());
  }

  /** A dataset that numbers its features and labels in the given indices, which it may share. */
  public Dataset(int initialCapacity, Index<F> featureIndex, Index<L> labelIndex) {
    // initialCapacity only presizes the list; it is no limit.
    this.data = new ArrayList<Datum<L, F>>(initialCapacity);
    this.featureIndex = featureIndex;
    this.labelIndex = labelIndex;
  }

  public void add(Datum<L, F> d) {
    data.add(d);
    // A datum with a null label is still kept. Training skips it, since it has no label number.
    if (d.label() != null) {
      labelIndex.add(d.label());
    }
    // Every feature seen is indexed, even a feature that a threshold will drop later.
    for (F f : d.asFeatures()) {
      featureIndex.add(f);
    }
  }

  public int size() {
    return data.size();
  }

  public int numFeatures() {
    return featureIndex.size();
  }

  public Iterator<Datum<L, F>> iterator() {
    return data.iterator();
  }

  /**
   * Drops from featureIndex every feature that occurs fewer than k times in the data (repeats
   * counted); the rest are numbered again from 0 in their old order.
   */
  public void applyFeatureCountThreshold(int k) {
    // Repeats are counted: a feature listed twice in one datum counts 2, so it survives k = 2.
    ClassicCounter<F> counts = new ClassicCounter<F>();
    for (Datum<L, F> d : data) {
      for (F f : d.asFeatures()) {
        counts.incrementCount(f);
      }
    }
    List<F> kept = new ArrayList<F>();
    for (F f : featureIndex) {
      if (counts.getCount(f) >= k) {
        kept.add(f);
      }
    }
    // A LinearClassifier trained from this dataset shares this index. Renumbering after training
    // changes which features that classifier knows, so apply the threshold before training.
    featureIndex.clear();
    featureIndex.addAll(kept);
  }

  public String toSummaryString() {
    return "Dataset: " + data.size() + " data, " + labelIndex.size() + " labels " + labelIndex.objectsList()
        + ", " + featureIndex.size() + " features";
  }

  public void summaryStatistics() {
    System.err.println(toSummaryString());
  }

  /**
   * Writes one line a datum in SVMlight form: the label's number from 1, then
   * featureNumber:count pairs with feature numbers from 1, in increasing order.
   */
  public void printSVMLightFormat(PrintWriter pw) {
    for (Datum<L, F> d : data) {
      int[] ids = new int[d.asFeatures().size()];
      int n = 0;
      for (F f : d.asFeatures()) {
        int id = featureIndex.indexOf(f);
        // Features dropped from the index are left out of the line.
        if (id >= 0) {
          ids[n++] = id;
        }
      }
      Arrays.sort(ids, 0, n);
      StringBuilder sb = new StringBuilder();
      sb.append(labelIndex.indexOf(d.label()) + 1);
      // Counts repeats as a run over the sorted numbers. Features numbered {5, 2, 5} print as "3:1
      // 6:2".
      for (int i = 0; i < n; ) {
        int j = i;
        while (j < n && ids[j] == ids[i]) {
          j++;
        }
        sb.append(' ').append(ids[i] + 1).append(':').append(j - i);
        i = j;
      }
      pw.println(sb);
    }
    pw.flush();
  }
}
