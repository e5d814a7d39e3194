/*
 * Tests the PubMed search window end to end against a loopback HTTP server that answers the ID
 * query and the record fetch. startServer must run before search, because it publishes the
 * server's port through the solvenor.pubmed.url property that the search reads. search clicks the
 * button and polls the report text until the save message appears, and records then rereads the
 * output folder until both records are there. The head field lets a test put text before the ID
 * list.
 */
package edu.rendanor.solvenor.data.pubmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

public class PubMedSearchTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	HttpServer server;
	String head = ""; // what the ID list begins with
	JTextArea report; // the window's report of the last search

	@After
	public void stop() {
		// Clearing the property keeps a later test from reaching a server that is already stopped.
		System.clearProperty("solvenor.pubmed.url");
	}

	/**
	 * Entrez on loopback: pmqty.fcgi gives dispmax IDs made of the year of minpubdate, pmfetch.fcgi
	 * the record of an ID (the year is the ID's first four digits), one element a line.
	 */
	private void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the property is set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String q = ex.getRequestURI().getQuery();
			StringBuilder b = new StringBuilder();
			if (ex.getRequestURI().getPath().endsWith("pmqty.fcgi")) {
				// For a query with minpubdate=2004 and dispmax=2, this loop yields the IDs 2004001
				// and 2004002.
				String year = q.replaceAll(".*minpubdate=(\\d{4}).*", "$1");
				int n = Integer.parseInt(q.replaceAll(".*dispmax=(\\d+).*", "$1"));
				b.append(head);
				for (int i = 1; i <= n; i++) {
					b.append(year).append("00").append(i).append("<br>\n");
				}
			} else {
				String id = q.replaceAll(".*id=(\\d+).*", "$1");
				// For ID 2004001, the seventh character gives volume 1 and the first four give
				// year 2004.
				b.append("<PubmedArticle>\n<Volume>").append(id.charAt(6)).append("</Volume>\n<Year>").append(id, 0, 4)
						.append("</Year>\n<ArticleTitle>[Article ").append(id).append(".]</ArticleTitle>\n<MedlinePgn>10-20</MedlinePgn>\n")
						.append("<AbstractText>Abstract ").append(id).append(".</AbstractText>\n<LastName>Roe</LastName>\n<Initials>R</Initials>\n")
						.append("<LastName>Doe</LastName>\n<Initials>J</Initials>\n<MeshHeadingList>\n")
						.append("<DescriptorName MajorTopicYN=\"Y\">Neoplasms, Lung</DescriptorName>\n")
						.append("<DescriptorName MajorTopicYN=\"N\">Humans</DescriptorName>\n</MeshHeadingList>\n</PubmedArticle>\n");
			}
			byte[] bytes = b.toString().getBytes(StandardCharsets.UTF_8);
			// The declared length is the byte count, not the character count, so it matches what
			// is written.
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("solvenor.pubmed.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Searches as the Search button does, for asthma in 2004, two records at most. */
	private File search() throws Exception {
		// path is static, so the output root must be set before the window is built.
		PubMedSearch.path = tmp.getRoot().getPath();
		report = new JTextArea();
		PubMedSearch p = new PubMedSearch(report);
		// The two spaces are there on purpose: the expected folder asthma_attack_2004-2004_max=2
		// shows they become one underscore.
		p.PubMedField.setText("asthma  attack");
		p.PubMedBeginField.setText("2004");
		p.PubMedEndField.setText("2004");
		p.displayMaxField.setText("2");
		// A disabled button fires no action on doClick.
		p.searchButton.setEnabled(true);
		p.searchButton.doClick();
		// The search finishes on another thread, so this waits up to 100 × 100 ms for the save
		// message.
		for (int i = 0; i < 100 && !report.getText().contains("Saved: download2004.txt"); i++) {
			Thread.sleep(100);
		}
		assertTrue(report.getText(), report.getText().contains("Saved: download2004.txt"));
		return new File(tmp.getRoot(), "asthma_attack_2004-2004_max=2");
	}

	@Test
	public void searchWritesTheRecordsOfTheQueryAsIsiFiles() throws Exception {
		startServer();
		Vector<WOSRec> rs = records(search());
		assertEquals(2, rs.size());
		// The two records can come back in either order, so this picks the one whose UID ends in
		// 1.
		WOSRec r = rs.get(rs.get(0).getUID().endsWith("1") ? 0 : 1);
		assertEquals("PubMed:2004001", r.getUID());
		assertEquals("Article 2004001.|Roe, R|PubMedId@2004001|1|10-20|Abstract 2004001.", r.getTitle() + "|" + r.getFirstAuthor() + "|"
				+ r.getSource() + "|" + r.getVL() + "|" + r.getPG() + "|" + r.getSummary());
		assertEquals(1, r.getAuthors().size());
		assertEquals(2, r.getCitedRefs().size());
		String refs = r.getCitedRefs().get(0).getRef() + "|" + r.getCitedRefs().get(1).getRef();
		// Only the descriptor with MajorTopicYN="Y" becomes a reference, with its words reversed
		// and uppercased; the other reference cites the record itself.
		assertTrue(refs, refs.contains("@PUBMEDMHLUNG NEOPLASMS, 2004, LUNG NEOPLASMS, V0, P0"));
		assertTrue(refs, refs.contains("Roe R, 2004, PubMedId@2004001, V1, P10-20"));
	}

	@Test
	public void blankLineInTheIdListLeavesTheOtherIds() throws Exception {
		// A blank line before the IDs must not cost either of the two records.
		head = "\n";
		startServer();
		assertEquals(2, records(search()).size());
	}

	/** "Saved" is shown before the year's file is written: waits for the writing to end. */
	private Vector<WOSRec> records(File dir) throws Exception {
		Vector<WOSRec> rs = new WOSReader(dir.getPath()).getRecords();
		// Waits up to 50 × 100 ms for both records, since the folder can be read before the file
		// is complete.
		for (int i = 0; i < 50 && rs.size() < 2; i++) {
			Thread.sleep(100);
			rs = new WOSReader(dir.getPath()).getRecords();
		}
		// The server is stopped here, so every test that reads records also ends it.
		server.stop(0);
		return rs;
	}

	@Test
	public void serverDownGivesAnEmptyYear() throws Exception {
		startServer();
		// With the server stopped before the search, the query fails to connect and the year's
		// file holds no records.
		server.stop(0);
		File dir = search();
		assertEquals(0, new WOSReader(dir.getPath()).getRecords().size());
		assertTrue(report.getText(), report.getText().contains("Search failed for 2004: java.net.ConnectException"));
	}
}
