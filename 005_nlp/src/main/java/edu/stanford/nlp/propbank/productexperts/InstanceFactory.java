/*
 * Turns one input value into a list of instances.
 */
package edu.stanford.nlp.propbank.productexperts;

import java.util.List;

public interface InstanceFactory<T> { 
    List<Instance> getInstances(T st);
}
