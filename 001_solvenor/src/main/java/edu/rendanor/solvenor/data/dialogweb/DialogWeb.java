package edu.rendanor.solvenor.data.dialogweb;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.data.isi.ISIExportRec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * DialogWeb -> WoS: reads the full records saved from DialogWeb as DialogWeb*.txt in the working
 * folder and writes them there in the ISI export format (download&lt;PY&gt;.txt). A record
 * starts with its number line (such as 1/9/1); its fields are "Label: value", continued on
 * indented lines:
 *
 * <pre>
 * 13548220   Genuine Article#: 912AB   Number of References: 2
 * Title: Mapping the backbone of science
 * Author(s): Boyack KW; Klavans R
 * Corporate Source: Sandia Natl Labs, Albuquerque, NM 87185 USA
 * Journal: SCIENTOMETRICS, 2005, V64, N3 (SEP), P351-374
 * Abstract: ...
 * Descriptors--Author Keywords: science map; journals
 * Identifiers--KeyWord Plus(R): CITATION; CO-CITATION
 * Cited References:
 *   SMALL H, 1973, V24, P265, J AM SOC INFORM SCI
 * </pre>
 *
 * Cited references come as author, year, volume, page, source and go out in the WoS order.
 */
public class DialogWeb {

	/**
	 * The records of all input files, in file name order.
	 */
	Vector<ISIExportRec> records = new Vector<ISIExportRec>();

	public DialogWeb() {
		this(new File(System.getProperty("user.dir")));
	}

	DialogWeb(File dir) {
		ISIExportRec.convert(dir, "DialogWeb", "DialogWeb", this::read, records);
	}

	private void read(File f) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(f));
		ISIExportRec wos = null;
		String label = null;
		StringBuffer value = new StringBuffer();
		String line;
		while ((line = br.readLine()) != null) {
			// A number line such as "1/9/1" starts a record. The field still pending belongs to
			// the previous record, so it is stored first.
			if (line.trim().matches("\\d+/\\d+/\\d+")) {
				put(wos, label, value.toString());
				wos = new ISIExportRec();
				records.add(wos);
				label = null;
			} else if (wos == null || line.trim().length() == 0) {
				continue;
			} else if (line.matches("\\d+\\s+Genuine Article#.*")) {
				wos.setUT("DIALOG:" + line.split("\\s+")[0]);
			} else if (!line.startsWith(" ") && line.matches("[A-Z][\\w()\\-\\s]*:.*")) {
				put(wos, label, value.toString());
				int colon = line.indexOf(':');
				label = line.substring(0, colon);
				value = new StringBuffer(line.substring(colon + 1).trim());
			} else if (label != null) {
				// Cited references are joined by line breaks so put() can split them one by one.
				// Other fields are joined by a space.
				value.append(label.equals("Cited References") ? "\n" : " ").append(line.trim());
			}
		}
		// Stores the last field of the file.
		put(wos, label, value.toString());
		br.close();
	}

	private static void put(ISIExportRec wos, String label, String value) {
		if (wos == null || label == null) {
			return;
		}
		value = value.trim();
		if (label.equals("Title")) {
			wos.setTI(value);
		} else if (label.equals("Author(s)")) {
			for (String a : value.split(";")) {
				// "Boyack KW" -> "Boyack, K W", which Author reads as last name and initials
				String[] n = a.replace("(REPRINT)", "").trim().split("\\s+");
				if (n[0].length() > 0) {
					// Only the first two words are read. A name alone gives "Name, " with no
					// initials.
					wos.addAuthor(new Author(n[0] + ", " + (n.length > 1 ? String.join(" ", n[1].split("")) : "")));
				}
			}
		} else if (label.equals("Corporate Source")) {
			wos.setC1(value);
		} else if (label.equals("Journal")) {
			// "SCIENTOMETRICS, 2005, V64, N3 (SEP), P351-374" gives SO SCIENTOMETRICS, PY 2005, VL
			// 64 and PG 351. The issue part is ignored.
			String[] f = value.split(",");
			wos.setSO(f[0].trim());
			for (int i = 1; i < f.length; i++) {
				String s = f[i].trim();
				if (s.matches("\\d{4}")) {
					wos.setPY(s);
				} else if (s.matches("V\\S+")) {
					wos.setVL(s.substring(1));
				} else if (s.matches("P\\d.*")) {
					wos.setPG(s.substring(1).split("-")[0]);
				}
			}
		} else if (label.equals("Abstract")) {
			wos.setAB(value);
		} else if (label.startsWith("Descriptors")) {
			wos.setDE(value);
		} else if (label.startsWith("Identifiers")) {
			wos.setID(value);
		} else if (label.equals("Cited References")) {
			// "SMALL H, 1973, V24, P265, J AM SOC INFORM SCI" becomes "SMALL H, 1973, J AM SOC
			// INFORM SCI, V24, P265". A reference without exactly five fields is kept as it is.
			for (String r : value.split("\n")) {
				String[] f = r.split(",\\s*");
				if (f.length == 5) {
					wos.CR2.add(f[0] + ", " + f[1] + ", " + f[4] + ", " + f[2] + ", " + f[3]);
				} else if (r.trim().length() > 0) {
					wos.CR2.add(r.trim());
				}
			}
		}
	}
}
