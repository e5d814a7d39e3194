/*
 * Checks the crawler package: link extraction from HTML, a full crawl of a small site served on
 * loopback by the JDK HttpServer, robots.txt parsing and permissions per host, and the bit-vector
 * set of seen URLs. The crawl test points the crawler.dir system property at a temporary folder
 * and checks the saved pages there by URL-encoded name. It clears that property and stops the
 * server in finally, so later tests see neither.
 */
package edu.stanford.nlp.web.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CrawlerTest {

  /**
   * JUnit gives each test a new empty folder and deletes it afterwards.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void extractsLinksWithTheirContext() throws Exception {
    BasicLinkExtractor e = new BasicLinkExtractor();
    e.extractLinks(new StringReader("<html><body><p>Read the <a href=\"intro.html\">introduction</a> first,"
        + " then <a href=\"/docs/b.html#top\">B</a> and <a href=\"http://other.example/x\">X</a>."
        + " <a name=\"here\">no link</a></p></body></html>"), new URL("http://host.example/dir/page.html"));
    // Each link is resolved against the page URL and loses its #fragment. The anchor that has only
    // a name adds no link.
    assertEquals("[http://host.example/dir/intro.html, http://host.example/docs/b.html, http://other.example/x]",
        e.getLinks().toString());
    // The expected text keeps two spaces where the tag stood, so any change in how tags are
    // stripped breaks this check.
    assertTrue(e.getContexts().get(0), e.getContexts().get(0).contains("Read the  introduction first"));
  }

  /**
   * The timeout fails a hung crawl instead of blocking the build.
   */
  @Test(timeout = 60000)
  public void crawlsALoopbackSiteAndSkipsWhatRobotsRefuses() throws Exception {
    final Map<String, String> site = new HashMap<String, String>();
    // robots.txt refuses /private/ to every agent, and index.html links there. a.html links back
    // to index.html and to b.html with a fragment, so the crawl must fetch each page once and drop
    // fragments.
    site.put("/robots.txt", "User-agent: *\nDisallow: /private/\n");
    site.put("/index.html", "<html><body><a href=\"a.html\">A</a> <a href=\"private/s.html\">S</a></body></html>");
    site.put("/a.html", "<html><body><a href=\"index.html\">home</a> <a href=\"b.html#end\">B</a></body></html>");
    site.put("/b.html", "<html><body><a href=\"a.html\">A</a></body></html>");
    site.put("/private/s.html", "<html><body>secret</body></html>");
    // The handler runs on the server's threads, not the test thread, so the list is locked on both
    // sides.
    final List<String> requested = new ArrayList<String>();
    // Port 0 picks a free port, and binding to loopback keeps the site local.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      synchronized (requested) {
        requested.add(path);
      }
      String page = site.get(path);
      byte[] body = (page == null ? "not found" : page).getBytes(StandardCharsets.US_ASCII);
      // An unknown path gets 404, and the body length is sent before the body.
      exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    System.setProperty("crawler.dir", folder.getRoot().getPath());
    try {
      Crawler crawler = new Crawler(2, "testbot", new BasicLinkScorerFactory(), new SavingPageHandlerFactory());
      crawler.reportInterval = 1;
      String base = "http://127.0.0.1:" + server.getAddress().getPort();
      crawler.crawl(base + "/index.html");
      String[] saved = folder.getRoot().list();
      Arrays.sort(saved);
      assertEquals(Arrays.asList("a.html", "b.html", "index.html").toString(),
          Arrays.toString(saved).replace(URLEncoder.encode(base + "/", "UTF-8"), ""));
      // The refused page is never requested at all, not merely left unsaved.
      assertFalse(requested.contains("/private/s.html"));
      // The saved file holds the served bytes unchanged.
      assertEquals(site.get("/b.html"), new String(Files.readAllBytes(
          new File(folder.getRoot(), URLEncoder.encode(base + "/b.html", "UTF-8")).toPath()), "US-ASCII"));
    } finally {
      System.clearProperty("crawler.dir");
      server.stop(0);
    }
  }

  @Test
  public void robotsGroupsAndDisallowPrefixes() throws Exception {
    String robots = "# rules\nUser-agent: *\nDisallow: /private/\nDisallow:\n\n"
        + "User-agent: OtherBot\nUser-agent: TestBot\nDisallow: /tmp # scratch\n";
    // The agent name before "/" matches the TestBot line regardless of case, and the inline "#
    // scratch" is cut. somebot has no group of its own, so it takes the * group, where the empty
    // Disallow adds nothing.
    assertEquals(Arrays.asList("/tmp"), PermissionManager.parsePermissionsFile(robots, "testbot/1.0"));
    assertEquals(Arrays.asList("/private/"), PermissionManager.parsePermissionsFile(robots, "somebot"));
    assertEquals(Arrays.asList(), PermissionManager.parsePermissionsFile("", "somebot"));

    PermissionManager permissions = new PermissionManager(1);
    permissions.setPermissions("h.example", PermissionManager.parsePermissionsFile(robots, "somebot"));
    assertFalse(permissions.isPermitted(new URL("http://h.example/private/x.html")));
    // Disallow works by path prefix: /privateer.html does not start with /private/. A URL with no
    // path is allowed.
    assertTrue(permissions.isPermitted(new URL("http://h.example/privateer.html")));
    assertTrue(permissions.isPermitted(new URL("http://h.example")));
    permissions.setPermissions("g.example", new ArrayList<String>());
    // With constructor argument 1, storing rules for g.example drops those for h.example.
    assertFalse(permissions.containsKey("h.example"));
    // A host with no stored rules throws NoSuchElementException instead of being allowed.
    try {
      permissions.isPermitted(new URL("http://h.example/"));
      fail("unknown host permitted");
    } catch (NoSuchElementException expected) {
    }
  }

  @Test
  public void urlSetTellsSeenFromUnseen() throws Exception {
    BitVectorURLSet set = new BitVectorURLSet(8, 8);
    URL a = new URL("http://h.example/a.html");
    // add returns true only for a URL not yet seen. An equal URL object counts as seen, so the
    // second add returns false and size stays 1.
    assertTrue(set.add(a));
    assertFalse(set.add(new URL("http://h.example/a.html")));
    assertTrue(set.contains(new URL("http://h.example/a.html")));
    assertFalse(set.contains(new URL("http://h.example/b.html")));
    assertEquals(1, set.size());
    assertTrue(set.remove(a));
    assertFalse(set.contains(a));
  }
}
