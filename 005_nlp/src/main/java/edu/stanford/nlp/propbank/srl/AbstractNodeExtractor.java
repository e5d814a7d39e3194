package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

import java.io.Serializable;

/**
 * This class should probably be combined with AbstractFeatureExtractor. The
 * extractors ideally should take lists of NodeExtractors.
 *
 */
abstract class AbstractNodeExtractor implements NodeExtractor, Serializable {

  private static final long serialVersionUID = 5017094278365054252L;
  
  /**
   * Separator between key and value in prefixedValue.
   */
  protected static final String EQL = "=";

    protected Object idS;
    protected boolean lexicalized = true;

    protected boolean predicateGlobal = false;


    protected static final String NULL = "NULL";
    
    public Object key() {
        return idS;
    }

    @Override
    public String toString() {
        return idS.toString();
    }

    /**
     * Gives "key=value"; a null value shows as "null" here, unlike prefixedValues.
     */
    public String prefixedValue(Tree t) {
        return key().toString() + EQL + value(t);
    }

    /**
     * Return an array of Strings with the key as first element (not containing
     * the EQL) and the value as the second.
     * This is useful in cases where while training/testing we want the global and
     * argument specific value separated (e.g for an argument specific perceptron
     * and a global perceptron
     *
     * @param t
     * @return
     */
    public String[] prefixedValues(Tree t) {
        String[] arr = new String[2];
        arr[0] = idS.toString();
        arr[1] = value(t);
        // A null value becomes "NULL" so callers never get a null element.
        if (arr[1] == null) {
            arr[1] = NULL;
            System.err.println("Value Null" + this);
        }

        return arr;
    }

    public boolean isLexicalized() {
        return lexicalized;
    }

    public boolean isPredicateGlobal() {
        return predicateGlobal;
    }

    /**
     * Identity is the key idS alone: two extractors with equal keys are equal whatever their
     * settings.
     */
    public int hashCode() {
        return idS.hashCode();
    }

    public boolean equals(Object o) {
        if (!(o instanceof AbstractNodeExtractor)) {
            return false;
        }
        return key().equals(((NodeExtractor) o).key());
    }
}
