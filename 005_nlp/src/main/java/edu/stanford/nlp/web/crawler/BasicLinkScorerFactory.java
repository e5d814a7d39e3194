/*
 * Every scorer it returns has its own counter, so its successive links score -1, -2, -3 and so on.
 */
package edu.stanford.nlp.web.crawler;

import java.net.URL;

public class BasicLinkScorerFactory implements LinkScorerFactory {
  public LinkScorer getLinkScorer() {
    return new LinkScorer() {
      int score;
      public double scoreLink(URL link, String context) {
        score--;
        return score;
      }
    };
  }
}
