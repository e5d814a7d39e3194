package solvenor.io.data.ads;

import solvenor.io.data.bib.PDate;

import edu.harvard.ads.schema.abs._1_0.abstracts.Record;

import java.util.List;

/**
 * The fields of an ADS abstract record as the articles table takes them: the publication date
 * ("Jun 2008") as year, month number and day, the citations as a number (0 when missing).
 */
public class ADSRec {

	Record r;
	PDate pdate;

	public ADSRec(Record r) {
		this.r = r;
		// A missing pubdate is passed on as an empty string, not null.
		pdate = new PDate(r.getPubdate() == null ? "" : r.getPubdate().trim());
	}

	/** The first author, or null when the record has none. */
	public String getFirstAuthor() {
		return r.getAuthor().isEmpty() ? null : r.getAuthor().get(0);
	}

	public String getTitle() {
		return r.getTitle() == null ? "" : r.getTitle();
	}

	public String getSource() {
		return r.getJournal();
	}

	public String getVolume() {
		return r.getVolume();
	}

	public String getPage() {
		return r.getPage();
	}

	public int getYear() {
		// A year that is not four digits gives 0.
		return pdate.getYear().matches("\\d{4}") ? pdate.getYearInt() : 0;
	}

	public int getMonth() {
		return pdate.getMonthInt();
	}

	public int getDate() {
		return pdate.getDateInt();
	}

	public int getCitations() {
		String c = r.getCitations();
		// Anything other than plain digits, including a missing value, counts as 0 citations.
		return c != null && c.trim().matches("\\d+") ? Integer.parseInt(c.trim()) : 0;
	}

	public List<String> getKeywordList() {
		return r.getKeyword();
	}
}
