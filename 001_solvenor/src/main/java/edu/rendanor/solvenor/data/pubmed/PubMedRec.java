package edu.rendanor.solvenor.data.pubmed;

/**
 * The fields of one PubMed article as PubMedSearch reads them: first author, title, year, volume,
 * pages and abstract.
 */
public class PubMedRec {

	String PubMedId;
	String Author;
	String title;
	/**
	 * Only PubMedId is set here; the other fields start null, Year at 0.
	 */
	int Year;
	String Volume;
	String Page;
	String Abstract;

	public PubMedRec(String PubMedId) {
		this.PubMedId = PubMedId;
	}
}
