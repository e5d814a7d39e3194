/*
 * Each Search click runs search on its own thread. That thread fetches the service's answer,
 * parses it and builds one record per record element, registered by identifier. It then resolves
 * each relation against those identifiers and writes every record to one file. Progress and
 * results reach the text area only through show, which posts to the event thread. run builds the
 * dialog on the event thread and then blocks on the modal setVisible until the user closes it.
 */
package edu.rendanor.solvenor.data.citeseer;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.data.isi.ISIExportRec;
import edu.rendanor.solvenor.util.project.ProjectInfo;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The CiteSeer search of a Go on the CiteSeer tab: run() shows this panel in a dialog, where a
 * query is searched and its results listed; the records go to download.txt in the project's data
 * folder in the ISI export format, and run() returns when the dialog is closed. The service (the
 * setting solvenor.citeseer.url) answers ?q=query with its records in Dublin Core: dc:identifier,
 * dc:title, dc:creator ("Last, First"), dc:date, dc:subject, dc:description and dc:relation (the
 * identifier of a cited record).
 */
public class SearchPanel extends JPanel implements Runnable {

	/**
	 * Default endpoint; the system property solvenor.citeseer.url, read anew on each search,
	 * replaces it.
	 */
	static final String CITESEER_URL = "http://citeseer.ist.psu.edu/oai.cgi";

	ProjectInfo info;
	JTextField queryField = new JTextField("citation analysis", 30);
	JButton searchButton = new JButton("Search");
	JTextArea results = new JTextArea(20, 60);
	JDialog dialog;

	public SearchPanel(ProjectInfo info) {
		this.info = info;
		// The network work runs off the event thread so the window stays responsive; each click
		// starts a separate thread.
		searchButton.addActionListener(e -> new Thread(() -> search(queryField.getText().trim())).start());
		JPanel top = new JPanel();
		top.add(new JLabel("Query"));
		top.add(queryField);
		top.add(searchButton);
		results.setEditable(false);
		setLayout(new BorderLayout());
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(results), BorderLayout.CENTER);
	}

	public void run() {
		try {
			// run must be called off the event thread, since invokeAndWait throws when called on
			// it; waiting ensures dialog is set before setVisible.
			SwingUtilities.invokeAndWait(() -> {
				dialog = new JDialog((java.awt.Frame) null, "CiteSeer Search", true);
				dialog.getContentPane().add(this);
				dialog.pack();
				dialog.setLocationRelativeTo(null);
			});
			// The dialog is modal, so this call returns only after the dialog closes, which is
			// when run returns.
			dialog.setVisible(true);
		} catch (Exception e) {
			System.err.println("SearchPanel: " + e);
		}
	}

	void search(String query) {
		show("Searching CiteSeer for \"" + query + "\" ...\n");
		try {
			URLConnection c = new URL(System.getProperty("solvenor.citeseer.url", CITESEER_URL) + "?q="
					+ URLEncoder.encode(query, "UTF-8")).openConnection();
			// Waits up to 10 s to connect and 30 s per read; a timeout is thrown and shown as an
			// Error line.
			c.setConnectTimeout(10000);
			c.setReadTimeout(30000);
			NodeList rs;
			try (InputStream in = c.getInputStream()) {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// These settings stop the parser from resolving external entities or loading a DTD
				// named by the response.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				dbf.setXIncludeAware(false);
				// The factory is not namespace-aware, so "record" and later "dc:title" match the
				// tag names exactly as written, prefix included.
				rs = dbf.newDocumentBuilder().parse(in).getElementsByTagName("record");
			}
			Vector<ISIExportRec> records = new Vector<ISIExportRec>();
			Map<String, ISIExportRec> byId = new HashMap<String, ISIExportRec>();
			StringBuffer list = new StringBuffer();
			for (int i = 0; i < rs.getLength(); i++) {
				Element e = (Element) rs.item(i);
				ISIExportRec wos = new ISIExportRec();
				String id = text(e, "dc:identifier");
				wos.setUT("CiteSeer:" + id);
				wos.setTI(text(e, "dc:title"));
				// "2005-03-01" becomes "2005"; a date not starting with four digits is kept as it
				// is.
				wos.setPY(text(e, "dc:date").replaceAll("^(\\d{4}).*", "$1"));
				wos.setSO("CITESEER");
				wos.setAB(text(e, "dc:description"));
				NodeList l = e.getElementsByTagName("dc:creator");
				for (int j = 0; j < l.getLength(); j++) {
					wos.addAuthor(new Author(l.item(j).getTextContent().trim()));
				}
				l = e.getElementsByTagName("dc:subject");
				StringBuffer de = new StringBuffer();
				for (int j = 0; j < l.getLength(); j++) {
					de.append(j > 0 ? "; " : "").append(l.item(j).getTextContent().trim());
				}
				wos.setDE(de.toString());
				records.add(wos);
				// A repeated identifier replaces the earlier map entry, but both records are still
				// written.
				byId.put(id, wos);
				list.append(i + 1).append(". ").append(text(e, "dc:title")).append(" (").append(wos.toCW()).append(")\n");
			}
			// a relation names a cited record by its identifier; those outside the answer stay as they are
			for (int i = 0; i < rs.getLength(); i++) {
				NodeList l = ((Element) rs.item(i)).getElementsByTagName("dc:relation");
				for (int j = 0; j < l.getLength(); j++) {
					ISIExportRec cited = byId.get(l.item(j).getTextContent().trim());
					// Unlike a resolved relation, the raw identifier text is kept as the reference
					// entry.
					records.get(i).CR2.add(cited != null ? cited.toCW() : l.item(j).getTextContent().trim());
				}
			}
			// One file is rewritten on each search: every record in answer order, with no per-year
			// split and no header or EF lines.
			File f = new File(info.getDataHomePath(), "download.txt");
			try (FileWriter w = new FileWriter(f)) {
				for (ISIExportRec r : records) {
					w.write(r.toString());
				}
			}
			show(list + "" + records.size() + " records saved in " + f + "\n");
		} catch (Exception e) {
			// Any failure, including a timeout or a parse error, ends the search here; the file
			// may be missing or unwritten.
			show("Error: " + e + "\n");
		}
	}

	private void show(String text) {
		// search runs on a worker thread, so the append is queued to the event thread.
		SwingUtilities.invokeLater(() -> results.append(text));
	}

	/**
	 * Returns the first matching descendant, trimmed and with whitespace collapsed, or "" when the
	 * tag is absent.
	 */
	private static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim().replaceAll("\\s+", " ");
	}
}
