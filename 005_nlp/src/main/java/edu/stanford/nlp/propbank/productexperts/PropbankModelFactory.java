/*
 * Builds event models for semantic role labeling. createModel parses option strings and hands off
 * to one of five builders. Each builder makes a fresh feature index and interner that all its
 * components share, so a feature value gets one id within a model but ids are not shared between
 * models. Models 1 and 2 chain conditional distributions, starting from a prior over role and then
 * each feature given role and earlier features, and combine them in a ProductEventModel with equal
 * weights. The gj and sum builders combine confidence-weighted predictors of role with
 * InterpolatedNormalizedEventModel, and nb delegates to ProductEventModel.createNBModel.
 */
package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.Interner;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings({"unchecked"})
class PropbankModelFactory implements EventModelFactory {

  // Feature names used as keys when components look up event features. Role is the predicted value
  // in the gj, sum and nb builders, and the conditioning root in models 1 and 2.
  static String role = "ROLE";

  static String pt = "PT";

  static String voice = "VOICE";

  static String predicate = "PREDLEMMA";

  static String position = "POSITION";

  static String path = "PATH";

  static String subcat = "SUBCAT";

  // Type string passed as the first argument to every component; SimpleEventModel counts and
  // scores only events whose keyString equals it.
  static String srl = "SRL";

  static String headWord = "HW";

  // Size arguments passed with each predicted feature; voice and position get the literal 2 at
  // their call sites instead of a field.
  double roleSize = 20;

  double verbSize = 5000;

  double headSize = 20000;

  double phraseSize = 60;

  double pathSize = 10000;

  double subcatSize = 1000;

  // Defaults to 5. createModel overwrites it when it sees -d, and the new value persists for later
  // calls on the same factory.
  double d = 5;

  // Chains role, then predicate given role, head word given role and predicate, voice given role
  // and predicate, position given role, voice and predicate, phrase type given those plus
  // position, and finally path and subcat, each given role, pt, voice, position and predicate. The
  // d parameter shadows the field.
  EventModel createModel1(double d, boolean useCount) {

    System.err.println("creating model 1");

    // Every component receives this same index and interner, so a feature value maps to the same
    // integer in all of them.
    Index featIndex = new HashIndex();
    Interner intern = new Interner();

    ArrayList componentModels = new ArrayList(); // <EventModel>
    // Prior
    EventModel prior =
        WBInterpolatedEventModel.createModel(srl, new Object[]{}, role, featIndex, intern, roleSize, d);
    componentModels.add(prior);
    // p(pred/role)
    EventModel pred_role =
        WBInterpolatedEventModel.createModel(srl, new Object[]{role}, predicate, featIndex, intern, verbSize, d, 1, useCount);
    componentModels.add(pred_role);
    // p(head/role,pred)
    Object[] rolePredArr = {role, predicate};
    EventModel headWord_rolepred =
        WBInterpolatedEventModel.createModel(srl, rolePredArr, headWord, featIndex, intern, headSize, d, 1, useCount);
    componentModels.add(headWord_rolepred);

    // p(voice/role,pred)
    EventModel voice_rolepred =
        WBInterpolatedEventModel.createModel(srl, rolePredArr, voice, featIndex, intern, 2, d, 1, useCount);
    componentModels.add(voice_rolepred);

    Object[] rolePredVoiceArr = {role, voice, predicate};
    EventModel pos_voicerolepred =
        WBInterpolatedEventModel.createModel(srl, rolePredVoiceArr, position, featIndex, intern, 2, d, 2, useCount);
    componentModels.add(pos_voicerolepred);

    // p(pt | role,voice,pos,pred)
    Object[] allThese = {role, voice, position, predicate};
    EventModel pt_cnd =
        WBInterpolatedEventModel.createModel(srl, allThese, pt, featIndex, intern, phraseSize, d, 3, useCount);
    componentModels.add(pt_cnd);

    Object[] allThese1 = {role, pt, voice, position, predicate};
    // p(path | role,pt,voice,pos,pred)
    EventModel path_cnd =
        WBInterpolatedEventModel.createModel(srl, allThese1, path, featIndex, intern, pathSize, d, 4, useCount);
    componentModels.add(path_cnd);

    // p(subcat | role,pt,voice,pos,pred)
    EventModel subcat_cnd =
        WBInterpolatedEventModel.createModel(srl, allThese1, subcat, featIndex, intern, subcatSize, d, 4, useCount);
    componentModels.add(subcat_cnd);

    // Copies the raw list into a typed array. The weight array is built from submodels.length so
    // the two always match, and 1.0 everywhere gives each factor equal influence.
    EventModel[] submodels = new EventModel[componentModels.size()];
    for (int j = 0; j < componentModels.size(); j++) {
        submodels[j] = (EventModel) componentModels.get(j);
    }
    double[] weights = new double[submodels.length];
    Arrays.fill(weights, 1.0);
    ProductEventModel product = new ProductEventModel(submodels, weights);
    return product;

  }

  // Builds eight predictors of role, each from a different history subset, and combines them by
  // confidence. It matches createModelGJBfText except that the last two histories, {pt, voice} and
  // {pt, voice, predicate}, leave out position, and it prints no log line.
  EventModel createModelGJBf() {

    Index featIndex = new HashIndex();
    Interner intern = new Interner();

    // use the confidence of the distribution
    // to determine the weight of the contribution

    Object[] arr1 = {predicate};
    ArrayList componentModels = new ArrayList(); // <EventModel>
    EventModel rPos =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rPos);

    arr1 = new Object[]{headWord};
    EventModel rH =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rH);

    arr1 = new Object[]{predicate, headWord};
    EventModel rPosH =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rPosH);

    arr1 = new Object[]{pt, predicate};
    EventModel rPtPos =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rPtPos);

    arr1 = new Object[]{pt, predicate, headWord};
    EventModel rPtPosH =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rPtPosH);

    arr1 = new Object[]{pt, predicate, path};
    EventModel rPtPosPath =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rPtPosPath);

    arr1 = new Object[]{pt, voice};
    EventModel rPtVoice =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rPtVoice);

    arr1 = new Object[]{pt, voice, predicate};
    EventModel rPtVoicePos =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rPtVoicePos);

    ConfidenceEventModel[] eMs;
    // toArray allocates a Confidence01EventModel array, so every list element must be of that
    // class or toArray throws ArrayStoreException.
    eMs = (ConfidenceEventModel[]) componentModels.toArray(new Confidence01EventModel[]{});
    EventModel combEM = new InterpolatedNormalizedEventModel(eMs);
    return combEM;

  }

  // Builds six predictors of role, each conditioned on a single feature (pt, position, voice,
  // subcat, path or head word), and combines them by confidence.
  EventModel createModelEqWtSum() {

    System.err.println("creating model Eq Sum Weighted text");

    Index featIndex = new HashIndex();
    Interner intern = new Interner();

    // use the confidence of the distribution
    // to determine the weight of the contribution

    ArrayList componentModels = new ArrayList(); // <EventModel>
    String histNames[] = {pt, position, voice, subcat, path, headWord};

    for (int i = 0; i < histNames.length; i++) {
      String arr1[] = {histNames[i]};
      EventModel model =
          new Confidence01EventModel<Object,String>(srl, arr1, role, featIndex, intern);
      componentModels.add(model);
    }

    ConfidenceEventModel[] eMs;
    // This array has element type ConfidenceEventModel, so any implementation of that interface
    // could be added to the list.
    eMs = (ConfidenceEventModel[]) componentModels.toArray(new ConfidenceEventModel[]{});
    EventModel combEM = new InterpolatedNormalizedEventModel(eMs);
    return combEM;

  }

  // The builder behind the gj option. It predicts role from eight history subsets built from
  // predicate, head word, pt, path, voice and position.
  EventModel createModelGJBfText() {

    System.err.println("creating model G&J text");

    Index featIndex = new HashIndex();
    Interner intern = new Interner();

    // use the confidence of the distribution
    // to determine the weight of the contribution

    Object[] arr1 = {predicate};
    ArrayList componentModels = new ArrayList(); // <EventModel>
    EventModel rPos =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rPos);

    arr1 = new Object[]{headWord};
    EventModel rH =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rH);

    arr1 = new Object[]{predicate, headWord};
    EventModel rPosH =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rPosH);

    arr1 = new Object[]{pt, predicate};
    EventModel rPtPos =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rPtPos);

    arr1 = new Object[]{pt, predicate, headWord};
    EventModel rPtPosH =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rPtPosH);

    arr1 = new Object[]{pt, predicate, path};
    EventModel rPtPosPath =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rPtPosPath);

    arr1 = new Object[]{pt, voice, position};
    EventModel rPtVoice =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rPtVoice);

    arr1 = new Object[]{pt, voice, predicate, position};
    EventModel rPtVoicePos =
        new Confidence01EventModel<Object,Object>(srl, arr1, role, featIndex, intern);
    componentModels.add(rPtVoicePos);

    ConfidenceEventModel[] eMs;
    eMs = (ConfidenceEventModel[]) componentModels.toArray(new Confidence01EventModel[]{});
    EventModel combEM = new InterpolatedNormalizedEventModel(eMs);
    return combEM;

  }

  // Naive Bayes over six features that predicts role. The class count depends on the
  // AnnotationUtils flags.
  EventModel createModelNB(double d, boolean useCount) {

    System.err.println("creating naive bayes model");
    Index featIndex = new HashIndex();
    Interner intern = new Interner();

    String[] histNames = new String[6];
    double vSizes[] = new double[histNames.length];

    // CORE_ONLY takes precedence and gives 7. Otherwise ARGM_PLUS gives 20, and with neither flag
    // the count stays 8.
    int numClasses = 8;
    if (AnnotationUtils.CORE_ONLY) {
      numClasses = 7;
    } else {
      if (AnnotationUtils.ARGM_PLUS) {
        numClasses = 20;
      }
    }

    // histNames and vSizes are paired by position, so adding a feature means growing both arrays
    // and filling the same slot in each.
    histNames[0] = pt;
    vSizes[0] = phraseSize;

    histNames[1] = position;
    vSizes[1] = 2;

    histNames[2] = voice;
    vSizes[2] = 2;

    histNames[3] = subcat;
    vSizes[3] = subcatSize;

    histNames[4] = path;
    vSizes[4] = pathSize;

    histNames[5] = headWord;
    vSizes[5] = headSize;

    ProductEventModel naiveBayes =
        ProductEventModel.createNBModel(srl, histNames, role,
            featIndex, intern, vSizes,
            numClasses, d, useCount);

    return naiveBayes;
  }

  // Chains role, then predicate given role, voice given role and predicate, subcat given role,
  // voice and predicate, position given those plus subcat, and phrase type given role, position,
  // voice, subcat and predicate. Head word is conditioned only on role, pt and predicate, and path
  // on role, pt, position, voice, subcat and predicate.
  EventModel createModel2(double d, boolean useCount) {

    System.err.println("creating model 2");

    Index featIndex = new HashIndex();
    Interner intern = new Interner();

    ArrayList componentModels = new ArrayList(); // <EventModel>
    // Prior
    EventModel prior =
        WBInterpolatedEventModel.createModel(srl, new Object[]{}, role, featIndex, intern, roleSize, d);
    componentModels.add(prior);
    // p(pred/role)
    EventModel pred_role =
        WBInterpolatedEventModel.createModel(srl, new Object[]{role}, predicate, featIndex, intern, verbSize, d, 1, useCount);
    componentModels.add(pred_role);

    // p(voice/role,pred)
    Object[] rolePredArr = new Object[]{role, predicate};
    EventModel voice_rolepred =
        WBInterpolatedEventModel.createModel(srl, rolePredArr, voice, featIndex, intern, 2, d, 1, useCount);
    componentModels.add(voice_rolepred);

    // p(subcat | voice,pred,role)
    Object[] rolePredVoiceArr = new Object[]{role, voice, predicate};
    EventModel subcat_rolevoicepred =
        WBInterpolatedEventModel.createModel(srl, rolePredVoiceArr, subcat, featIndex, intern, subcatSize, d, 1, useCount);
    componentModels.add(subcat_rolevoicepred);

    Object[] roleVoiceSubcatPred = new Object[]{role, voice, subcat, predicate};
    EventModel pos_model =
        WBInterpolatedEventModel.createModel(srl, roleVoiceSubcatPred, position, featIndex, intern, 2, d, 2, useCount);
    componentModels.add(pos_model);

    // p(pt | pos,voice,subcat,role,pred)
    Object[] allThese = {role, position, voice, subcat, predicate};
    EventModel pt_model =
        WBInterpolatedEventModel.createModel(srl, allThese, pt, featIndex, intern, phraseSize, d, 1, useCount);
    componentModels.add(pt_model);

    Object[] allThese2 = {role, pt, predicate};
    EventModel headWord_model =
        WBInterpolatedEventModel.createModel(srl, allThese2, headWord, featIndex, intern, headSize, d, 1, useCount);
    componentModels.add(headWord_model);

    Object[] allThese1 = {role, pt, position, voice, subcat, predicate};
    // p(path | subcat,pt,voice,pos,role,pred)
    EventModel path_cnd =
        WBInterpolatedEventModel.createModel(srl, allThese1, path, featIndex, intern, pathSize, d, 2, useCount);
    componentModels.add(path_cnd);

    EventModel[] submodels = new EventModel[componentModels.size()];
    for (int j = 0; j < componentModels.size(); j++) {
        submodels[j] = (EventModel) componentModels.get(j);
    }
    double[] weights = new double[submodels.length];
    Arrays.fill(weights, 1.0);
    ProductEventModel product = new ProductEventModel(submodels, weights);
    return product;

  }

  // Reads flags left to right. -d and -model each consume the next token, and -nocount turns off
  // useCount. For example, {"-model","nb","-d","2.5"} leads to createModelNB(2.5, true). With no
  // flags the result is model 1 with the current d and useCount true.
  public EventModel createModel(String[] params) {
    int start = 0;
    String model = "1";
    boolean useCount = true;
    while (start < params.length) {
      // If -d or -model is the last token, reading params[start] throws
      // ArrayIndexOutOfBoundsException; a non-numeric -d value throws NumberFormatException.
      if (params[start].equals("-d")) {
        start++;
        d = Double.parseDouble(params[start]);
        start++;
      } else if (params[start].equals("-model")) {
        start++;
        model = params[start];
        start++;
      } else if (params[start].equals("-nocount")) {
        start++;
        useCount = false;
      } else {
        // skip unrecognized arguments
        start++;
      }
    }
    String modelString = model;
    if (modelString.equals("gj")) {
      return createModelGJBfText();
    }
    if (modelString.equals("1")) {
      return createModel1(d, useCount);
    }
    if (modelString.equals("2")) {
      return createModel2(d, useCount);
    }
    if (modelString.equals("nb")) {
      return createModelNB(d, useCount);
    }
    if (modelString.equals("sum")) {
      return createModelEqWtSum();
    }
    // Any model name other than gj, 1, 2, nb or sum ends here, so callers receive null.
    return null;
  }
}
