package edu.rendanor.solvenor.parsers;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.data.isi.ISIExportRec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * PILOT -> WoS: reads records exported from the PILOTS database as PILOT*.txt in the working
 * folder and writes them there in the ISI export format (download&lt;PY&gt;.txt). A record
 * starts with "Record n of m"; a field is "XX: value", continued on indented lines:
 *
 * <pre>
 * Record 1 of 2
 * TI: Posttraumatic stress in veterans
 * AU: Smith, John A; Doe, Jane
 * AF: Boston Univ, Boston, MA 02118 USA
 * SO: Journal of Traumatic Stress, vol. 17, no. 2, pp. 123-130, 2004
 * PY: 2004
 * AB: ...
 * DE: *Posttraumatic Stress Disorder; Veterans
 * AN: 26001
 * </pre>
 */
public class PILOT2WOS {

	/**
	 * Every record read from every file, in the order met; handed to convert together with read.
	 */
	Vector<ISIExportRec> records = new Vector<ISIExportRec>();

	public PILOT2WOS() {
		this(new File(System.getProperty("user.dir")));
	}

	PILOT2WOS(File dir) {
		ISIExportRec.convert(dir, "PILOT", "PILOT2WOS", this::read, records);
	}

	/**
	 * A field is stored only when the next field, the next record header or the end of file is
	 * reached, as indented lines may still extend it. Lines before the first "Record " line are
	 * ignored, since wos is still null.
	 */
	private void read(File f) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(f));
		ISIExportRec wos = null;
		String tag = null;
		StringBuffer value = new StringBuffer();
		String line;
		while ((line = br.readLine()) != null) {
			if (line.startsWith("Record ")) {
				// Stores the last field of the previous record; put ignores the call before the
				// first record.
				put(wos, tag, value.toString());
				wos = new ISIExportRec();
				records.add(wos);
				// No field is open until the next tag, so indented lines here are dropped.
				tag = null;
			} else if (wos != null && line.matches("[A-Z][A-Z0-9]:.*")) {
				put(wos, tag, value.toString());
				// The tag is the two characters before the colon; the value starts at index 3,
				// after "XX:".
				tag = line.substring(0, 2);
				value = new StringBuffer(line.substring(3).trim());
			} else if (wos != null && tag != null && line.trim().length() > 0) {
				value.append(" ").append(line.trim());
			}
		}
		// The last field of the file has no following line to store it.
		put(wos, tag, value.toString());
		br.close();
	}

	private static void put(ISIExportRec wos, String tag, String value) {
		if (wos == null || tag == null) {
			return;
		}
		if (tag.equals("TI")) {
			wos.setTI(value);
		} else if (tag.equals("AU")) {
			for (String a : value.split(";")) {
				if (a.trim().length() > 0) {
					wos.addAuthor(new Author(a.trim()));
				}
			}
		} else if (tag.equals("AF")) {
			wos.setC1(value);
		} else if (tag.equals("SO")) {
			// The journal name is the first comma field: "vol. 17" gives VL 17 and "pp. 123-130"
			// gives PG 123. Other parts, such as the issue or the year, are skipped.
			String[] f = value.split(",");
			wos.setSO(f[0].trim().toUpperCase());
			for (int i = 1; i < f.length; i++) {
				String s = f[i].trim();
				if (s.startsWith("vol.")) {
					wos.setVL(s.substring(4).trim());
				} else if (s.startsWith("pp.")) {
					wos.setPG(s.substring(3).trim().split("-")[0]);
				}
			}
		} else if (tag.equals("PY")) {
			// Only the first four characters are kept, e.g. "2004 Spring" becomes "2004".
			wos.setPY(value.length() >= 4 ? value.substring(0, 4) : value);
		} else if (tag.equals("AB")) {
			wos.setAB(value);
		} else if (tag.equals("DE")) {
			// Asterisks are dropped: "*Posttraumatic Stress Disorder" becomes "Posttraumatic
			// Stress Disorder".
			wos.setDE(value.replace("*", ""));
		} else if (tag.equals("AN")) {
			// AN 26001 becomes UT "PILOTS:26001".
			wos.setUT("PILOTS:" + value);
		}
	}
}
