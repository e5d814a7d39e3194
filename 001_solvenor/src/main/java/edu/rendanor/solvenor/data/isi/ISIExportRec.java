package edu.rendanor.solvenor.data.isi;

import edu.rendanor.solvenor.data.Author;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A record written in the ISI export format that SolveNor reads (download*.txt): the converters
 * fill it from other formats. CR2 holds the cited references, one entry a line.
 */
public class ISIExportRec {

	/**
	 * Every record is written as a journal article.
	 */
	String PT = "J";
	Vector<Author> authors = new Vector<Author>();
	String TI = "";
	String SO = "";
	/**
	 * These stay null until set and are then not written.
	 */
	String DE;
	String ID;
	String AB;
	String C1;
	String PY = "";
	String VL = "";
	String PG = "";
	String UT;
	/**
	 * Each entry is written by its toString, one cited reference a line.
	 */
	public Vector CR2 = new Vector();

	public void addAuthor(Author a) {
		authors.add(a);
	}

	public void setTI(String ti) {
		TI = ti;
	}

	public void setSO(String so) {
		SO = so;
	}

	public void setDE(String de) {
		DE = de;
	}

	public void setID(String id) {
		ID = id;
	}

	public void setAB(String ab) {
		AB = ab;
	}

	public void setC1(String c1) {
		C1 = c1;
	}

	public void setPY(String py) {
		PY = py;
	}


	public void setVL(String vl) {
		VL = vl;
	}

	public void setPG(String pg) {
		PG = pg;
	}

	public void setUT(String ut) {
		UT = ut;
	}

	/**
	 * The record as others cite it, in the key form SolveNor builds for a citing record: first
	 * author, year, source, V volume, P page, e.g. "Smith J, 2001, J DOC, V12, P34".
	 */
	public String toCW() {
		// Empty fields still keep their letters: a record of 2001 with no volume or page gives
		// "ANONYMOUS, 2001, SO, V, P".
		String au = authors.isEmpty() ? "ANONYMOUS" : authors.firstElement().toStringCitedFormat();
		return au + ", " + PY + ", " + SO + ", V" + VL + ", P" + PG;
	}

	/**
	 * The tagged lines of the record, in the order SolveNor reads them: TI, SO and NR are always
	 * written, since its reader looks for them to end the fields before.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer("PT " + PT + "\n");
		if (!authors.isEmpty()) {
			buf.append("AU ").append(Author.toStringCitingFormat(authors));
		}
		buf.append("TI ").append(TI).append("\nSO ").append(SO).append("\n");
		field(buf, "DE", DE);
		field(buf, "ID", ID);
		field(buf, "AB", AB);
		field(buf, "C1", C1);
		// Only the first reference carries the CR tag; the following ones are indented by three
		// spaces.
		for (int i = 0; i < CR2.size(); i++) {
			buf.append(i == 0 ? "CR " : "   ").append(CR2.elementAt(i)).append("\n");
		}
		// Written even with no references, as "NR 0".
		buf.append("NR ").append(CR2.size()).append("\n");
		buf.append("PY ").append(PY).append("\n");
		field(buf, "VL", VL);
		field(buf, "PG", PG);
		field(buf, "UT", UT);
		return buf.append("ER\n\n").toString();
	}

	private static void field(StringBuffer buf, String tag, String value) {
		if (value != null && value.length() > 0) {
			// A value that is null or empty gives no line. Line breaks inside a value become
			// spaces.
			buf.append(tag).append(" ").append(value.replaceAll("\\s+", " ").trim()).append("\n");
		}
	}

	/** Reads one input file of a converter into its records. */
	public interface InputReader {
		void read(File f) throws IOException;
	}

	/**
	 * Reads the files &lt;prefix&gt;*.txt of dir in name order with reader, which fills records, and
	 * saves the records into dir; converter names the converter in its messages.
	 */
	public static void convert(File dir, String prefix, String converter, InputReader reader,
			Collection<ISIExportRec> records) {
		// listFiles gives null when dir is not a readable folder.
		File[] files = dir.listFiles((d, name) -> name.startsWith(prefix) && name.endsWith(".txt"));
		if (files == null || files.length == 0) {
			System.err.println(converter + ": no " + prefix + "*.txt in " + dir);
			return;
		}
		// listFiles has no set order, so sorting gives the name order.
		Arrays.sort(files);
		// An error on any file stops the reading, and nothing is saved.
		try {
			for (File f : files) {
				reader.read(f);
			}
			save(dir, records);
		} catch (IOException e) {
			System.err.println(converter + ": " + e.getMessage());
		}
	}

	/**
	 * Writes the records into dir, one file download&lt;PY&gt;.txt a publication year, the
	 * names SolveNor reads years from. Records without a four-digit PY are left out. Returns the
	 * number written.
	 */
	public static int save(File dir, Collection<ISIExportRec> records) throws IOException {
		// Sorted by year, so the files are written in year order. Each file starts with the FN and
		// VR lines and ends with EF.
		Map<String, StringBuffer> years = new TreeMap<String, StringBuffer>();
		int n = 0;
		for (ISIExportRec r : records) {
			if (!r.PY.matches("\\d{4}")) {
				System.err.println("Skipped, no publication year: " + r.TI);
				continue;
			}
			years.computeIfAbsent(r.PY, y -> new StringBuffer("FN ISI Export Format\nVR 1.0\n")).append(r);
			n++;
		}
		for (Map.Entry<String, StringBuffer> e : years.entrySet()) {
			// An existing download<year>.txt is replaced.
			BufferedWriter bw = new BufferedWriter(new FileWriter(new File(dir, "download" + e.getKey() + ".txt")));
			bw.write(e.getValue().append("EF\n").toString());
			bw.close();
		}
		System.err.println("Saved " + n + " records in " + dir);
		return n;
	}
}
