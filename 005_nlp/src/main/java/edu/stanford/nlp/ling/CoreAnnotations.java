package edu.stanford.nlp.ling;

import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.util.Pair;

import java.util.List;
import java.util.Map;

/** The annotation keys used with CoreLabel and CoreMap. */
@SuppressWarnings({"unchecked", "rawtypes"})
public class CoreAnnotations {

  private CoreAnnotations() {
  }

  /** The label's value (its category for a tree node). */
  public static class ValueAnnotation implements CoreAnnotation<String> {
    public Class<String> getType() {
      return String.class;
    }
  }

  /** The word's text. */
  public static class TextAnnotation implements CoreAnnotation<String> {
    public Class<String> getType() {
      return String.class;
    }
  }

  public static class LemmaAnnotation implements CoreAnnotation<String> {
    public Class<String> getType() {
      return String.class;
    }
  }

  /** The part-of-speech tag. */
  public static class PartOfSpeechAnnotation implements CoreAnnotation<String> {
    public Class<String> getType() {
      return String.class;
    }
  }

  public static class NamedEntityTagAnnotation implements CoreAnnotation<String> {
    public Class<String> getType() {
      return String.class;
    }
  }

  public static class NormalizedNamedEntityTagAnnotation implements CoreAnnotation<String> {
    public Class<String> getType() {
      return String.class;
    }
  }

  /** The first and last leaf (both inclusive, counting empty leaves) that a tree node covers. */
  public static class SpanAnnotation implements CoreAnnotation<IntPair> {
    public Class<IntPair> getType() {
      return IntPair.class;
    }
  }

  /** Prior scores of a node's argument labels, by label. */
  public static class PriorAnnotation implements CoreAnnotation<Map<String, Double>> {
    public Class<Map<String, Double>> getType() {
      return (Class) Map.class;
    }
  }

  /** A marking of a node, such as "REL" for a predicate or "ARG" for an argument. */
  public static class MarkingAnnotation implements CoreAnnotation<String> {
    public Class<String> getType() {
      return String.class;
    }
  }

  /** Addresses (terminal, height) of the covert nodes that a node stands for. */
  public static class CovertIDAnnotation implements CoreAnnotation<List<IntPair>> {
    public Class<List<IntPair>> getType() {
      return (Class) List.class;
    }
  }

  /** The label of an argument below a node and the weight of its distance. */
  public static class ArgDescendentAnnotation implements CoreAnnotation<Pair<String, Double>> {
    public Class<Pair<String, Double>> getType() {
      return (Class) Pair.class;
    }
  }
}
