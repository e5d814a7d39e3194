package edu.stanford.nlp.web.crawler;

import java.io.IOException;
import java.net.URL;

/**
 * Does something with each page that a CrawlerThread downloads: gets the page's raw bytes,
 * buffer[offset] to buffer[offset + length - 1], and its URL.
 */
public interface PageHandler {

  /**
   * The buffer may be longer than the page; only the given range belongs to it.
   */
  public void handlePage(byte[] buffer, int offset, int length, URL url) throws IOException;
}
