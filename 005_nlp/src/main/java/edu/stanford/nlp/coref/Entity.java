package edu.stanford.nlp.coref;

/**
 * An entity of a document, which its coreferent mentions refer to ({@link Mention#entity}); mentions
 * score the entities they may belong to in {@link Mention#entityScores}.
 */
public class Entity {
}
