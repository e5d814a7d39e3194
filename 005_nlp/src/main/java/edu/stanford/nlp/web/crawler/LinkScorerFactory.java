/*
 * Makes LinkScorer instances; Crawler asks for a separate one per worker thread.
 */
package edu.stanford.nlp.web.crawler;

public interface LinkScorerFactory {
	public LinkScorer getLinkScorer();
}
