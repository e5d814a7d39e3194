package solvenor.io.data.kml;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

import edu.rendanor.solvenor.data.isi.Affiliation;
import edu.rendanor.solvenor.data.isi.C1Parser;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Google Earth (KML): the coauthoring network of the countries in the C1 addresses of the
 * records in a folder of ISI export files. A placemark a country (with its number of records),
 * a line between two countries for each record they share; written to the folder as
 * coauthors.kml.
 */
public class Main {

	/** Asks for the folder of download*.txt files. */
	public Main() {
		JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
		fc.setDialogTitle("Select the folder of ISI export files");
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			// The folder constructor does the work. kml stays null when writing fails, and then no
			// message is shown.
			File f = new Main(fc.getSelectedFile()).kml;
			if (f != null) {
				JOptionPane.showMessageDialog(null, "Saved " + f);
			}
		}
	}

	File kml;

	Main(File dir) {
		// TreeMaps, so the placemarks and lines are written in alphabetical order.
		Map<String, Integer> records = new TreeMap<String, Integer>();
		Map<String, Integer> links = new TreeMap<String, Integer>();
		for (WOSRec r : new WOSReader(dir.getPath()).getRecords()) {
			Vector<String> countries = new Vector<String>();
			for (String c : new C1Parser(r.getC1()).getCountryNames()) {
				// Countries that locate cannot place are left out of both counts, so every key
				// used below has coordinates.
				if (Affiliation.locate(c) != null) {
					countries.add(c);
					records.merge(c, 1, Integer::sum);
				}
			}
			for (int i = 0; i < countries.size(); i++) {
				for (int j = i + 1; j < countries.size(); j++) {
					String a = countries.get(i), b = countries.get(j);
					// The pair key is in alphabetical order, so A-B and B-A add to one count; the
					// tab separates the two names again below.
					links.merge(a.compareTo(b) < 0 ? a + "\t" + b : b + "\t" + a, 1, Integer::sum);
				}
			}
		}
		StringBuffer body = new StringBuffer();
		for (Map.Entry<String, Integer> e : records.entrySet()) {
			double[] at = Affiliation.locate(e.getKey());
			body.append(Affiliation.placemark(e.getKey(), e.getValue() + " records", at[0], at[1]));
		}
		for (Map.Entry<String, Integer> e : links.entrySet()) {
			String[] ends = e.getKey().split("\t");
			double[] a = Affiliation.locate(ends[0]);
			double[] b = Affiliation.locate(ends[1]);
			body.append("<Placemark><name>").append(Affiliation.xml(ends[0] + " - " + ends[1]))
					.append("</name><description>").append(e.getValue()).append(" coauthored records</description>")
					.append("<LineString><tessellate>1</tessellate><coordinates>").append(a[1]).append(",").append(a[0])
					.append(",0 ").append(b[1]).append(",").append(b[0]).append(",0</coordinates></LineString></Placemark>\n");
		}
		File f = new File(dir, "coauthors.kml");
		try {
			Affiliation.writeKML(f, "Coauthoring network", body.toString());
			kml = f;
		} catch (IOException e) {
			System.err.println("Main: " + e.getMessage());
		}
	}
}
