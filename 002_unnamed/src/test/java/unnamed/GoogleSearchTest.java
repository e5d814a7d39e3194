/*
 * Checks GoogleSearch in both its page formats, through a proxy list, with the snippet cache, and
 * with the service gone. Each test gets a fresh loopback server in @Before. configure writes a
 * properties file that points the search URLs, proxy settings and snippet folder at that server,
 * and installs it through the Configuration singleton. @After stops the server and puts back
 * config/jlt.properties, so later tests see the project configuration again. answer builds every
 * result from the query text, which is how the expected strings in the tests are derived.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.util.Language;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** GoogleSearch against a search service on loopback that answers two results a query, in both page formats. */
public class GoogleSearchTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path goes to answer, including requests sent through the proxy, since these reach
		// the same server.
		server.createContext("/", this::answer);
		server.start();
	}

	@After
	public void restore() {
		server.stop(0);
		Configuration.getInstance().setConfigurationFile(new File("config/jlt.properties"));
	}

	/** Results start..1 of the query: JSON for /ajax, URP records for /urp. */
	private void answer(HttpExchange exchange) throws IOException {
		// Parameter order is fixed by the URL templates in configure: start first, q second.
		String[] params = exchange.getRequestURI().getRawQuery().split("&");
		int start = Integer.parseInt(params[0].substring("start=".length()));
		String q = URLDecoder.decode(params[1].substring("q=".length()), "UTF-8");
		boolean urp = exchange.getRequestURI().getPath().equals("/urp");
		StringBuilder page = new StringBuilder(urp ? "" : "{\"responseData\":{\"results\":[");
		// A request with start 0 gets results 0 and 1; a request with start 2 or more gets an
		// empty list.
		for (int i = start; i < 2; i++) {
			String url = "http://localhost/" + q.replace(' ', '_') + "/" + i, title = q + " " + i, snippet = "snippet " + i + " of " + q;
			if (urp)
				page.append("<R>\n<UE>" + url + "</UE>\n<TNB>" + title + "</TNB>\n<SNB>" + snippet + "</SNB>\n</R>\n");
			else
				page.append(i > start ? "," : "").append("{\"url\":\"" + url + "\",\"titleNoFormatting\":\"" + title + "\",\"content\":\"" + snippet + "\"}");
		}
		// Only the JSON page needs its array and objects closed.
		byte[] body = (urp ? page.toString() : page.append("]}}").toString()).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private void configure(String method, File... proxyList) throws IOException {
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The name holds the method and the proxy count, so two calls in one test never ask
		// TemporaryFolder for the same file, which it would refuse.
		File file = tmp.newFile(method + proxyList.length + ".properties");
		// START in each template is the position of the first result, and the EN: prefix ties the
		// URL to the language. useProxy is true only when a list is given.
		Files.write(file.toPath(), ("google.searchMethod = " + method + "\ngoogle.fullAjaxUrl = EN:" + base + "/ajax?start=START&q=\n"
				+ "google.urp.searchURL = EN:" + base + "/urp?start=START&q=\ngoogle.requester = http://127.0.0.1/\nweb.useProxy = " + (proxyList.length > 0) + "\n"
				+ (proxyList.length > 0 ? "web.proxyList = " + proxyList[0] + "\n" : "") + "websnippetcache.folder = " + tmp.getRoot() + "/snippets\n").getBytes(StandardCharsets.UTF_8));
		Configuration.getInstance().setConfigurationFile(file);
	}

	@Test(timeout = 60000)
	public void searchReturnsTheSnippetsOfEachPageFormat() throws IOException {
		for (String method : new String[] { "NO_URP", "USE_URP" }) {
			configure(method);
			List<SearchResult> results = new GoogleSearch("red apple", Language.EN).search();
			assertEquals(method, 2, results.size());
			assertEquals("URL: http://localhost/red_apple/1\nTITLE:red apple 1\nSNIPPET:snippet 1 of red apple", results.get(1).toString());
			// Results keep the order of the page, so index 0 holds snippet 0.
			assertEquals("snippet 0 of red apple", results.get(0).snippet);
		}
		// through a list of one proxy (the service itself), search after search
		File proxies = tmp.newFile("proxies.txt");
		// The list's one proxy is the service itself, so proxied requests still reach answer.
		Files.write(proxies.toPath(), ("127.0.0.1:" + server.getAddress().getPort() + "\n").getBytes(StandardCharsets.UTF_8));
		configure("NO_URP", proxies);
		// Two searches in a row check that the proxy can be used again.
		for (int i = 0; i < 2; i++)
			assertEquals(2, new GoogleSearch("red apple", Language.EN).search().size());
	}

	@Test
	public void snippetsOfASearchAreCachedAndReadBack() throws IOException {
		configure("NO_URP");
		List<String> snippets = new ArrayList<String>();
		for (SearchResult result : new GoogleSearch("green pear", Language.EN).search())
			snippets.add(result.snippet);
		// The search alone leaves nothing in the cache for this query.
		assertNull(SnippetCache.getInstance().read("green pear"));
		SnippetCache.getInstance().write("green pear", snippets);
		assertEquals(snippets, SnippetCache.getInstance().read("green pear"));
	}

	@Test(timeout = 30000)
	public void searchWithTheServerDownEndsWithNoResults() throws IOException {
		configure("NO_URP");
		server.stop(0);
		// With the service gone, search returns null rather than an empty list.
		assertNull(new GoogleSearch("blue plum", Language.EN).search());
	}

	@Test(timeout = 30000)
	public void searchThroughAProxyWithTheServerDownEndsWithNoResults() throws IOException {
		File proxies = tmp.newFile("proxies.txt");
		Files.write(proxies.toPath(), ("127.0.0.1:" + server.getAddress().getPort() + "\n").getBytes(StandardCharsets.UTF_8));
		configure("NO_URP", proxies);
		server.stop(0);
		assertNull(new GoogleSearch("blue plum", Language.EN).search());
	}

	@Test(timeout = 30000)
	public void searchThroughAnEmptyProxyListEndsWithNoResults() throws IOException {
		// An empty proxy file with useProxy on also ends in null.
		configure("NO_URP", tmp.newFile("proxies.txt"));
		assertNull(new GoogleSearch("blue plum", Language.EN).search());
	}
}
