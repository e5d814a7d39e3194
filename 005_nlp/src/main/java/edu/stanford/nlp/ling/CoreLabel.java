package edu.stanford.nlp.ling;

import edu.stanford.nlp.util.CoreMap;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A label that holds any number of annotations (a CoreMap). Its value, word and tag are the
 * ValueAnnotation, TextAnnotation and PartOfSpeechAnnotation. Two CoreLabels are equal when they
 * hold the same annotations with equal values, so nodes of one tree whose labels carry different
 * spans stay apart.
 */
public class CoreLabel implements Label, HasWord, HasTag, CoreMap, Serializable {

  private static final long serialVersionUID = 2651327226125307164L;

  /**
   * Keyed by annotation class. LinkedHashMap keeps keySet in the order the annotations were first
   * set.
   */
  private final Map<Class<?>, Object> map = new LinkedHashMap<Class<?>, Object>();

  public CoreLabel() {
  }

  /**
   * A copy of the label: all annotations of a CoreLabel (the values themselves are shared);
   * otherwise its value, and its word and tag where it has them.
   */
  public CoreLabel(Label label) {
    if (label instanceof CoreLabel) {
      // Copies only the entries: values such as lists are shared with the other label.
      map.putAll(((CoreLabel) label).map);
    } else {
      setValue(label.value());
      if (label instanceof HasWord) {
        setWord(((HasWord) label).word());
      }
      if (label instanceof HasTag) {
        setTag(((HasTag) label).tag());
      }
    }
  }

  @SuppressWarnings("unchecked")
  public <V, K extends CoreAnnotation<V>> V get(Class<K> key) {
    // The cast holds because set only stores a V under a key of CoreAnnotation<V>. An absent key
    // gives null.
    return (V) map.get(key);
  }

  @SuppressWarnings("unchecked")
  public <V, K extends CoreAnnotation<V>> V set(Class<K> key, V value) {
    // Returns the value that was replaced, or null if there was none.
    return (V) map.put(key, value);
  }

  public <V, K extends CoreAnnotation<V>> boolean containsKey(Class<K> key) {
    return map.containsKey(key);
  }

  public Set<Class<?>> keySet() {
    return map.keySet();
  }

  public String value() {
    return get(CoreAnnotations.ValueAnnotation.class);
  }

  public void setValue(String value) {
    set(CoreAnnotations.ValueAnnotation.class, value);
  }

  public String word() {
    return get(CoreAnnotations.TextAnnotation.class);
  }

  public void setWord(String word) {
    set(CoreAnnotations.TextAnnotation.class, word);
  }

  public String tag() {
    return get(CoreAnnotations.PartOfSpeechAnnotation.class);
  }

  public void setTag(String tag) {
    set(CoreAnnotations.PartOfSpeechAnnotation.class, tag);
  }

  public static LabelFactory factory() {
    return new LabelFactory() {
      public Label newLabel(String labelStr) {
        CoreLabel label = new CoreLabel();
        label.setValue(labelStr);
        return label;
      }

      public Label newLabel(Label oldLabel) {
        return new CoreLabel(oldLabel);
      }
    };
  }

  public LabelFactory labelFactory() {
    return factory();
  }

  /** The value, or the word when there is no value. */
  @Override
  public String toString() {
    String v = value();
    return v != null ? v : word();
  }

  @Override
  public boolean equals(Object o) {
    // All annotations must match, not just the value, so copies with different spans are unequal.
    return this == o || o instanceof CoreLabel && map.equals(((CoreLabel) o).map);
  }

  @Override
  public int hashCode() {
    String v = value();
    // Hashes only the value. Equal labels have equal values and so equal hashes, while labels that
    // differ elsewhere just collide.
    return v == null ? 7 : v.hashCode();
  }
}
