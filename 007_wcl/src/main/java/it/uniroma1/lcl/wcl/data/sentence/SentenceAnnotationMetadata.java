package it.uniroma1.lcl.wcl.data.sentence;

/**
 * What a classifier tells about its match: BEST_PARSE holds the star patterns of the matched
 * lattices, tab-separated; LATTICE their edges, one lattice per "->"-separated part, each edge
 * written "(source|type,target|type)" and a lattice starting at the source "null".
 */
public enum SentenceAnnotationMetadata {
	/**
	 * Keys of SentenceAnnotation's metadata, which lists them in this order.
	 */
	BEST_PARSE, LATTICE
}
