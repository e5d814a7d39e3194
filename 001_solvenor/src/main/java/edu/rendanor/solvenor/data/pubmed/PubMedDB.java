package edu.rendanor.solvenor.data.pubmed;

/**
 * The store of PubMed records beside a search. PubMedSearch makes it without a connection
 * (false) and keeps its records in the ISI files it writes.
 */
public class PubMedDB {

	/**
	 * PubMedSearch passes false.
	 */
	boolean connected;

	public PubMedDB(boolean connect) {
		connected = connect;
	}
}
