/*
 * Builds and persists the set of node extractors that turns a parse-tree node into counted feature
 * keys. Three flags choose the set: a baseline set or a richer one, optionally with all pairs or
 * with selected pairs, and the constructor and init() apply the same rules. getFeatures asks each
 * extractor for its prefixed values, maps them to integer tuples and counts them. save and read
 * write and restore the flags and the string index in a fixed order, after which init() rebuilds
 * the extractors from the flags.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.IntTuple;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IdentificationFeatureExtractor extends ExtractorsListFeatureExtractor
		implements Serializable {

  private static final long serialVersionUID = 6538955617970495531L;
  
  
  
  /**
   * The three flags select the baseline set, all pairs and selected pairs. The two pair flags
   * exclude each other.
   */
  private boolean BASELINE = true;
  private boolean POLY2All = false;
  private boolean POLY2Sel = false;
  /**
   * Holds three entity type names, filled once when the class loads.
   */
  private static Collection namedEntityTypes = new ArrayList();
  static {
    namedEntityTypes.add("LOCATION");
    namedEntityTypes.add("ORGANIZATION");
    namedEntityTypes.add("PERSON");    
  }
  
  /**
   * Saves the state of the extractor to the output stream out. 
   * Should be read back in with read().
   * @param out
   */  
  public void save(DataOutputStream out) throws IOException {
    // Fields go out in this order: three flags, the extractor count and names, then the index size
    // and its strings.
    out.writeBoolean(BASELINE);
    out.writeBoolean(POLY2All);
    out.writeBoolean(POLY2Sel);
    out.writeInt(extractors.size());
    for (NodeExtractor nE : extractors) {
      out.writeUTF(nE.toString());
    }
    out.writeInt(stringIndex.size());
    List strings = this.stringIndex.objectsList();
    for (Iterator it = strings.iterator(); it.hasNext();) {
      String next = (String) it.next();
      out.writeUTF(next);
    }
  }
  

  public void read(DataInputStream in) throws IOException {
    // This must mirror the order in save(); any other order would misread the flags and shift
    // every later field.
    BASELINE = in.readBoolean();
    POLY2All = in.readBoolean();
    POLY2Sel = in.readBoolean();
    int size = in.readInt();
    // stored extractor names are only reported; init() rebuilds the extractors from the flags
    for(int i=0; i<size; i++) {
      String exS = in.readUTF();
        System.err.println("extractor " + exS);
    }
    int indexSize = in.readInt();
    // A fresh index is filled in the saved order, so the strings are listed as they were when
    // written.
    stringIndex = new HashIndex();
    for(int i=0; i<indexSize; i++) {
      String str = in.readUTF();
      stringIndex.add(str);
    }
    // This runs last so the flags are already restored when it decides which extractors to build.
    init();
  }
  
  /**
   * Constructor
   * @param baseline use the baseline feature set
   * @param poly2all use pairs
   * @param poly2sel use select pairs
   */
   
  public  IdentificationFeatureExtractor(boolean baseline, boolean poly2all, boolean poly2sel) {
    BASELINE = baseline;
    POLY2All = poly2all;
    POLY2Sel = poly2sel;
    
    stringIndex = new HashIndex();
    
    // Selected pairs win: with both pair flags set, all-pairs is turned off and only a warning is
    // printed.
    if(POLY2All && POLY2Sel ) {
      System.err.println("warning: can not have both selected and all pairs");
      POLY2All = false;
    }
      
    if(BASELINE) {
      extractors = getBaselineExtractors();
    } else {
      // The non-baseline set is built in place and replaces the extractors field.
      initExtractors();
    }
    
    if(POLY2All) {
      addPairs();
    }
    
    // Selected baseline pairs are appended only for the baseline set; for the richer set,
    // initExtractors handles POLY2Sel itself.
    if(POLY2Sel && BASELINE) {
      Collection add = this.getSelectedBaselinePairs(BASELINE);
      this.extractors.addAll(add);
    }
  }
    
  /**
   * Repeats the constructor's selection rules on the current flags, so it can run after read()
   * restores them.
   */
  protected void init() {
    if(POLY2All && POLY2Sel ) {
      System.err.println("warning: can not have both selected and all pairs");
      POLY2All = false;
    }
      
    if(BASELINE) {
      extractors = getBaselineExtractors();
    } else {
      initExtractors();
    }
    
    if(POLY2All) {
      addPairs();
    }
    
    if(POLY2Sel && BASELINE) {
      Collection add = this.getSelectedBaselinePairs(BASELINE);
      this.extractors.addAll(add);
    }
  }

  /**
   * Each extractor contributes one key, formed by converting its prefixed value strings to an
   * IntTuple. If two extractors yield equal tuples, that key gets a count of two.
   */
  ClassicCounter getFeatures(Tree tree) {
    ClassicCounter c = new ClassicCounter();
    for(Iterator it = this.extractors.iterator(); it.hasNext(); ) {
      NodeExtractor next = (NodeExtractor)it.next();
      String[] keys = next.prefixedValues(tree);
      IntTuple key = convertIT(keys);
      c.incrementCount(key);
    }  
    return c;
  }

  
  /**
   * Returns six fixed pairings, each built by concatenating two extractors. The flag picks the
   * plain label extractor or the prepositional variant for the pairing with the predicate lemma,
   * and the pairs share the same extractor instances.
   */
  public static Collection getSelectedBaselinePairs(boolean baselinePt) {
    Collection extractors = new ArrayList();
    
    NodeExtractor pathE = new PredPathExtractor(); 
    NodeExtractor voiceE = new VoiceExtractor(); 
    NodeExtractor subcatE = new SubcatExtractor(); 
    NodeExtractor lemmaE = new PredicateLemmaExtractor(); 
    NodeExtractor hWE = new HeadWordExtractor();
    NodeExtractor pt = null;
    if(baselinePt) {
      pt = new SimpleLabelNodeExtractor();     
    } else {
      pt = new LabelPrepNodeExtractor();     
    }
    
    extractors.add(new ConcatenationNodeExtractor(pathE,voiceE));
    extractors.add(new ConcatenationNodeExtractor(pathE,lemmaE));
    extractors.add(new ConcatenationNodeExtractor(pathE,subcatE));
    extractors.add(new ConcatenationNodeExtractor(pathE,hWE));
    extractors.add(new ConcatenationNodeExtractor(new PositionExtractor(),voiceE));
    extractors.add(new ConcatenationNodeExtractor(lemmaE,pt));

    return extractors;
  }

  /**
   * Returns the seven pairings from the selected baseline set, using the prepositional label. It
   * adds five more that join the POS-prep extractor with lemma, path, label, subcategorisation,
   * and position plus voice.
   */
  public static Collection getSelectedExtendedPairs() {
    Collection extractors = new ArrayList();
    
    NodeExtractor pathE = new PredPathExtractor();
    NodeExtractor voiceE = new VoiceExtractor();
    NodeExtractor subcatE = new SubcatExtractor();
    NodeExtractor lemmaE = new PredicateLemmaExtractor();
    NodeExtractor hWE = new HeadWordExtractor();
    NodeExtractor pt = new LabelPrepNodeExtractor();
    NodeExtractor hwPOS = new POSPrepNodeExtractor();
    
    extractors.add(new ConcatenationNodeExtractor(pathE, voiceE));
    extractors.add(new ConcatenationNodeExtractor(pathE, lemmaE));
    extractors.add(new ConcatenationNodeExtractor(pathE, subcatE));
    extractors.add(new ConcatenationNodeExtractor(pathE, hWE));
    extractors.add(new ConcatenationNodeExtractor(new PositionExtractor(), voiceE));
    extractors.add(new ConcatenationNodeExtractor(lemmaE, pt));
    extractors.add(new ConcatenationNodeExtractor(new ConcatenationNodeExtractor(pt, new PositionExtractor()), voiceE));
    
    extractors.add(new ConcatenationNodeExtractor(hwPOS, lemmaE));
    extractors.add(new ConcatenationNodeExtractor(hwPOS, pathE));
    extractors.add(new ConcatenationNodeExtractor(hwPOS, pt));
    extractors.add(new ConcatenationNodeExtractor(hwPOS, subcatE));
    extractors.add(new ConcatenationNodeExtractor(new ConcatenationNodeExtractor (hwPOS, new PositionExtractor()), voiceE));
    
    return extractors;

  }
  
  
  /**
   * Returns the seven baseline extractors in a HashSet, so their iteration order is unspecified.
   */
  public static Set<NodeExtractor> getBaselineExtractors() {
    Set<NodeExtractor> extractors = new HashSet<NodeExtractor>(); 
    extractors.add(new PredicateLemmaExtractor()); 
    extractors.add(new HeadWordExtractor()); 
    extractors.add(new PredPathExtractor()); 
    extractors.add(new VoiceExtractor()); 
    extractors.add(new PositionExtractor());
    extractors.add(new SubcatExtractor()); 
    extractors.add(new SimpleLabelNodeExtractor()); 
    return extractors;
  }
  
  /**
   * Supplies the two extra extractors that are added to the richer set.
   */
  private static Set<NodeExtractor> additionalExtractors() {
    Set<NodeExtractor> extractors = new HashSet<NodeExtractor>(); 
    extractors.add(new NodeHeadPathLengthExtractor());
    extractors.add(new VerbHeadedPathExtractor());
    return extractors;
  }
  
  /**
   * Builds the richer set: the baseline lexical and syntactic extractors plus POS-prep, a label
   * feature chosen by BASELINE, the extras, first and last POS, and sibling features.
   */
  private void initExtractors() {
    extractors = new HashSet<NodeExtractor>(); 
    extractors.add(new PredicateLemmaExtractor()); // lexical
    extractors.add(new HeadWordExtractor()); // lexical
    extractors.add(new PredPathExtractor()); //syntactic
    extractors.add(new VoiceExtractor()); // syntactic
    extractors.add(new PositionExtractor()); // syntactic
    extractors.add(new SubcatExtractor()); // syntactic
    extractors.add(new POSPrepNodeExtractor()); //lexical
    if (BASELINE)
      extractors.add(new SimpleLabelNodeExtractor()); // syntactic
    else
      extractors.add(new HeadOfPPParentExtractor()); // syntactic
    extractors.addAll(additionalExtractors());

    // With selected pairs, addPairs is applied to the set built so far, before the first/last and
    // sibling extractors exist.
    if (POLY2Sel) {
      addPairs(extractors);
    }

    ArrayList otherExtractors = new ArrayList();
    otherExtractors.add(new FirstPosExtractor());
    otherExtractors.add(new LastPosExtractor());
    
    // Adds one sibling extractor for each combination of sibling string and feature string; with
    // two siblings and three features this would add six.
    for(int i=0; i<SiblingFeatureExtractor.siblingStrings.length; i++) {
      for(int j=0; j<SiblingFeatureExtractor.featureStrings.length; j++) {
        String sib = SiblingFeatureExtractor.siblingStrings[i];
        String feat = SiblingFeatureExtractor.featureStrings[j];
        otherExtractors.add(new SiblingFeatureExtractor(sib,feat));
      }
    }
    
    // The other extractors go through addPairs with a path extractor before they join the main
    // set.
    if(POLY2Sel) {
      addPairs(new PredPathExtractor(),otherExtractors);
    }

    extractors.addAll(otherExtractors);


  }

}
