/*
 * Builds one record per article in a first pass over the parsed XML, keeping each in both the
 * ordered list and an id map. A second pass over the same article list then turns each reference
 * id into the cited form of the record it names. This works because records.get(i) is the record
 * of article i. The map is complete before any reference is looked up, so a reference to a later
 * article still resolves. The records are then saved by year next to the XML file.
 */
package edu.rendanor.solvenor.contests;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.data.isi.ISIExportRec;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * InfoVis XML -> WoS: reads the InfoVis contest data set, infovis.xml in the working folder, and
 * writes its articles there in the ISI export format (download&lt;PY&gt;.txt). An article:
 *
 * <pre>
 * &lt;article id="a2"&gt;&lt;title&gt;...&lt;/title&gt;&lt;year&gt;2001&lt;/year&gt;&lt;conference&gt;IEEE InfoVis&lt;/conference&gt;
 *   &lt;pages&gt;7-14&lt;/pages&gt;&lt;authors&gt;&lt;author&gt;Card, Stuart K.&lt;/author&gt;&lt;/authors&gt;
 *   &lt;abstract&gt;...&lt;/abstract&gt;&lt;keywords&gt;&lt;keyword&gt;...&lt;/keyword&gt;&lt;/keywords&gt;
 *   &lt;references&gt;&lt;reference&gt;a1&lt;/reference&gt;&lt;/references&gt;&lt;/article&gt;
 * </pre>
 *
 * A reference names another article of the set by its id and becomes that article's cited form.
 */
public class InfoVisContest {

	/**
	 * Index i holds the record of the i-th article element; the reference pass depends on this
	 * alignment.
	 */
	Vector<ISIExportRec> records = new Vector<ISIExportRec>();

	public InfoVisContest() {
		this(new File(System.getProperty("user.dir"), "infovis.xml"));
	}

	InfoVisContest(File xml) {
		try {
			NodeList articles = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
					.getElementsByTagName("article");
			// Keyed by the raw id attribute; a duplicate id replaces the earlier entry, so
			// references resolve to the later article while both stay in records.
			Map<String, ISIExportRec> byId = new HashMap<String, ISIExportRec>();
			for (int i = 0; i < articles.getLength(); i++) {
				Element a = (Element) articles.item(i);
				ISIExportRec wos = new ISIExportRec();
				wos.setUT("INFOVIS:" + a.getAttribute("id"));
				wos.setTI(text(a, "title"));
				wos.setPY(text(a, "year"));
				wos.setSO(text(a, "conference").toUpperCase());
				// Keeps the first page only, e.g. "7-14" gives "7"; text without a dash is kept
				// whole, and a missing pages tag gives "".
				wos.setPG(text(a, "pages").split("-")[0]);
				wos.setAB(text(a, "abstract"));
				NodeList authors = a.getElementsByTagName("author");
				for (int j = 0; j < authors.getLength(); j++) {
					wos.addAuthor(new Author(authors.item(j).getTextContent().trim()));
				}
				NodeList keywords = a.getElementsByTagName("keyword");
				StringBuffer de = new StringBuffer();
				for (int j = 0; j < keywords.getLength(); j++) {
					de.append(j > 0 ? "; " : "").append(keywords.item(j).getTextContent().trim());
				}
				wos.setDE(de.toString());
				byId.put(a.getAttribute("id"), wos);
				records.add(wos);
			}
			// Walks the same NodeList in the same order as the first loop, so records.get(i) is
			// the citing article.
			for (int i = 0; i < articles.getLength(); i++) {
				NodeList refs = ((Element) articles.item(i)).getElementsByTagName("reference");
				for (int j = 0; j < refs.getLength(); j++) {
					ISIExportRec cited = byId.get(refs.item(j).getTextContent().trim());
					// An id that names no article of the set is dropped, not kept as text.
					if (cited != null) {
						// VL is never set here, so the form has an empty volume, e.g. "..., 2001,
						// IEEE INFOVIS, V, P7".
						records.get(i).CR2.add(cited.toCW().toUpperCase());
					}
				}
			}
			// getAbsoluteFile makes the parent folder known even when xml was given as a bare
			// relative name.
			ISIExportRec.save(xml.getAbsoluteFile().getParentFile(), records);
		} catch (Exception e) {
			// Any parse or write failure ends the conversion with one message; nothing built so
			// far is saved.
			System.err.println("InfoVisContest: " + xml + ": " + e.getMessage());
		}
	}

	/**
	 * First descendant with the tag, trimmed and with whitespace runs collapsed; a missing tag
	 * yields "" so callers never get null.
	 */
	private static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim().replaceAll("\\s+", " ");
	}
}
