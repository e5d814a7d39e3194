/*
 * Pairs a type with a key; equals and hashCode both use the two fields. A null type or key throws
 * NullPointerException in hashCode or toString.
 */
package edu.stanford.nlp.propbank.productexperts;

/** A feature. 
 */
 
public class Feature <T,K> {
  T type;
  K key;
  
  public K key() {
    return key;
  }

  public T type() {
    return type;
  }

  public Feature(T t, K k) {
    type = t;
    key = k;
  }
  
  public boolean equals(Object o) {
    if (!(o instanceof Feature)) {
      return false;
    }
    Feature other = (Feature) o;
    return type.equals(other.type()) && key.equals(other.key());
  }

  public int hashCode() {
    return type.hashCode() * 65666 + key.hashCode();
  }

  public String toString() {
    return type.toString()+":"+key.toString();
  }
}
