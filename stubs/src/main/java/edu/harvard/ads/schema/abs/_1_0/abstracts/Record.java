// Stand-in for the outside class edu.harvard.ads.schema.abs._1_0.abstracts.Record, the record of
// the ADS abstracts XML schema (no registry serves it): a plain bean with the members that
// solvenor.io.data.ads (SDSS, ADSRec) and solvenor.io.database.Database call. Lists are live, as
// their callers add to them.
package edu.harvard.ads.schema.abs._1_0.abstracts;

import java.util.ArrayList;
import java.util.List;

public class Record {

	protected String bibcode;
	protected String title;
	protected List<String> author = new ArrayList<String>();
	protected String journal;
	protected String volume;
	protected String page;
	protected String pubdate;
	protected List<String> keyword = new ArrayList<String>();
	/**
	 * This starts as an empty string here, while a schema-generated bean leaves an unset abstract
	 * null.
	 */
	protected String _abstract = "";
	protected String citations;

	public String getBibcode() {
		return bibcode;
	}

	public void setBibcode(String value) {
		bibcode = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		title = value;
	}

	public List<String> getAuthor() {
		return author;
	}

	public String getJournal() {
		return journal;
	}

	public void setJournal(String value) {
		journal = value;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String value) {
		volume = value;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String value) {
		page = value;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String value) {
		pubdate = value;
	}

	public List<String> getKeyword() {
		return keyword;
	}

	public String getAbstract() {
		return _abstract;
	}

	public void setAbstract(String value) {
		_abstract = value;
	}

	public String getCitations() {
		return citations;
	}

	public void setCitations(String value) {
		citations = value;
	}
}
