package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The features of the argument nodes of one predicate as named binary features ("key=value" to
 * 1), for the SVM data files: the baseline extractors of FlatFeatureExtractor, or with BASELINE
 * off its extended set; POLY2 adds the conjunction of each two features, POLY3 of each three.
 */
class ArgNodeFeatureExtractor {

  /**
   * POLY3 also turns on the pairs, since the pair step runs when either flag is set. With both
   * off, only the single features remain.
   */
  boolean POLY2 = false;
  boolean POLY3 = false;
  boolean BASELINE = true;

  static final String AND = "&";

  static final String WHOLE_SUBCAT = "WHOLE_SUBCAT";

  private final Tree root;
  private final Tree predNode;

  private List<NodeExtractor> extractors;

  public ArgNodeFeatureExtractor(Tree root, Tree predNode) {
    this.root = root;
    this.predNode = predNode;
  }

  /** The number of root's leaves before the node's first leaf. */
  static int getTermNum(Tree root, Tree node) {
    return AnnotationUtils.getLeftTermNum(root, node);
  }

  /**
   * Built on the first call and kept, so a later change to BASELINE has no effect on this
   * instance. Only PredRootNodeExtractors get this predicate and root; the others run as they are.
   */
  private List<NodeExtractor> extractors() {
    if (extractors == null) {
      Set<NodeExtractor> set;
      if (BASELINE) {
        set = FlatFeatureExtractor.getBaselineExtractors();
      } else {
        FlatFeatureExtractor extended = new FlatFeatureExtractor(false, false, false);
        set = extended.extractors;
      }
      extractors = new ArrayList<NodeExtractor>(set);
      // a fixed order, so that the conjunctions are named the same way for every node
      Collections.sort(extractors, new Comparator<NodeExtractor>() {
        public int compare(NodeExtractor a, NodeExtractor b) {
          return a.key().toString().compareTo(b.key().toString());
        }
      });
      for (NodeExtractor e : extractors) {
        if (e instanceof PredRootNodeExtractor) {
          ((PredRootNodeExtractor) e).setParams(predNode, root);
        }
      }
    }
    return extractors;
  }

  /** "key=value" to 1 for each extractor, with the conjunctions that POLY2 and POLY3 ask for. */
  public HashMap<String, Float> getFlatFeatures(Tree argNode) {
    List<String> basic = new ArrayList<String>();
    for (NodeExtractor e : extractors()) {
      basic.add(e.prefixedValue(argNode));
    }
    HashMap<String, Float> features = new HashMap<String, Float>();
    Float one = Float.valueOf(1);
    // With n extractors and POLY3 on, the map holds n + n(n-1)/2 + n(n-1)(n-2)/6 keys; for
    // example, n = 10 gives 10 + 45 + 120 = 175. Equal strings share one key.
    for (int i = 0; i < basic.size(); i++) {
      features.put(basic.get(i), one);
      for (int j = i + 1; j < basic.size(); j++) {
        if (POLY2 || POLY3) {
          features.put(basic.get(i) + AND + basic.get(j), one);
        }
        // The POLY3 test in the loop condition keeps the triple loop from running without it.
        for (int k = j + 1; POLY3 && k < basic.size(); k++) {
          features.put(basic.get(i) + AND + basic.get(j) + AND + basic.get(k), one);
        }
      }
    }
    return features;
  }

  /**
   * The argument nodes and their labels in the order of the sentence, the predicate among them as
   * REL.
   */
  public Pair<ArrayList<Tree>, ArrayList<String>> sortArgsEtc(final Tree root, Collection<Pair<String, Tree>> args) {
    // The collection is copied, so adding the predicate leaves the caller's collection unchanged.
    List<Pair<String, Tree>> sorted = new ArrayList<Pair<String, Tree>>(args);
    sorted.add(new Pair<String, Tree>(PredRootListNodeExtractor.REL, predNode));
    // Collections.sort is stable, so nodes starting at the same leaf keep their input order, with
    // the predicate after the arguments. Term numbers are small and not negative, so the
    // difference cannot overflow.
    Collections.sort(sorted, new Comparator<Pair<String, Tree>>() {
      public int compare(Pair<String, Tree> a, Pair<String, Tree> b) {
        return getTermNum(root, a.second()) - getTermNum(root, b.second());
      }
    });
    ArrayList<Tree> nodes = new ArrayList<Tree>();
    ArrayList<String> labels = new ArrayList<String>();
    for (Pair<String, Tree> p : sorted) {
      nodes.add(p.second());
      labels.add(p.first());
    }
    return new Pair<ArrayList<Tree>, ArrayList<String>>(nodes, labels);
  }

  /**
   * The whole frame as seen from one argument: the phrase types of the arguments in order, the
   * node's own marked, e.g. "WHOLE_SUBCAT=NP_C REL NP"; and the same with the voice.
   */
  public HashMap<String, Float> getWholeSubcatFeatures(Tree argNode, ArrayList<Tree> nodes, ArrayList<String> labels) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < nodes.size(); i++) {
      Tree node = nodes.get(i);
      if (i > 0) {
        sb.append(' ');
      }
      // Only the predicate entry itself prints as REL; having the REL label alone is not enough.
      if (PredRootListNodeExtractor.REL.equals(labels.get(i)) && node == predNode) {
        sb.append(PredRootListNodeExtractor.REL);
        continue;
      }
      sb.append(node.label().value());
      if (node == argNode) {
        sb.append(PredRootListNodeExtractor.C);
      }
    }
    VoiceExtractor voice = new VoiceExtractor();
    voice.setParams(predNode, root);
    HashMap<String, Float> features = new HashMap<String, Float>();
    Float one = Float.valueOf(1);
    features.put(WHOLE_SUBCAT + AbstractNodeExtractor.EQL + sb, one);
    features.put(WHOLE_SUBCAT + AbstractNodeExtractor.EQL + sb + AND + voice.prefixedValue(argNode), one);
    return features;
  }

  /** Scales the values so that they sum to 1. */
  static void normalizeFeatureMap(HashMap<String, Float> features) {
    double sum = 0;
    for (Float v : features.values()) {
      sum += v.floatValue();
    }
    // All-zero values would divide by zero, so the map is left as it is. An empty map sums to 0 as
    // well.
    if (sum == 0) {
      return;
    }
    // Example: {a=1, b=3} becomes {a=0.25, b=0.75}. Putting a value for a key already present does
    // not change the key set, so the loop over it goes on.
    for (String key : features.keySet()) {
      features.put(key, Float.valueOf((float) (features.get(key).floatValue() / sum)));
    }
  }
}
