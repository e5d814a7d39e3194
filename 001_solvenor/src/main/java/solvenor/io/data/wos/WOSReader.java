/*
 * Collects Web of Science records from export files into one vector. The constructor picks the
 * files and calls read on each in name order. read scans the lines and keeps the current tag
 * across indented continuation lines. It fills a WOSRec field by field and adds it to records only
 * at ER, and only if the record has a publication year. getRecords returns that same vector.
 */
package solvenor.io.data.wos;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Vector;

/**
 * Reads the Web of Science export files download*.txt of a folder (or one such file). A field
 * starts with its two-letter tag and a space; continuation lines are indented. PT opens a
 * record, ER closes it. A record without a four-digit PY, or one the file ends inside, is
 * skipped with a message.
 */
public class WOSReader {

	Vector<WOSRec> records = new Vector<WOSRec>();

	public WOSReader(String dataPath) {
		File path = new File(dataPath);
		// Given a folder, only files whose names start with "download" and end with ".txt" are
		// read; any other path is read as one file.
		File[] files = path.isDirectory()
				? path.listFiles((dir, name) -> name.startsWith("download") && name.endsWith(".txt"))
				: new File[] { path };
		// listFiles gives null when the folder cannot be listed.
		if (files == null) {
			System.err.println("WOSReader: no folder " + dataPath);
			return;
		}
		// Names sort by character, so download10.txt comes before download2.txt.
		Arrays.sort(files);
		for (File f : files) {
			try {
				read(f);
			} catch (IOException e) {
				// A failing file is reported and the rest are still read; records it completed
				// before the failure stay in the list.
				System.err.println("WOSReader: " + f + ": " + e.getMessage());
			}
		}
	}

	public Vector<WOSRec> getRecords() {
		return records;
	}

	private void read(File f) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
		try {
			WOSRec r = null;
			String tag = null;
			StringBuffer de = null, id = null;
			String py = null, pd = null, bp = null;
			int n = 0;
			String line;
			while ((line = br.readLine()) != null) {
				if (line.trim().length() == 0) {
					continue;
				}
				String value;
				// An indented line continues the previous tag, so each further CR line becomes its
				// own CitedRef and each further AU line its own author.
				if (line.startsWith("   ")) {
					value = line.trim();
				} else {
					// The tag is the first two characters, and the value starts after the
					// separating space at index 3.
					tag = line.length() >= 2 ? line.substring(0, 2) : line;
					value = line.length() > 3 ? line.substring(3).trim() : "";
				}
				if (tag.equals("PT")) {
					r = new WOSRec();
					de = new StringBuffer();
					id = new StringBuffer();
					// Per-record holders are reset at each PT, and n counts PT lines so that
					// messages can name the record.
					py = pd = bp = null;
					n++;
				} else if (r == null) {
					// Lines before the first PT, or between an ER and the next PT, are ignored.
					continue;
				} else if (tag.equals("AU")) {
					Author a = new Author(value);
					a.setPosition(r.authors.size() + 1);
					r.authors.add(a);
				} else if (tag.equals("TI")) {
					r.title = (r.title + " " + value).trim();
				} else if (tag.equals("SO")) {
					r.source = (r.source + " " + value).trim();
				} else if (tag.equals("AB")) {
					r.summary = (r.summary + " " + value).trim();
				} else if (tag.equals("C1")) {
					r.c1 = (r.c1 + " " + value).trim();
				} else if (tag.equals("DE")) {
					de.append(" ").append(value);
				} else if (tag.equals("ID")) {
					id.append(" ").append(value);
				} else if (tag.equals("CR")) {
					r.citedRefs.add(new CitedRef(value));
				} else if (tag.equals("UT")) {
					r.uid = value;
				} else if (tag.equals("VL")) {
					r.vl = value;
				} else if (tag.equals("BP")) {
					bp = value;
				} else if (tag.equals("PG")) {
					r.pg = value;
				} else if (tag.equals("PY")) {
					py = value;
				} else if (tag.equals("PD")) {
					pd = value;
				} else if (tag.equals("TC") && value.matches("\\d+")) {
					// A TC value that is not all digits leaves the count unchanged.
					r.tc = Integer.parseInt(value);
				} else if (tag.equals("ER")) {
					if (py == null || !py.matches("\\d{4}")) {
						System.err.println("WOSReader: " + f.getName() + ", record " + n + ": no publication year, skipped");
					} else {
						if (bp != null) {
							// The beginning page, when present, replaces the PG value.
							r.pg = bp;
						}
						r.pdate = new PDate();
						r.pdate.setYear(py);
						if (pd != null) {
							// A PD such as "JUN 15" sets month JUN and day 15; "JUN" alone sets
							// only the month.
							String[] md = pd.split("\\s+");
							if (md[0].matches("[A-Za-z]{3}.*")) {
								r.pdate.setMonth(md[0]);
							}
							if (md.length > 1 && md[1].matches("\\d+")) {
								r.pdate.setDate(md[1]);
							}
						}
						split(de, r.keywordDE);
						split(id, r.keywordID);
						records.add(r);
					}
					r = null;
				}
			}
			// A record left open at the end of the file is dropped with a message.
			if (r != null) {
				System.err.println("WOSReader: " + f.getName() + ", record " + n + ": no ER before the end, skipped");
			}
		} finally {
			br.close();
		}
	}

	private static void split(StringBuffer keywords, Vector<String> to) {
		// Semicolons separate keywords and empty pieces are dropped, so " a; b;; c" gives a, b and
		// c.
		for (String k : keywords.toString().split(";")) {
			if (k.trim().length() > 0) {
				to.add(k.trim());
			}
		}
	}
}
