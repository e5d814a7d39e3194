package edu.rendanor.solvenor.data.isi;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The affiliation of a record, from its C1 field: the institution and the country of the first
 * address whose country the gazetteer countries.txt (beside this class) places on the map.
 */
public class Affiliation {

	/**
	 * Loaded on the first locate() and kept. Keys are country names in upper case.
	 */
	static Map<String, double[]> gazetteer;

	String institution = "";
	String country;
	double latitude;
	double longitude;

	public Affiliation(String c1) {
		C1Parser p = new C1Parser(c1);
		// The first institution of the whole field. It stays when no address can be located.
		if (!p.getInstitutionsNames().isEmpty()) {
			institution = p.getInstitutionsNames().firstElement();
		}
		// Author lists go first, so their semicolons do not split addresses.
		for (String address : c1.replaceAll("\\[[^\\]]*\\]", "").split(";")) {
			C1Parser a = new C1Parser(address);
			for (String c : a.getCountryNames()) {
				double[] at = locate(c);
				if (at != null) {
					// Institution and country come from the same address. The first located
					// country ends the search, and later addresses are not looked at.
					institution = a.getInstitutionsNames().firstElement();
					country = c;
					latitude = at[0];
					longitude = at[1];
					return;
				}
			}
		}
	}

	/** Latitude and longitude of a country as C1 names it, or null when the gazetteer lacks it. */
	public static synchronized double[] locate(String country) {
		// After a read error the map keeps what was read so far and is not loaded again.
		if (gazetteer == null) {
			gazetteer = new HashMap<String, double[]>();
			try (BufferedReader br = new BufferedReader(new InputStreamReader(
					Affiliation.class.getResourceAsStream("countries.txt"), "UTF-8"))) {
				String line;
				while ((line = br.readLine()) != null) {
					String[] f = line.split("\t");
					// A line is name, latitude and longitude separated by tabs. Lines starting
					// with # and lines with other field counts are skipped.
					if (f.length == 3 && !line.startsWith("#")) {
						gazetteer.put(f[0].toUpperCase(), new double[] { Double.parseDouble(f[1]), Double.parseDouble(f[2]) });
					}
				}
			} catch (IOException e) {
				System.err.println("Affiliation: " + e.getMessage());
			}
		}
		// Case does not matter: "England" and "ENGLAND" find the same entry.
		return gazetteer.get(country.toUpperCase());
	}

	public boolean isLocated() {
		return country != null;
	}

	public String getInstitution() {
		return institution;
	}

	public String getCountry() {
		return country;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Writes homePath/affiliations.kml, one placemark for each located affiliation, named by its
	 * institution. Returns the file, or null when it cannot be written.
	 */
	public static File exportKML(String homePath, Vector<Affiliation> affiliations) {
		// Any earlier affiliations.kml in homePath is replaced.
		File f = new File(homePath, "affiliations.kml");
		StringBuffer buf = new StringBuffer();
		for (Affiliation a : affiliations) {
			if (a.isLocated()) {
				buf.append(placemark(a.institution, a.country, a.latitude, a.longitude));
			}
		}
		try {
			writeKML(f, "Affiliations", buf.toString());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Error: " + e.getMessage());
			return null;
		}
		System.err.println("Saved " + f);
		return f;
	}

	public static String placemark(String name, String description, double latitude, double longitude) {
		// KML wants longitude first, then latitude, then altitude.
		return "<Placemark><name>" + xml(name) + "</name><description>" + xml(description)
				+ "</description><Point><coordinates>" + longitude + "," + latitude + ",0</coordinates></Point></Placemark>\n";
	}

	public static void writeKML(File f, String name, String body) throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(f));
		bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document><name>"
				+ xml(name) + "</name>\n" + body + "</Document>\n</kml>\n");
		bw.close();
	}

	public static String xml(String s) {
		// & is replaced first, so the entities added for < and > are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
