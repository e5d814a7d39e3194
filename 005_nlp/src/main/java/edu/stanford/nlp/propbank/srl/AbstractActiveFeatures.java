/*
 * Gives ActiveFeatures implementations isEmpty and both dotProduct overloads, built only on
 * active(), getFIndex and value.
 */
package edu.stanford.nlp.propbank.srl;

abstract class AbstractActiveFeatures implements ActiveFeatures { 

    public boolean isEmpty() { 
        return this.active() == 0; 
    }

    /**
     * Adds value(i) times weights[getFIndex(i)] over the active entries; indices 3 and 7 with
     * values 0.5 and 2 give 0.5*w[3] + 2*w[7]. Each product is computed in float before it is
     * added to the double sum.
     */
    public double dotProduct(float[] weights) { 
        if (isEmpty()) {
           return 0.0; 
        }
        double sum = 0;
        for (int i = 0; i < active(); i++) { 
            int fIndex = getFIndex(i);
            float value = value(i);
            sum += value * weights[fIndex];
        }        
        return sum;
    }

    /**
     * Same sum, but each product is widened to double; an index past the end of weights throws.
     */
    public double dotProduct(double[] weights) { 
        if (isEmpty()) {
           return 0.0; 
        }
        double sum = 0;
        for (int i = 0; i < active(); i++) { 
            int fIndex = getFIndex(i);
            float value = value(i);
            sum += value * weights[fIndex];
        }        
        return sum;
    }
}
