/*
 * Runs a multithreaded crawl from one seed URL. The constructor builds the objects every worker
 * shares: the fringe queue of URL strings, the PermissionManager and a bit-vector visited set.
 * crawl seeds the queue, starts numThreads daemon workers, and then becomes a monitor that prints
 * progress every reportInterval seconds. crawl returns once a single report finds every worker's
 * message equal to "Sleeping" and the queue empty; because the workers are daemons, they do not
 * keep the program running after that.
 */
package edu.stanford.nlp.web.crawler;

import edu.stanford.nlp.util.PriorityQueue;
import edu.stanford.nlp.util.SizeLimitedPriorityQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Crawler {
  /* Option variables and defaults */

  int numThreads;

  LinkScorerFactory linkScorerFactory;
  PageHandlerFactory pageHandlerFactory;

  /* Local variables */

  PriorityQueue<String> fringeQueue;

  List<CrawlerThread> threads;

  PermissionManager permissionManager;

  /**
   * Shared with every worker; its size is the page count and drives the rate in each report.
   */
  Set visitedSet;

  String userAgent;

  /** the amount of time in seconds between reports **/
  int reportInterval = 10;

  /** how large a window for sites averaging **/
  int sampleInterval = 100;

  public void crawl(String urlString) throws Exception {
    long startTime = System.currentTimeMillis();
    // With the defaults, 100 / 10 gives 10 slots, so each rate is measured against the report made
    // 10 intervals (about 100 seconds) earlier; until then it is measured against the start values
    // of 0 pages.
    int sampleWindow = sampleInterval / reportInterval;
    int[] counts = new int[sampleWindow];
    long[] times = new long[sampleWindow];
    int index = 0;
    for(int i = 0; i < sampleWindow; i++) {
      counts[i] = 0;
      times[i] = System.currentTimeMillis();
    }
    fringeQueue.add(urlString);
    threads = new ArrayList<CrawlerThread>();
    for(int i = 0; i < numThreads; i++) {
      // Every worker shares the queue, permission manager and visited set, but each gets its own
      // extractor, scorer and page handler, since BasicLinkExtractor keeps its per-parse state in
      // fields.
      CrawlerThread ct = new CrawlerThread(Integer.toString(i), userAgent, fringeQueue, permissionManager, new BasicLinkExtractor(), linkScorerFactory.getLinkScorer(), visitedSet, pageHandlerFactory.getPageHandler());
      Thread t = new Thread(ct);
      // The threads wait on the queue forever, so they must not keep the program alive after the crawl.
      t.setDaemon(true);
      threads.add(ct);
      t.start();
    }

    boolean allThreadsAreSleeping = false;
    boolean queueIsEmpty = false;
    // A worker that is between one-second queue polls still shows "Sleeping", so an idle crawl is
    // detected at the first report after the queue drains.
    while( ! (allThreadsAreSleeping && queueIsEmpty)) {
      try {
        Thread.sleep(reportInterval * 1000);
      } catch (InterruptedException e) {}
      int currVisited = visitedSet.size();
      long currTime = System.currentTimeMillis();

      // counts[index] and times[index] hold the oldest sample in the ring. Example: 300 pages now
      // against 100 recorded 100 seconds ago gives a rate of 2.0.
      int deltaVisited = currVisited - counts[index];
      int deltaTime = (int)(currTime - times[index]) / 1000;
      double rate = (deltaTime == 0) ? 0 : ((double)deltaVisited / (double)deltaTime);
      counts[index] = currVisited;
      times[index] = currTime;

      index = (index + 1) % counts.length;
      System.err.println("Crawl time (sec):    " + (currTime - startTime) / 1000);
      System.err.println("Pages downloaded:    " + currVisited);
      System.err.println("Links in queue:      " + fringeQueue.size());
      System.err.println("Rate (pages/second): " + rate);
      System.err.println("Thread Report:");
      allThreadsAreSleeping = true;
      for(int i = 0; i < threads.size(); i++) {
        CrawlerThread thread = threads.get(i);
        String message = thread.getMessage();
        System.err.println(thread + ": " + message);
        if(!message.equals("Sleeping")) {
          allThreadsAreSleeping = false;
        }
      }
      queueIsEmpty = fringeQueue.isEmpty();
    }
  }


  public Crawler(int numThreads, String userAgent, LinkScorerFactory linkScorerFactory, PageHandlerFactory pageHandlerFactory) {
    this.numThreads = numThreads;
    this.userAgent = userAgent;
    this.linkScorerFactory = linkScorerFactory;
    this.pageHandlerFactory = pageHandlerFactory;

    fringeQueue = new SizeLimitedPriorityQueue<String>(10000, 20000);
    permissionManager = new PermissionManager(1000);
		// 14 host bits and 14 file bits give a 2^28-bit visited set.
		visitedSet = new BitVectorURLSet(14, 14);

    // Set as system properties, these timeouts are shared by all worker threads rather than set
    // per connection.
    System.setProperty ("sun.net.client.defaultConnectTimeout", "5000");
    System.setProperty ("sun.net.client.defaultReadTimeout", "5000");

    // these two timeouts are in milliseconds (see URLConnection)
  }

  /**
   * Runs ten workers, using descending link scores and the saving page handler, from the seed URL
   * in args[0].
   */
  public static void main(String[] args) throws Exception {
    int numThreads = 10;
    LinkScorerFactory linkScorerFactory = new BasicLinkScorerFactory();
    PageHandlerFactory pageHandlerFactory = new SavingPageHandlerFactory();
    Crawler c = new Crawler(numThreads, "nlp.stanford.edu", linkScorerFactory, pageHandlerFactory);
    c.crawl(args[0]);
  }
}
