/*
 * Parses one XML file into a DOM tree, turns each REC element into an ISIExportRec through
 * convert, and hands the whole list to ISIExportRec.save for the file's folder. The helpers first,
 * text and join search descendants at any depth and give null or an empty string when a tag is
 * absent. Any failure while parsing or saving is printed with the file name, and nothing is
 * written then.
 */
package edu.rendanor.solvenor.parsers;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.data.isi.ISIExportRec;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ISI-XML -> WoS: reads Web of Science records in XML (REC elements) through DOM and writes them
 * in the ISI export format, download&lt;PY&gt;.txt beside the XML file. Read from each REC:
 * ut, item_title, source_title, bib_issue (year, vol), bib_pages (begin), authors
 * (primaryauthor, author), keywords, keywords_plus, abstract, rs_address and refs/ref
 * (cited_author, year, cited_work, volume, page).
 */
public class XML2WOSdom {

	Vector<ISIExportRec> records = new Vector<ISIExportRec>();

	public XML2WOSdom(String filename) {
		File f = new File(filename);
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
			NodeList recs = doc.getElementsByTagName("REC");
			for (int i = 0; i < recs.getLength(); i++) {
				records.add(convert((Element) recs.item(i)));
			}
			// The absolute form is taken first, as a bare name such as "recs.xml" has no parent
			// and getParentFile would give null.
			ISIExportRec.save(f.getAbsoluteFile().getParentFile(), records);
		} catch (Exception e) {
			System.err.println("XML2WOSdom: " + filename + ": " + e.getMessage());
		}
	}

	private static ISIExportRec convert(Element rec) {
		ISIExportRec wos = new ISIExportRec();
		wos.setUT(text(rec, "ut"));
		wos.setTI(text(rec, "item_title"));
		wos.setSO(text(rec, "source_title"));
		wos.setAB(text(rec, "abstract"));
		Element issue = first(rec, "bib_issue");
		if (issue != null) {
			wos.setPY(issue.getAttribute("year"));
			wos.setVL(issue.getAttribute("vol"));
		}
		Element pages = first(rec, "bib_pages");
		if (pages != null) {
			wos.setPG(pages.getAttribute("begin"));
		}
		// All descendants in document order, so primaryauthor and author names are added in the
		// order they appear in the record.
		NodeList authors = rec.getElementsByTagName("*");
		for (int i = 0; i < authors.getLength(); i++) {
			String name = authors.item(i).getNodeName();
			if (name.equals("primaryauthor") || name.equals("author")) {
				// "Boyack, KW" -> "Boyack, K W", so that Author keeps both initials
				String[] n = authors.item(i).getTextContent().trim().split(", ");
				// Only a name split into exactly two parts whose second part is all capitals is
				// spread out; "Boyack, Kevin" or a name without ", " stays as written.
				if (n.length == 2 && n[1].matches("[A-Z]+")) {
					n[1] = String.join(" ", n[1].split(""));
				}
				wos.addAuthor(new Author(String.join(", ", n)));
			}
		}
		wos.setDE(join(first(rec, "keywords")));
		wos.setID(join(first(rec, "keywords_plus")));
		wos.setC1(join(rec.getElementsByTagName("rs_address")));
		NodeList refs = rec.getElementsByTagName("ref");
		for (int i = 0; i < refs.getLength(); i++) {
			Element r = (Element) refs.item(i);
			// An attribute missing from a ref reads as an empty string, so such a reference still
			// gets its V and P prefixes with nothing after them.
			wos.CR2.add(r.getAttribute("cited_author") + ", " + r.getAttribute("year") + ", " + r.getAttribute("cited_work")
					+ ", V" + r.getAttribute("volume") + ", P" + r.getAttribute("page"));
		}
		return wos;
	}

	private static Element first(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() == 0 ? null : (Element) l.item(0);
	}

	private static String text(Element e, String tag) {
		Element t = first(e, tag);
		// Runs of spaces, tabs and line breaks inside the element's text collapse to a single
		// space.
		return t == null ? "" : t.getTextContent().trim().replaceAll("\\s+", " ");
	}

	private static String join(Element list) {
		return list == null ? "" : join(list.getElementsByTagName("keyword"));
	}

	private static String join(NodeList items) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < items.getLength(); i++) {
			buf.append(i > 0 ? "; " : "").append(items.item(i).getTextContent().trim());
		}
		return buf.toString();
	}
}
