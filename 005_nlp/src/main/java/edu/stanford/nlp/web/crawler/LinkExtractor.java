package edu.stanford.nlp.web.crawler;

import java.io.Reader;
import java.net.URL;
import java.util.List;

/**
 * The extractLinks method is called with the HTML text and URL of a page and
 * returns a list of linked URLs and contexts around those links
 *
 */
public interface LinkExtractor  {

    public void extractLinks(Reader r, URL url) throws Exception;

    /**
     * getLinks and getContexts are parallel lists, and index i of each refers to the same link.
     */
    public List getLinks();

    public List getContexts();

}
