package edu.stanford.nlp.web.crawler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Hands out page handlers that save each page as it was downloaded, in the folder named by the
 * system property "crawler.dir" (by default "pages" in the working folder). A page's file is named
 * by its URL, URL-encoded, so a page fetched again overwrites its file.
 */
public class SavingPageHandlerFactory implements PageHandlerFactory {

  /**
   * The property is read once, when the factory is made; later changes do not move the folder.
   */
  private final File dir = new File(System.getProperty("crawler.dir", "pages"));

  public PageHandler getPageHandler() {
    return new PageHandler() {
      public void handlePage(byte[] buffer, int offset, int length, URL url) throws IOException {
        // This runs for every page, so the folder exists before each write. Its result is not
        // checked, and a failure surfaces when the file is opened.
        dir.mkdirs();
        // Encoding turns '/' and ':' into %2F and %3A, so the whole URL is one file name inside
        // dir. The stream is closed even when the write throws.
        try (OutputStream out = new FileOutputStream(new File(dir, URLEncoder.encode(url.toString(), "UTF-8")))) {
          out.write(buffer, offset, length);
        }
      }
    };
  }
}
