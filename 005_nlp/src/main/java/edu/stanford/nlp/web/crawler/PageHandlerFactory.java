package edu.stanford.nlp.web.crawler;

/**
 * Crawler asks for one page handler per thread.
 */
public interface PageHandlerFactory {
  /**
   * This is called once per crawler thread, so a handler is never shared between threads.
   */
  public PageHandler getPageHandler();
}
