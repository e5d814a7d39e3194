/*
 * Runs SDSS_Tab against a loopback HTTP server that answers each query with two XML records, then
 * reads what the tab printed to its console. startServer binds a free port and points
 * SDSS.URL_PROPERTY at it. stop clears that property after each test. The second test stops the
 * server before launching, so the tab's request is refused.
 */
package solvenor.io.data;

import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import solvenor.io.data.ads.SDSS;

public class SDSS_TabTest {

	HttpServer server;

	@After
	public void stop() {
		// Clearing the property keeps a later test from reaching the port of a stopped server.
		System.clearProperty(SDSS.URL_PROPERTY);
	}

	/** An ADS-like service on loopback: two records whose titles carry the query's text. */
	private void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and backlog 0 takes the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/abs", ex -> {
			// The greedy .* drops everything up to the last "text=", and the rest is URL-decoded,
			// so a query ending in text=SDSS gives titles "SDSS paper 1" and "SDSS paper 2".
			String q = URLDecoder.decode(ex.getRequestURI().getRawQuery().replaceAll(".*text=", ""), "UTF-8");
			StringBuilder xml = new StringBuilder("<records>");
			for (int i = 1; i <= 2; i++) {
				xml.append("<record><bibcode>2008ApJ...68").append(i).append("..1S</bibcode><title>").append(q).append(" paper ")
						.append(i).append("</title><author>Smith, J.</author><pubdate>Jun 2008</pubdate></record>");
			}
			byte[] b = xml.append("</records>").toString().getBytes(StandardCharsets.UTF_8);
			// The content length is the byte count of the UTF-8 body, not the character count.
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		server.start();
		System.setProperty(SDSS.URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/abs");
	}

	private String launch() throws Exception {
		SDSS_Tab tab = new SDSS_Tab();
		tab.launch();
		// Queuing an empty task and waiting on it makes any console updates that launch posted to
		// the event thread run before the text is read.
		SwingUtilities.invokeAndWait(() -> { });
		return tab.console.getText();
	}

	@Test
	public void startListsTheRecordsOfTheQuery() throws Exception {
		startServer();
		String console = launch();
		server.stop(0);
		assertTrue(console, console.contains("text=SDSS"));
		assertTrue(console, console.contains("2 records\n2008ApJ...681..1S  SDSS paper 1\n2008ApJ...682..1S  SDSS paper 2"));
	}

	@Test
	public void serverDownGivesAnError() throws Exception {
		startServer();
		// The property still names the closed port, so the connection is refused and the tab
		// reports a ConnectException.
		server.stop(0);
		String console = launch();
		assertTrue(console, console.contains("Error: java.net.ConnectException"));
	}
}
