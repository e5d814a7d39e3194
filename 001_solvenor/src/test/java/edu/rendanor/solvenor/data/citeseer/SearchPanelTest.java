/*
 * Drives SearchPanel against a loopback HTTP server that answers every query with two records, the
 * second citing the first. The server's address reaches the panel through the system property
 * solvenor.citeseer.url, which is set when the server starts and cleared after each test. One test
 * runs the panel on its own thread, submits a query on the Swing thread, polls the results text
 * and then reads the saved records. The other test stops the server before searching and expects
 * the connection error to appear in the panel.
 */
package edu.rendanor.solvenor.data.citeseer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import edu.rendanor.solvenor.util.project.ProjectInfo;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

public class SearchPanelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	HttpServer server;

	@After
	public void stop() {
		// Clearing the property keeps a port from one test from being seen by a later test.
		System.clearProperty("solvenor.citeseer.url");
	}

	/** CiteSeer on loopback: two records on the query, the second citing the first. */
	private void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the actual port is read back when the property
		// is set below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Drops the first two characters of the raw query, such as a one-letter key and '=',
			// then decodes the rest as the search text.
			String q = URLDecoder.decode(ex.getRequestURI().getRawQuery().substring(2), "UTF-8");
			StringBuilder b = new StringBuilder("<records>");
			for (int i = 1; i <= 2; i++) {
				// Record i gets the date 200i-05-01, giving years 2001 and 2002. Only record 2
				// carries a relation, to identifier 1.
				b.append("<record><dc:identifier>").append(i).append("</dc:identifier><dc:title>").append(q).append(" ").append(i)
						.append("</dc:title><dc:creator>Lee, Ann</dc:creator><dc:date>200").append(i).append("-05-01</dc:date>")
						.append("<dc:subject>").append(q).append("</dc:subject>").append(i == 2 ? "<dc:relation>1</dc:relation>" : "")
						.append("</record>");
			}
			byte[] bytes = b.append("</records>").toString().getBytes(StandardCharsets.UTF_8);
			// The body length is known before sending, so it is given exactly in the headers.
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("solvenor.citeseer.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	private SearchPanel panel() {
		ProjectInfo info = new ProjectInfo();
		info.setDataHome(tmp.getRoot());
		return new SearchPanel(info);
	}

	private String waitFor(SearchPanel p, String text) throws Exception {
		// Polls up to 100 times at 100 ms, about ten seconds, and returns the text even if it
		// never appears, so a failed assertion shows what the panel did print.
		for (int i = 0; i < 100 && !p.results.getText().contains(text); i++) {
			Thread.sleep(100);
		}
		return p.results.getText();
	}

	@Test
	public void searchListsItsResultsInThePanel() throws Exception {
		// The test opens a real dialog, so it is skipped without a display.
		assumeFalse(GraphicsEnvironment.isHeadless());
		startServer();
		SearchPanel p = panel();
		Thread t = new Thread(p);
		t.start();
		// Waits until the panel's own thread has created the dialog and made it visible before
		// touching its fields.
		while (p.dialog == null || !p.dialog.isShowing()) {
			Thread.sleep(50);
		}
		// The field and the button are Swing components, so they are changed on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			p.queryField.setText("graph drawing");
			p.searchButton.doClick();
		});
		String list = waitFor(p, "records saved");
		server.stop(0);
		// Both records show "Lee, Ann" as "Lee A". The years 2001 and 2002 come from the served
		// dates.
		assertTrue(list, list.contains("1. graph drawing 1 (Lee A, 2001, CITESEER, V, P)\n2. graph drawing 2 (Lee A, 2002, CITESEER, V, P)\n2 records saved"));
		// Disposing the dialog is expected to end the panel's run method, which the bounded join
		// then confirms.
		SwingUtilities.invokeAndWait(() -> p.dialog.dispose());
		t.join(5000);
		assertFalse(t.isAlive());
		Vector<WOSRec> rs = new WOSReader(tmp.getRoot().getPath()).getRecords();
		// Record 2 takes the query as its keyword, and its cited reference is record 1: "Lee A,
		// 2001".
		assertEquals("CiteSeer:2|graph drawing 2|[graph drawing]|Lee A, 2001, CITESEER, V, P", rs.get(1).getUID() + "|" + rs.get(1).getTitle() + "|"
				+ rs.get(1).getKeywordDE() + "|" + rs.get(1).getCitedRefs().get(0).getRef());
	}

	@Test
	public void serverDownIsReportedInThePanel() throws Exception {
		startServer();
		server.stop(0);
		SearchPanel p = panel();
		// Calls search directly, with no dialog or extra thread, while nothing is listening on the
		// port.
		p.search("graph drawing");
		assertTrue(waitFor(p, "Error"), waitFor(p, "Error").contains("Error: java.net.ConnectException"));
	}
}
