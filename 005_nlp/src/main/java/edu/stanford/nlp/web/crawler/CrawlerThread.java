/*
 * Implements one crawl worker, which loops until it is interrupted. Each pass takes a permitted
 * URL from the shared queue, downloads it into a growable byte buffer, and decodes it as US-ASCII.
 * If the text looks like HTML, the worker extracts, scores and enqueues the unvisited links. The
 * raw bytes then go to the page handler. getURL also marks each URL as visited and fetches
 * robots.txt the first time a host is seen. The shared queue, visited set and permission manager
 * are used only inside blocks synchronized on them. message records the current step so the
 * Crawler's monitor can report it.
 */
package edu.stanford.nlp.web.crawler;

import edu.stanford.nlp.util.PriorityQueue;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrawlerThread extends Thread {
  PriorityQueue<String> fringeQueue;
  PermissionManager permissionManager;
  Set<URL> visitedSet;
  LinkExtractor extractor;
  LinkScorer linkScorer;
  PageHandler pageHandler;
  /**
   * Read by the Crawler's report loop, which treats the value "Sleeping" as idle.
   */
  String message;

  private int MIN_BUFFER_SIZE = 32768;
  /**
   * 32768 * 256 = 8,388,608 bytes, the largest buffer downloadFile can grow to.
   */
  private int MAX_BUFFER_SIZE = MIN_BUFFER_SIZE * 256;
  /**
   * The starting buffer for every download on this thread; a buffer grown during a download is not
   * stored back here.
   */
  private byte[] buffer = new byte[MIN_BUFFER_SIZE];
  private String userAgent;


  public void run() {
    while(!interrupted()) {
      try {
        setMessage("Getting URL from queue");
        URL url = getURL();
        setMessage("Downloading file from " + url);
        LimitedBuffer buffer = downloadFile(url);
        // A failed or empty download gives limit 0, so the page is neither parsed nor passed to
        // the handler.
        if (buffer.limit <= 0) {
            continue;
        }
        setMessage("Decoding text from " + url);
        String page = getString(buffer, url);
        // A page that fails ASCII decoding is still passed to the handler below, only without link
        // extraction.
        if(page != null && isHTML(page)) {
          setMessage("Extracting links from " + url);
          extractor.extractLinks(new StringReader(page), url);
          List links = extractor.getLinks();
          List contexts = extractor.getContexts();
          setMessage("Scoring links from " + url);
          double[] scores = linkScorer.scoreLinks(links, contexts);
          setMessage("Putting in queue links from " + url);
          putURLs(links, scores);
        }
        setMessage("Handling page from " + url);
        // Only bytes up to limit are valid, and the array may be this thread's reusable buffer,
        // which the next downloadFile call on this thread can overwrite.
        pageHandler.handlePage(buffer.buffer, 0, buffer.limit, url);
      } catch (Throwable t) {
        System.err.println("Non-fatal error in CrawlerThread " + this + ": " + t);
        t.printStackTrace();
      }
    }
    System.err.println("CrawlerThread " + this + " was interrupted. Exiting.");
  }

  Pattern p =  Pattern.compile("HTML|html");

  /**
   * The match is case-sensitive: only "HTML" or "html" within the first 100 characters counts, so
   * a page whose only marker is "<Html>" fails.
   */
  private boolean isHTML(String page) {
    int length = Math.min(100, page.length());
    String head = page.substring(0,length);
    Matcher m = p.matcher(head);
    boolean result = m.find();
    return result;
  }



  private URL getURL() {
    URL url = null;
    // keep trying get a new URL until you get one
    while(url == null) {
      // get url from queue
      setMessage("Getting URL from queue");
      String urlString = null;
      synchronized(fringeQueue) {
        try {
          // Either a null result or a NoSuchElementException leaves urlString null.
          urlString = fringeQueue.removeFirst();
        } catch (NoSuchElementException e) {}
      }
      if(urlString == null) {
        // wait if nothing in the queue
        setMessage("Sleeping");
        try {
          // Polls once a second, and the message stays "Sleeping" until a URL arrives.
          Thread.sleep(1000);
        } catch (InterruptedException e) {}
        continue;
      }
      try {
        url = new URL(urlString);
      } catch (Exception e) {
        System.err.println("Problem getting URL");
        continue;
      }
      // add URL to visitedSet
      synchronized(visitedSet) {
        // The URL is marked visited before the permission check, so a disallowed URL is also
        // skipped by later putURLs calls.
        visitedSet.add(url);
      }
      // Check PermissionManager, adding permissions if necessary
      {
        boolean contained = false;
        synchronized(permissionManager) {
          // robots.txt is fetched only for a host with no stored permissions.
          contained = permissionManager.containsKey(url.getHost());
        }
        if(!contained) {
          setMessage("Downloading permissions for " + url.getHost());
          String permissionsFile = null;
          try {
            // try to download permissions from ROBOTS.TXT
            URL permissionsURL = new URL(url, "/robots.txt");
            LimitedBuffer b = downloadFile(permissionsURL);
            permissionsFile = getString(b, permissionsURL);
          } catch (MalformedURLException e) {
            e.printStackTrace();
          }
          // A failed download, an undecodable robots.txt or an empty response all become an empty
          // permissions file.
          if(permissionsFile == null)
            permissionsFile = "";
          // parse permissions
          List restrictedList = PermissionManager.parsePermissionsFile(permissionsFile, userAgent);
          // add to permissionManager
          synchronized(permissionManager) {
            permissionManager.setPermissions(url.getHost(), restrictedList);
          }
        }
      }
      // check URL against PermissionManager
      boolean isPermitted = false;
      synchronized(permissionManager) {
        try {
          isPermitted = permissionManager.isPermitted(url);
        } catch (NoSuchElementException e) {
          // A NoSuchElementException from the check discards this URL, and the loop takes another.
          url = null;
        }
      }
      if(!isPermitted) {
        url = null;
      }
    }
    return url;
  }

  /**
   * links and scores are parallel by index. A score of negative infinity rejects a link, and links
   * already in the visited set are skipped; every other link goes into the queue as a string with
   * its score.
   */
  private void putURLs(List links, double[] scores) {
    for(int i = 0; i < links.size(); i++) {
      URL link = (URL)links.get(i);
      if(scores[i] != Double.NEGATIVE_INFINITY) {
        boolean shouldExplore = true;
        synchronized(visitedSet) {
          if(visitedSet.contains(link)) {
            shouldExplore = false;
          }
        }
        if(shouldExplore)
        synchronized(fringeQueue) {
          fringeQueue.add(link.toString(), scores[i]);
        }
      }
    }
  }

  private String getString(LimitedBuffer b, URL url) {
    // null if none
    if (b.limit == 0)
      return null;
    // decode the stream
    Charset asciiCharset = Charset.forName("US-ASCII");
    CharsetDecoder decoder = asciiCharset.newDecoder();

    if (b.limit < 0 || b.limit > b.buffer.length) throw new RuntimeException("limit="+b.limit+" bufffer.length="+b.buffer.length);
    ByteBuffer asciiBytes = ByteBuffer.wrap(b.buffer, 0, b.limit);
    CharBuffer charBuffer = null;
    try {
      // A decoder from newDecoder reports malformed input by default, so any byte of 0x80 or above
      // makes the whole page null.
      charBuffer = decoder.decode(asciiBytes);
    } catch (CharacterCodingException e) {
      return null;
    }
    return charBuffer.toString();
  }

  private LimitedBuffer downloadFile(URL url) {
    int offset = 0;
    int numRead;
    byte[] myBuffer = this.buffer;
    InputStream in = null;
    try {
      in = url.openStream();
      // Growth example: 32768 bytes fill and double to 65536, and so on up to 8,388,608. When that
      // buffer fills too, the next doubling would exceed MAX_BUFFER_SIZE, so any stream of
      // 8,388,608 bytes or more ends as an empty result.
      while (( numRead = in.read(myBuffer, offset, myBuffer.length - offset)) >= 0) {
        offset += numRead;
        if (offset >= myBuffer.length) {
          if (myBuffer.length * 2 > MAX_BUFFER_SIZE) {
            throw new IOException("File size exceeded MAX_BUFFER_SIZE");
          }
          byte[] newBuffer = new byte[myBuffer.length * 2];
          System.arraycopy(myBuffer, 0, newBuffer, 0, myBuffer.length);
          myBuffer = newBuffer;
        }
      }
    } catch (IOException e) {
      // Any I/O failure, including connection errors and the size limit, yields an empty buffer
      // with limit 0 instead of an exception.
      return new LimitedBuffer(new byte[0], 0);
    } finally {
      if (in != null) try { in.close(); } catch (IOException e) { }
    }
    if (offset < 0 || offset > myBuffer.length) throw new RuntimeException("offset is wrong somehow!");
    return new LimitedBuffer(myBuffer, offset);
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  public CrawlerThread(String name, String userAgent, PriorityQueue<String> linkQueue, PermissionManager permissionManager, LinkExtractor extractor, LinkScorer linkScorer, Set<URL> urlSet, PageHandler pageHandler) {
    super(name);
    this.userAgent = userAgent;
    this.fringeQueue = linkQueue;
    this.permissionManager = permissionManager;
    this.extractor = extractor;
    this.linkScorer = linkScorer;
    this.visitedSet = urlSet;
    this.pageHandler = pageHandler;
  }
}
