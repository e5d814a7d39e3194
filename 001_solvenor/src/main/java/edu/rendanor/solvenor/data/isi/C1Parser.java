package edu.rendanor.solvenor.data.isi;

import java.util.Vector;

/**
 * Splits the C1 field of a Web of Science record into its addresses, such as "[Chen, C] Drexel
 * Univ, Coll Informat Sci, Philadelphia, PA 19104 USA; Univ Sheffield, Sheffield S10 2TN, S
 * Yorkshire, England". The bracketed author lists go; an address names its institution first
 * and its country last (US addresses end with a state, a ZIP code and USA).
 */
public class C1Parser {

	Vector<String> institutions = new Vector<String>();
	Vector<String> countries = new Vector<String>();

	public C1Parser(String c1) {
		// Author lists in brackets go first, so their commas and semicolons do not split
		// addresses.
		for (String address : c1.replaceAll("\\[[^\\]]*\\]", "").split(";")) {
			// A final period is dropped, so "England." gives the country "England".
			String[] parts = address.trim().replaceAll("\\.$", "").split(",");
			// An empty address, such as one after a final semicolon, adds nothing.
			if (parts[0].trim().length() == 0) {
				continue;
			}
			add(institutions, parts[0].trim());
			// An address without a comma gives an institution but no country.
			if (parts.length > 1) {
				String country = parts[parts.length - 1].trim();
				// "PA 19104 USA" gives "USA".
				if (country.endsWith(" USA")) {
					country = "USA";
				}
				add(countries, country);
			}
		}
	}

	private static void add(Vector<String> to, String s) {
		if (!to.contains(s)) {
			to.add(s);
		}
	}

	/** The countries of the addresses, each once, in the order they come. */
	public Vector<String> getCountryNames() {
		return countries;
	}

	/** The institutions (first part of each address), each once, in the order they come. */
	public Vector<String> getInstitutionsNames() {
		return institutions;
	}
}
