package edu.stanford.nlp.ling;

import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.util.Pair;

import java.util.List;
import java.util.Map;

/** The annotation keys used with CoreLabel and CoreMap. */
public class CoreAnnotations {

  /**
   * This class only holds key classes. The Class object of each one is the key under which a
   * CoreMap stores a value.
   */
  private CoreAnnotations() {
  }

  /** The label's value (its category for a tree node). */
  public static class ValueAnnotation implements CoreAnnotation<String> {
  }

  /** The word's text. */
  public static class TextAnnotation implements CoreAnnotation<String> {
  }

  public static class LemmaAnnotation implements CoreAnnotation<String> {
  }

  /** The part-of-speech tag. */
  public static class PartOfSpeechAnnotation implements CoreAnnotation<String> {
  }

  /**
   * The named-entity tag of a word, such as MONEY or DATE. QuantifiableEntityNormalizer reads it
   * to find quantities.
   */
  public static class NamedEntityTagAnnotation implements CoreAnnotation<String> {
  }

  /**
   * A quantity's normalized value, such as "$5000000.0" or "2005-06-03".
   * QuantifiableEntityNormalizer writes it on every word of the quantity.
   */
  public static class NormalizedNamedEntityTagAnnotation implements CoreAnnotation<String> {
  }

  /** The first and last leaf (both inclusive, counting empty leaves) that a tree node covers. */
  public static class SpanAnnotation implements CoreAnnotation<IntPair> {
  }

  /** Prior scores of a node's argument labels, by label. */
  public static class PriorAnnotation implements CoreAnnotation<Map<String, Double>> {
  }

  /** A marking of a node, such as "REL" for a predicate or "ARG" for an argument. */
  public static class MarkingAnnotation implements CoreAnnotation<String> {
  }

  /** Addresses (terminal, height) of the covert nodes that a node stands for. */
  public static class CovertIDAnnotation implements CoreAnnotation<List<IntPair>> {
  }

  /** The label of an argument below a node and the weight of its distance. */
  public static class ArgDescendentAnnotation implements CoreAnnotation<Pair<String, Double>> {
  }
}
