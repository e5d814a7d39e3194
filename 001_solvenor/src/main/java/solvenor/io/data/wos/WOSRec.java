package solvenor.io.data.wos;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;

import edu.rendanor.solvenor.terms.TaggerFactory;
import edu.rendanor.solvenor.terms.Terms;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A Web of Science record as WOSReader reads it from an export file: UT, AU, TI, SO, VL, BP or PG,
 * PY and PD, TC, AB, DE, ID, C1 and CR. Text fields start empty, never null.
 */
public class WOSRec {

	/** Tags nouns, plural nouns and proper nouns for the phrase patterns of Terms. */
	static final String NOUN_TAG = "NN([SP]?)";

	/**
	 * uid, project, vl, pg and pdate stay null until set; toISIExportFormat then leaves out their
	 * UT, VL, PG and PY lines.
	 */
	String uid;
	String project;
	String title = "";
	String summary = "";
	String source = "";
	String vl;
	String pg;
	String c1 = "";
	int tc;
	PDate pdate;
	Vector<Author> authors = new Vector<Author>();
	Vector<String> keywordDE = new Vector<String>();
	Vector<String> keywordID = new Vector<String>();
	Vector<CitedRef> citedRefs = new Vector<CitedRef>();

	public String getUID() {
		return uid;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSource() {
		return source;
	}

	public String getVL() {
		return vl;
	}

	public String getPG() {
		return pg;
	}

	/** The C1 addresses, "" when the record has none. */
	public String getC1() {
		return c1;
	}

	public int getTC() {
		return tc;
	}

	public PDate getPDate() {
		return pdate;
	}

	public void setPDate(PDate pdate) {
		this.pdate = pdate;
	}

	public Vector<Author> getAuthors() {
		return authors;
	}

	/** The first AU entry, or an author without names when the record has none. */
	public Author getFirstAuthor() {
		return authors.isEmpty() ? new Author() : authors.firstElement();
	}

	public Vector<String> getKeywordDE() {
		return keywordDE;
	}

	public Vector<String> getKeywordID() {
		return keywordID;
	}

	public Vector<CitedRef> getCitedRefs() {
		return citedRefs;
	}

	public Map<String, Integer> extractTitlePhrases(MaxentTagger tagger, int min, int max) {
		return extractPhrases(tagger, title, min, max);
	}

	public Map<String, Integer> extractSummaryPhrases(MaxentTagger tagger, int min, int max) {
		return extractPhrases(tagger, summary, min, max);
	}

	/**
	 * Noun phrases of min to max nouns in the text, with their counts, tagged by the tagger that
	 * all records share. Empty when the tagger model cannot be read.
	 */
	public Map<String, Integer> extractPhrasesFaster(String text, int min, int max) {
		MaxentTagger tagger = TaggerFactory.getMaxentTagger();
		// With no tagger model this returns a new empty map instead of failing, so callers can
		// iterate the result either way.
		return tagger == null ? new HashMap<String, Integer>() : extractPhrases(tagger, text, min, max);
	}

	/**
	 * Shared by the title, summary and shared-tagger forms; min and max go to Terms unchanged,
	 * together with NOUN_TAG.
	 */
	static Map<String, Integer> extractPhrases(MaxentTagger tagger, String text, int min, int max) {
		Terms terms = new Terms(min, max, NOUN_TAG);
		// Null or blank text yields the empty map of a fresh Terms, without calling the tagger.
		if (text != null && text.trim().length() > 0) {
			terms.extractPhrases(tagger.tagString(text) + " ");
		}
		return terms.getMap();
	}

	/** The record in the tagged lines of an export file, ending with ER. */
	public String toISIExportFormat() {
		StringBuffer buf = new StringBuffer("PT J\n");
		for (int i = 0; i < authors.size(); i++) {
			// Only the first author carries the AU tag; later ones are continuation lines of three
			// spaces. CR below follows the same rule.
			buf.append(i == 0 ? "AU " : "   ").append(authors.elementAt(i)).append("\n");
		}
		// TI and SO are always written, even when empty, unlike the optional fields below.
		buf.append("TI ").append(title).append("\nSO ").append(source).append("\n");
		// No keywords join to "", so field drops the DE or ID line altogether.
		field(buf, "DE", String.join("; ", keywordDE));
		field(buf, "ID", String.join("; ", keywordID));
		field(buf, "AB", summary);
		field(buf, "C1", c1);
		for (int i = 0; i < citedRefs.size(); i++) {
			buf.append(i == 0 ? "CR " : "   ").append(citedRefs.elementAt(i).getRef()).append("\n");
		}
		// NR is the number of cited references held, not a stored value; NR and TC are written
		// even when 0.
		buf.append("NR ").append(citedRefs.size()).append("\nTC ").append(tc).append("\n");
		if (pdate != null) {
			buf.append("PY ").append(pdate.getYear()).append("\n");
		}
		field(buf, "VL", vl);
		field(buf, "PG", pg);
		field(buf, "UT", uid);
		return buf.append("ER\n").toString();
	}

	/**
	 * Null and empty values write nothing, so no tag is left without a value.
	 */
	private static void field(StringBuffer buf, String tag, String value) {
		if (value != null && value.length() > 0) {
			buf.append(tag).append(" ").append(value).append("\n");
		}
	}
}
