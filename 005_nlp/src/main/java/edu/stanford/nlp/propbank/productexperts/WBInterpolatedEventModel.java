/*
 * Mixes a chain of confidence-weighted event models that ends in a uniform model. Model i gets
 * weight w_i times the product of (1 - w_j) over the models before it, and the last model has
 * weight 1, so it takes whatever mass the earlier ones leave. createModel builds the chain from
 * successively shorter prefixes of the history names. learn passes each event to every submodel,
 * and derivative combines the submodels' derivatives using the same products.
 */
package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.Interner;

class WBInterpolatedEventModel<T,K> extends AccumulatedInterpolatedEventModel<T,K>{

    WBInterpolatedEventModel(ConfidenceEventModel<T,K>[] models) {
        super(models);
    }

    @Override
    double weightOf(int index, Event<T,K> e){
        // The last model ends the chain; a weight of 1 makes its term take the whole remaining
        // carry.
        if(index == subModels.length-1)
            return 1.0;
        return ((ConfidenceEventModel)subModels[index]).confidence(e);
    }

    @Override
    public double[] derivative(Event<T,K> e){
        UnionParameters derivative = (UnionParameters)params.emptyCopy();
        double[] carries = new double[subModels.length];
        double[] weights = new double[subModels.length];
        double[] scores = new double[subModels.length];
        double[] rests = new double[subModels.length];
        
        // carries[i] is the product of (1 - weight) over the models before i
        double carry = 1.0;
        carries[0] = carry;
        for(int i=0;i<subModels.length;i++){
            double wt = weightOf(i,e);
            weights[i] = wt;
            scores[i] = subModels[i].scoreOf(e);
            carry *= 1-wt;
            if(i < subModels.length-1)
                carries[i+1] = carry;
        }

        double total = 0.0;
        for(int i=0;i<subModels.length;i++) 
            total += weights[i]*carries[i]*scores[i];

        // rests[j] is the sum of the weighted terms after model j
        for(int j = subModels.length - 2; j >= 0; --j) {
            // With weights 0.5, 0.4, 1 and scores 0.2, 0.3, 0.1, the carries are 1, 0.5, 0.3. That
            // gives rests[1] = 0.3*1*0.1 = 0.03 and rests[0] = 0.03 + 0.5*0.4*0.3 = 0.09, while
            // rests of the last model keeps its default of 0.
            rests[j] = rests[j+1] + carries[j+1]*weights[j+1]*scores[j+1];
        }
         
        
        // The last model is skipped because its weight is fixed at 1. Each multiplier is the
        // partial derivative of the mixed score with respect to w_i. w_i scales its own term by
        // carries[i]*scores[i], and it lowers every later term through their shared (1 - w_i)
        // factor, which is why rests[i] is divided by it. In the example above, model 0 gets 0.2 -
        // 0.09/0.5 = 0.02 and model 1 gets 0.15 - 0.03/0.6 = 0.10.
        for(int i=0;i<subModels.length-1;i++){
            double[] deriv = subModels[i].derivative(e);
            double multiplier = carries[i] * scores[i] - rests[i] / (1 - weights[i]);
            ArrayMath.multiplyInPlace(deriv, multiplier);
            // Each scaled derivative is added under model i's index in the union parameters.
            derivative.addParameters(i,deriv);
        }

        return derivative.toArray();
    }

    @Override
    public void learn(Event<T,K> e){
        for(int i=0;i<subModels.length;i++){
            subModels[i].learn(e);
        }
    }

    static <T,K> WBInterpolatedEventModel<T,K> createModel(String eventType,
                                                           Object[] histNames,
                                                           Object predName,
                                                           Index featIndex, 
                                                           Interner intern,
                                                           double vSize,
                                                           double d,
                                                           boolean useCount) {
        return createModel(eventType,histNames,predName,featIndex,intern,vSize,d,0,
                           useCount);
    }

    static <T,K> WBInterpolatedEventModel<T,K> createModel(String eventType,
                                                           Object[] histNames,
                                                           Object predName,
                                                           Index featIndex, 
                                                           Interner intern,
                                                           double vSize,
                                                           double d) {
        return createModel(eventType,histNames,predName,featIndex,intern,vSize,d,0,true);
    }   

    static <T,K> WBInterpolatedEventModel<T,K> createModel(String eventType,
                                                           Object[] histNames,
                                                           Object predName,
                                                           Index featIndex, 
                                                           Interner intern,
                                                           double vSize,
                                                           double d,
                                                           int minKept,
                                                           boolean useCount){
        // There is one model per kept prefix plus the uniform tail. With three history names and
        // minKept 0 this gives five slots: prefixes of length 3, 2, 1 and 0, then the uniform
        // model. A larger minKept stops the prefixes at that length.
        ConfidenceEventModel[] models = new ConfidenceEventModel[histNames.length-minKept+2];
        for(int i=0;i<=histNames.length-minKept;i++){
            int numAttrs = histNames.length - i;
            Object[] names = new Object[numAttrs];
            for(int j=0;j<names.length;j++)
                names[j] = histNames[j];
            models[i] = new ConfidenceSimpleEventModel<Object,K>(eventType,names,predName,featIndex,intern,d,useCount);
        }
        models[histNames.length-minKept+1] = new UniformEventModel<T,K>(vSize);
        return new WBInterpolatedEventModel<T,K>(models);
    }

}
