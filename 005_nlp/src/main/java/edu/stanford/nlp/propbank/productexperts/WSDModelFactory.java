/*
 * Builds one product event model whose components are interpolated event models, each predicting
 * one variable (sense, word, tag, neighbouring tags or words) from a fixed set of conditioning
 * variables. createModel first reads "-d" and "-kind" from the parameters into instance fields,
 * then dispatches to createModelConj or createModelCT. Both builders follow the same path: a fresh
 * feature index and interner are shared by every component of that one model, components are
 * collected in a list, copied into an array and given equal weights.
 */
package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.Interner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class WSDModelFactory implements EventModelFactory {
  
  /**
   * Variable names passed to the component models; they are static and not final, so reassigning
   * one would change the names used by every instance.
   */
  static  String sense="SENSE";
  static  String word ="WORD";
  static  String tag  ="TAG";
  static  String coarseTag  ="CTAG";
  
  static  String t_1  ="T_1";
  static  String w_1  ="W_1";
  
  static  String t_2  ="T_2";
  static  String w_2  ="W_2";
  
  static  String t_3  ="T_3";
  static  String w_3  ="W_3";
  
  static  String t_4  ="T_4";
  static  String w_4  ="W_4";
  
  static  String t_5  ="T_5";
  static  String w_5  ="W_5";
  
  static  String t_6  ="T_6";
  static  String w_6  ="W_6";
  
  static  String wt_1  ="WT_1";
  static  String wt_2  ="WT_2";
  static  String wt_3  ="WT_3";
  static  String wt_4  ="WT_4";
  static  String wt_5  ="WT_5";
  static  String wt_6  ="WT_6";
  
  static String name="WSD";
  
  /**
   * Passed to every component model and replaced by the value after "-d" in createModel.
   */
  double d=5.0;
  /**
   * Passed as the size argument of the WORD component; tagSize, wt_Size and coarseTagSize play the
   * same role for their variables.
   */
  int wordSize=10000;
  int tagSize=30;
  int wt_Size=68000;
  int coarseTagSize=3;
  int numSenses;
  
  /**
   * Values accepted after "-kind": 1 selects createModelConj and 2 selects createModelCT.
   */
  static int CONJ_MODEL = 1;
  static int CT_MODEL=2;
  
  /**
   * Defaults to the conjunction layout when no "-kind" flag is given.
   */
  int kind = CONJ_MODEL;
  
  public WSDModelFactory(int nS)
  {
    numSenses=nS;
  }
  
  /**
   * Produces 16 components: the sense prior, CTAG and WORD given SENSE, TAG given SENSE and CTAG,
   * then for each of the six positions T_i given SENSE and CTAG followed by W_i given SENSE, CTAG
   * and T_i.
   */
  public EventModel createModelCT() {
    System.err.println("creating model");
    Index featIndex = new HashIndex();
    Interner intern = new Interner();
    List componentModels = new ArrayList();
    
    // The prior has no conditioning variables and uses numSenses as its size; it is the only
    // component built with the seven-argument overload.
    EventModel prior = WBInterpolatedEventModel.createModel(name, new Object[]{}, sense, featIndex, intern, numSenses, d);
    componentModels.add(prior);
    
    EventModel coarsetag_sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense}, 
        coarseTag, featIndex, intern, coarseTagSize, d, 1, true);
    componentModels.add(coarsetag_sense);
    
    EventModel word_sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense}, 
        word, featIndex, intern, wordSize, d, 1, true);
    componentModels.add(word_sense);
    
    EventModel tag_ctsense = WBInterpolatedEventModel.createModel(name, new Object[]{sense, coarseTag}, 
        tag, featIndex, intern, tagSize, d, 1, true);
    componentModels.add(tag_ctsense);
    
    
    EventModel t1_ctsense = WBInterpolatedEventModel.createModel(name, new Object[]{sense, coarseTag}, 
        t_1, featIndex, intern, tagSize, d, 1, true);
    componentModels.add(t1_ctsense);
    // Each neighbouring word is conditioned on its own tag T_i as well as on SENSE and CTAG, so
    // W_i and T_i come in pairs.
    EventModel w1_ctt1sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense, coarseTag,t_1}, 
        w_1, featIndex, intern, wt_Size, d, 1, true);
    componentModels.add(w1_ctt1sense);
    
    
    EventModel t2_ctsense = WBInterpolatedEventModel.createModel(name, new Object[]{sense, coarseTag}, 
        t_2, featIndex, intern, tagSize, d, 1, true);
    componentModels.add(t2_ctsense);
    EventModel w2_ctt2sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense, coarseTag,t_2}, 
        w_2, featIndex, intern, wt_Size, d, 1, true);
    componentModels.add(w2_ctt2sense);
    
    EventModel t3_ctsense = WBInterpolatedEventModel.createModel(name, new Object[]{sense, coarseTag}, 
        t_3, featIndex, intern, tagSize, d, 1, true);
    componentModels.add(t3_ctsense);
    EventModel w3_ctt3sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense, coarseTag,t_3}, 
        w_3, featIndex, intern, wt_Size, d, 1, true);
    componentModels.add(w3_ctt3sense);
    
    EventModel t4_ctsense = WBInterpolatedEventModel.createModel(name, new Object[]{sense, coarseTag}, 
        t_4, featIndex, intern, tagSize, d, 1, true);
    componentModels.add(t4_ctsense);
    EventModel w4_ctt4sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense, coarseTag,t_4}, 
        w_4, featIndex, intern, wt_Size, d, 1, true);
    componentModels.add(w4_ctt4sense);
    
    EventModel t5_ctsense = WBInterpolatedEventModel.createModel(name, new Object[]{sense, coarseTag}, 
        t_5, featIndex, intern, tagSize, d, 1, true);
    componentModels.add(t5_ctsense);
    EventModel w5_ctt5sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense, coarseTag,t_5}, 
        w_5, featIndex, intern, wt_Size, d, 1, true);
    componentModels.add(w5_ctt5sense);
    
    EventModel t6_ctsense = WBInterpolatedEventModel.createModel(name, new Object[]{sense, coarseTag}, 
        t_6, featIndex, intern, tagSize, d, 1, true);
    componentModels.add(t6_ctsense);
    EventModel w6_ctt6sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense, coarseTag,t_6}, 
        w_6, featIndex, intern, wt_Size, d, 1, true);
    componentModels.add(w6_ctt6sense);
    
    // The raw List holds Objects, so each element is cast back to EventModel while copying into
    // the array the product model expects.
    EventModel[] submodels = new EventModel[componentModels.size()];
    
    for(int j=0; j<componentModels.size();j++)
    {
      submodels[j]=(EventModel)(componentModels.get(j));
    }
    
    double[] weights = new double[submodels.length];
    // Every component gets weight 1.0, so all experts count equally.
    Arrays.fill(weights, 1.0);
    
    return new ProductEventModel(submodels, weights);
  }
  
  /**
   * Scans pairs of flag and value, skipping past each value it consumes; unknown entries are
   * passed over one at a time. A known flag in the last position throws
   * ArrayIndexOutOfBoundsException, and a value that is not a number throws NumberFormatException.
   * Results stay in the fields, so they carry over to later calls.
   */
  void setFromParams(String[] params)
  {
    for(int i=0; i<params.length;i++)
    {
      if(params[i].equals("-d"))
      {
        d=Double.parseDouble(params[i+1]);
        i++;
      }
      else if(params[i].equals("-kind"))
      {
        kind=Integer.parseInt(params[i+1]);
        i++;
      }
    }
  }
  
  /**
   * Any kind other than 1 or 2 ends with a RuntimeException rather than a model.
   */
  public EventModel createModel(String[] params) {
    setFromParams(params);
    if(kind == CONJ_MODEL)
    {
      System.err.println("model Conj");
      return createModelConj();
    }
    else if(kind == CT_MODEL)
    {
      System.err.println("model CT");
      return createModelCT();
    }
    else
    {
      throw new RuntimeException("Unrecognized kind of model");
    }
  }
  
  /**
   * Produces 9 components: the sense prior plus WORD, TAG and WT_1 to WT_6, each conditioned on
   * SENSE alone.
   */
  public EventModel createModelConj() {
    System.err.println("creating model");
    Index featIndex = new HashIndex();
    Interner intern = new Interner();
    List componentModels = new ArrayList();
    
    EventModel prior = WBInterpolatedEventModel.createModel(name, new Object[]{}, sense, featIndex, intern, numSenses, d);
    componentModels.add(prior);
     
    EventModel word_sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense}, 
        word, featIndex, intern, wordSize, d, 1, true);
    componentModels.add(word_sense);
    
    EventModel tag_sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense}, 
        tag, featIndex, intern, tagSize, d, 1, true);
    componentModels.add(tag_sense);
    
    EventModel wt1_sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense}, 
        wt_1, featIndex, intern, wt_Size, d, 1, true);
    componentModels.add(wt1_sense);
    
    EventModel wt2_sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense}, 
        wt_2, featIndex, intern, wt_Size, d, 1, true);
    componentModels.add(wt2_sense);
    
    EventModel wt3_sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense}, 
        wt_3, featIndex, intern, wt_Size, d, 1, true);
    componentModels.add(wt3_sense);
    
    EventModel wt4_sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense}, 
        wt_4, featIndex, intern, wt_Size, d, 1, true);
    componentModels.add(wt4_sense);
    
    EventModel wt5_sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense}, 
        wt_5, featIndex, intern, wt_Size, d, 1, true);
    componentModels.add(wt5_sense);
    
    EventModel wt6_sense = WBInterpolatedEventModel.createModel(name, new Object[]{sense}, 
        wt_6, featIndex, intern, wt_Size, d, 1, true);
    componentModels.add(wt6_sense);
    
    EventModel[] submodels = new EventModel[componentModels.size()];
    
    for(int j=0; j<componentModels.size();j++)
    {
      submodels[j]=(EventModel)(componentModels.get(j));
    }
    
    double[] weights = new double[submodels.length];
    Arrays.fill(weights, 1.0);
    
    return new ProductEventModel(submodels, weights);
  }
  
  
}
