package edu.stanford.nlp.web.crawler;

import java.net.URL;
import java.util.List;

/**
 * The scoreLinks method is called with a List of the links on the current page
 * and returns an array containing a score for each of those links
 *
 */
public abstract class LinkScorer  {

    public abstract double scoreLink(URL l, String context);

    public double[] scoreLinks(List links, List contexts) {
        // One score per link, in the same order as links, so scores[i] belongs to links.get(i).
        double[] result = new double[links.size()];
        for(int i = 0; i < links.size(); i++) {
            URL link = (URL)links.get(i);
        result[i] = scoreLink(link, (String)contexts.get(i));
        }
        return result;
    }

}
