/*
 * Fetches and lists ADS abstract records for the text "SDSS", with calls made in order. setQuery
 * builds the request address, and retrieveXML downloads the answer into a byte array. parseRecords
 * then turns each record element into a Record, adds it to records, and writes the count and each
 * bibcode and title to the console. Errors in the last two steps are reported on the console
 * instead of being thrown.
 */
package solvenor.io.data.ads;

import edu.harvard.ads.schema.abs._1_0.abstracts.Record;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks the ADS abstract service for the papers on the SDSS, in its abstracts XML format, and lists
 * them on the console. The service's address is the system property solvenor.ads.url.
 */
public class SDSS {

	public static final String URL_PROPERTY = "solvenor.ads.url";
	static final String ADS_URL = "http://adsabs.harvard.edu/cgi-bin/nph-abs_connect";

	JTextArea console;
	String query;
	byte[] xml;
	List<Record> records = new ArrayList<Record>();

	public SDSS(JTextArea console) {
		this.console = console;
	}

	public void setQuery() {
		try {
			// The system property, when set, replaces the default address; the request asks the
			// AST database for up to 100 records in XML.
			query = System.getProperty(URL_PROPERTY, ADS_URL) + "?db_key=AST&data_type=XML&nr_to_return=100&text="
					+ URLEncoder.encode("SDSS", "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is supported on every Java platform, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	public String getQuery() {
		return query;
	}

	/** Fetches the answer; on failure the console tells why and no records follow. */
	public void retrieveXML() {
		// Cleared first so that a failed fetch leaves nothing for parseRecords to read.
		xml = null;
		try {
			URLConnection c = new URL(query).openConnection();
			// Ten seconds to connect and thirty to read, so a silent server cannot hold the caller
			// indefinitely.
			c.setConnectTimeout(10000);
			c.setReadTimeout(30000);
			try (InputStream in = c.getInputStream()) {
				xml = in.readAllBytes();
			}
		} catch (Exception e) {
			console.append("\nError: " + e);
		}
	}

	/** Reads the record elements of the answer and lists their bibcodes and titles. */
	public void parseRecords() {
		// Without a downloaded answer nothing is parsed or printed.
		if (xml == null) {
			return;
		}
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// The parser resolves no external entities and loads no external DTD, so parsing reads
			// only the downloaded bytes.
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.setXIncludeAware(false);
			NodeList rs = f.newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml)).getElementsByTagName("record");
			for (int i = 0; i < rs.getLength(); i++) {
				Element e = (Element) rs.item(i);
				Record r = new Record();
				r.setBibcode(text(e, "bibcode"));
				r.setTitle(text(e, "title"));
				r.setJournal(text(e, "journal"));
				r.setVolume(text(e, "volume"));
				r.setPage(text(e, "page"));
				r.setPubdate(text(e, "pubdate"));
				// A missing abstract is stored as an empty string, while the other missing fields
				// stay null.
				r.setAbstract(text(e, "abstract") == null ? "" : text(e, "abstract"));
				r.setCitations(text(e, "citations"));
				NodeList as = e.getElementsByTagName("author");
				for (int j = 0; j < as.getLength(); j++) {
					r.getAuthor().add(as.item(j).getTextContent().trim());
				}
				NodeList ks = e.getElementsByTagName("keyword");
				for (int j = 0; j < ks.getLength(); j++) {
					r.getKeyword().add(ks.item(j).getTextContent().trim());
				}
				// records is never cleared, so a second parseRecords adds to the earlier list and
				// the printed count includes both.
				records.add(r);
			}
			console.append("\n" + records.size() + " records");
			for (Record r : records) {
				console.append("\n" + r.getBibcode() + "  " + r.getTitle());
			}
		} catch (Exception e) {
			console.append("\nError: " + e.getMessage());
		}
	}

	private static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		// Takes the first descendant element with that tag, trimmed, or null when there is none.
		return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
	}
}
