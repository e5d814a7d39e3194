/*
 * Builds a term-by-year count matrix, normally from a CSV of year, count and term rows, and
 * measures how word usage spreads and shifts across years. The constructor drives every step. It
 * fills termXyear and prints each year's Shannon entropy. It writes a GraphML network whose edges
 * carry the relative entropy between pairs of years, then writes per-term entropy and per-term
 * relative entropy CSVs into the input file's directory. Order matters: computeEntropy fills
 * termFreqSubtotal for each year, computeRelativeEntropy reads those subtotals and leaves their
 * sum in grand_total, and computeTermRelativeEntropy needs both.
 */
package solvenor.metrics;

import edu.rendanor.solvenor.io.filters.InputFilenameFilter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JFileChooser;

public class Entropy {
	/**
	 * Selects the CSV path; the other path counts terms from files listed under projectHome.
	 */
	boolean CSV_input = true;
	String projectHome = "C:\\+DATA\\Terrorism II 1990-2006\\Project\\keywords";

	Set<String> uniqueYearsSet;

	/**
	 * Maps each term to its counts, one slot per calendar year from min_year, so with min_year
	 * 1995 the year 1997 sits at index 2.
	 */
	Map<String, int[]> termXyear;
	/**
	 * Total count of all terms per year slot; computeEntropy writes it and both relative entropy
	 * methods read it.
	 */
	float[] termFreqSubtotal;
	/**
	 * Holds the year column count while the CSV is read, then the number of distinct years.
	 */
	int years;
	int max_year; 
	int min_year;
	File[] files;

	/**
	 * Sum of all year subtotals, left by the latest computeRelativeEntropy call.
	 */
	float grand_total = 0f;

	/**
	 * Parent directory of the input CSV; every output file is written there.
	 */
	String dir; 

	File keywordFile; // the CSV to read; null asks with a file dialog

	public Entropy() {
		this(null);
	}

	public Entropy(File keywordFile) {
		this.keywordFile = keywordFile;
		uniqueYearsSet = (Set<String>) new TreeSet<String>();
		this.termXyear = new TreeMap<String, int[]>();

		if (this.CSV_input) {
			buildTermYearMatrixCSV();
		} else {
			buildTermYearMatrix();

			System.err.println("\nProcessing " + this.files.length
					+ " files ......");
			int count = 0;
			for (File f : this.files) {
				count++;
				readFile(f);

				if (count % 10 == 0)
					System.err.print(count + "\t");
				if (count % 100 == 0)
					System.err.print("\n");
			}
		}

		// Sized for every calendar year in range, matching the count arrays; with an empty CSV
		// min_year stays above max_year and the size is negative.
		this.termFreqSubtotal = new float[max_year - min_year + 1];
		System.err.println("\n# unique terms = " + this.termXyear.size());

		System.err.println("\nYear\tEntropy");

		// The TreeSet yields year strings in ascending order, which for four-digit years is
		// numeric order.
		Iterator it = this.uniqueYearsSet.iterator();
		while (it.hasNext()) {
			String y = (String) it.next();
			int year = Integer.parseInt(y);
			// Besides returning H this stores the year's subtotal, so this loop must finish before
			// the relative entropy pass below reads those subtotals.
			float H = computeEntropy(year);

			System.err.println(y + "\t" + H);
		}

		System.err.println("\nYear\tRelative Entropy");
		it = this.uniqueYearsSet.iterator();

		Object[] years = this.uniqueYearsSet.toArray();
		File gml = new File(dir + File.separator + "KL-net.gml");
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buf.append("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n");
		buf.append("<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>\n");
		buf.append("<key id=\"year\" for=\"node\" attr.name=\"year\" attr.type=\"string\"/>\n");
		buf.append("<key id=\"weight\" for=\"edge\" attr.name=\"weight\" attr.type=\"float\"/>\n");
		buf.append("<key id=\"year\" for=\"edge\" attr.name=\"year\" attr.type=\"string\"/>\n");
		buf.append("<graph edgedefault=\"undirected\">\n");

		// Node ids start at 1, so years[i - 1] becomes node i; the edge ids below add 1 to match.
		for (int i = 1; i <= years.length; i++) {
			String y = (String) years[i - 1];
			buf.append("<node id=\"" + i + "\">\n");
			buf.append("  <data key=\"name\">" + y + "</data>\n");
			buf.append("  <data key=\"year\">" + y + "</data>\n");

			buf.append("</node>\n");
		}
		
		for (int i = 0; i < years.length; i++) {
			int y1 = Integer.parseInt((String) years[i]);
			
			// Every ordered pair gets an edge, self pairs included, so each pair appears in both
			// directions and a year compared with itself scores 0.
			for (int j = 0; j < years.length; j++) {
				int y2 =  Integer.parseInt((String) years[j]);
				float RE = computeRelativeEntropy(y1, y2);
				float RE2 = computeRelativeEntropy(y1, y2);
				float symmetricRE = (RE + RE2)/2f;
				buf.append("<edge source=\"" + (i+1) + "\" target=\"" + (j+1) + "\">\n");
				buf.append("  <data key=\"weight\">" + RE + "</data>\n");
				// The edge's year data is the target year y2.
				buf.append("  <data key=\"year\">" + y2 + "</data>\n");
				buf.append("</edge>\n");
				System.err.print(RE + "\t");
			}

			System.err.print("\n");
		}

		buf.append("</graph>\n");
		buf.append("</graphml>\n");

		try {
			FileWriter fw = new FileWriter(gml);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(buf.toString());
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();

			System.err
					.println("Network exported to file: " + gml.getAbsolutePath());
		} catch (IOException e) {
			// On a write failure the whole document goes to stderr instead.
			System.err.println(e.getMessage());
			System.err.println(buf.toString());
		}

		computeTermEntropy();
		computeTermRelativeEntropy();
	}

	public void computeTermEntropy() {
		int[] freq = null;

		File output = new File(this.dir + File.separator + "term-entropy.csv");
		try {
			FileWriter fw = new FileWriter(output);
			BufferedWriter bw = new BufferedWriter(fw);
			
			// With years 1995 to 1997 the header reads "TERM, Entropy, 1995,1996,1997,Subtotal".
			String header = "TERM, Entropy, ";

			// One column per calendar year from min_year to max_year, as the arrays have.
			for (int i = min_year; i <= max_year; i++) {
				header += i;
				if (i < max_year)
					header += ",";
			}
			bw.write(header + "," + "Subtotal" + "\n");
			
			Iterator it = this.termXyear.keySet().iterator();
			while (it.hasNext()) {
				String term = (String) it.next();

				freq = (int[]) this.termXyear.get(term);

				float h = 0f;
				float N = 0f;

				StringBuffer buf = new StringBuffer();

				// Zero counts are skipped, taking 0 log 0 as 0; empty years still get a 0 column.
				for (int Na : freq) {
					if (Na > 0) {
						h += (float) (Na * (Math.log(Na) / Math.log(2.0)));
						N += Na;
					}
					buf.append(Na + ",");
				}

				// H = log2(N) - (sum of n log2 n)/N, which equals -sum (n/N) log2(n/N); counts
				// [2,2] give 2 - 4/4 = 1 bit and [4,0] give 2 - 8/4 = 0. A term whose counts are
				// all zero gets NaN.
				h = (float) (Math.log(N) / Math.log(2.0)) - h / N;

				// buf already ends with a comma, so N lands in the Subtotal column.
				bw.write(term + "," + h + "," + buf.toString() + N + "\n");
			}

			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			System.err.println("Entropy 92:" + e.getMessage());
		}
	}

	public void computeTermRelativeEntropy() {
		float R = 0f;
		float p = 0f;
		float q = 0f;
		float Na = 0f;
		float Nb = 0f;

		int[] freq = null;

		File output = new File(this.dir + File.separator + "relative-term-entropy.csv");
		try {
			FileWriter fw = new FileWriter(output);
			BufferedWriter bw = new BufferedWriter(fw);
			String header = "TERM, K-L, ";

			for (int i = min_year; i <= max_year; i++) {
				header += i;
				if (i < max_year)
					header += ",";
			}
			bw.write(header + "," + "Subtotal" + "\n");			
			
			Iterator it = this.termXyear.keySet().iterator();
			while (it.hasNext()) {
				String term = (String) it.next();

				freq = (int[]) this.termXyear.get(term);
				R = 0f;
				Na = 0f;
				StringBuffer buf = new StringBuffer();
				for (int a : freq) {
					Na += a;
					buf.append(a + ",");
				}
				
				// Terms whose total count is below 2 are left out of the file.
				if(Na < 2) 
					continue;
				
				Nb = this.grand_total;

				for (int i = 0; i < freq.length; i++) {

					p = freq[i];
					q = this.termFreqSubtotal[i];

					// Sums (p/Na) log2((p/Na)/(q/Nb)), the divergence of this term's spread over
					// years from the spread of all terms. q includes the term's own count, so q is
					// at least p wherever p > 0.
					if (p > 0f)
						R += ((p * (Math.log(p / q) / Math.log(2.0) - Math
								.log(Na / Nb) / Math.log(2.0))) / Na);
				}

				bw.write(term + "," + R + "," + buf.toString() + Na + "\n");
			}

			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			System.err.println("Entropy 226:" + e.getMessage());
		}
	}

	public float computeEntropy(int year) {
		float H = 0f;
		float H0 = 0f;

		float f = 0f;
		float N = 0f;

		String term = null;
		int[] freq = null;

		// The year must lie within min_year..max_year, or the array read goes out of bounds.
		int idx = year - this.min_year;

		Iterator it = this.termXyear.keySet().iterator();
		while (it.hasNext()) {
			term = (String) it.next();

			freq = (int[]) this.termXyear.get(term);
			f = freq[idx];

			N += f;

			if (f > 0f) {
				H0 += (f * (Math.log(f) / Math.log(2.0)));
			}
		}

		// Same formula as the per-term entropy, applied down one year column across all terms.
		H = (float) (Math.log(N) / Math.log(2.0)) - H0 / N;
		// The stored subtotal is unsmoothed; it is used later as Np, Nq and q.
		this.termFreqSubtotal[idx] = N;

		return H;
	}

	public float computeRelativeEntropy(int yearP, int yearQ) {
		float R = 0f;
		float p = 0f;
		float q = 0f;
		float Np = 0f;
		float Nq = 0f;

		String term = null;
		int[] freq = null;

		int year_p = yearP - this.min_year;
		int year_q = yearQ - this.min_year;

		// smoothing added to every count so that no frequency is zero
		float e = 0.0001f;
		
		Iterator it = this.termXyear.keySet().iterator();
		while (it.hasNext()) {
			term = (String) it.next();

			freq = (int[]) this.termXyear.get(term);

			// Smoothing matters for q: a term present in yearP but absent in yearQ would otherwise
			// make p / q infinite.
			p = freq[year_p] + e;
			q = freq[year_q] + e;

			// Each total is smoothed by one epsilon per term, as each count is.
			Np = this.termFreqSubtotal[year_p] + (this.termXyear.size() * e);
			Nq = this.termFreqSubtotal[year_q] + (this.termXyear.size() * e);

			// only non-zero frequency makes a difference

			if (p > 0f) { // ln(0.0) = -Infinity
				// Each term adds (p/Np) log2(p/q) + (p/Np) log2(Nq/Np), which equals P log2(P/Q)
				// with P = p/Np and Q = q/Nq. R is therefore the divergence of the smoothed yearP
				// distribution from yearQ, and equal years give 0.
				R = (float) (R + (p * (Math.log(p / q) / Math.log(2.0)) / Np + p
						* (Math.log(Nq / Np) / Math.log(2.0)) / Np));

			}
		}

		// Nq is reused here for the total of all years. With no terms, freq is still null and this
		// loop throws.
		Nq = 0f;
		for (int i = 0; i < freq.length; i++) {
			Nq +=  this.termFreqSubtotal[i];
		}
		
		// computeTermRelativeEntropy reads this as Nb, so at least one call here must come before
		// it.
		grand_total = Nq;
		
		return R;
	}

	public void buildTermYearMatrix() {
		File dir = new File(this.projectHome);
		this.files = dir.listFiles(new InputFilenameFilter());
		for (File f : this.files) {
			String fname = f.getName();
			// The year is taken from fixed character positions after each file name prefix.
			if (fname.startsWith("download"))
				this.uniqueYearsSet.add(f.getName().substring(8, 12));
			if (fname.startsWith("keywords_")) {
				this.uniqueYearsSet.add(f.getName().substring(17, 21));
			}
		}

		this.years = this.uniqueYearsSet.size();

		System.err.println("# unique years = " + years);

		// print out the list of years
		StringBuffer buf = new StringBuffer();
		Iterator it = this.uniqueYearsSet.iterator();
		while (it.hasNext()) {
			buf.append(it.next() + ", ");
		}
		String list = buf.toString();
		// Drops the trailing ", "; with no years the end index is negative and this throws.
		System.err.println(list.substring(0, list.length() - 2));

	}

	public void buildTermYearMatrixCSV() {
		// If the dialog is cancelled, file is null and getParent throws a NullPointerException,
		// which the IOException handler does not catch.
		File file = selectKeywordFile();
		try {
			this.dir = file.getParent();
			FileReader fr = null;
			BufferedReader br = null;

			fr = new FileReader(file);
			br = new BufferedReader(fr);

			String line = null;
			String[] row = null;

			// These start values lie outside the year range, so the first row replaces both.
			max_year = 1000;
			min_year = 3000;
			
			// The first pass only finds the year range, so the count arrays can be sized before
			// any are filled.
			while ((line = br.readLine()) != null) {
				row = line.split(",");
				// Strips double quotes from the field before parsing.
				String year = row[0].replaceAll("\\\"", "");
				int y = Integer.parseInt(year);
				
				if(y > max_year)
					max_year = y;
				if(y < min_year) 
					min_year = y;
				
				this.uniqueYearsSet.add(year);
			}
			
			br.close();
			fr.close();
			
			// Year, Count, Term
			
			// one column per calendar year from min_year to max_year, with or without rows
			this.years = max_year - min_year + 1;
			
			
			fr = new FileReader(file);
			br = new BufferedReader(fr);
			while ((line = br.readLine()) != null) {
				row = line.split(",");
				String year = row[0].replaceAll("\\\"", "");
				int y = Integer.parseInt(year);

				String count = row[1].replaceAll("\\\"", "");
				String term = row[2].replaceAll("\\\"", "");

				int[] year_counts = new int[this.years];
				if (this.termXyear.containsKey(term))
					year_counts = (int[]) this.termXyear.get(term);
				else {
					for (int i = 0; i < this.years; i++) {
						year_counts[i] = 0;
					}
				}
				// A repeated year and term row overwrites the earlier count rather than adding to
				// it, so the last count wins.
				year_counts[y - min_year] = Integer.parseInt(count);

				this.termXyear.put(term, year_counts);
			}

			br.close();
			fr.close();
		} catch (IOException e) {
			System.err.println("Entropy 409: " + e.getMessage());
		}

		// From here years counts distinct years, which is fewer than the array length when some
		// years have no rows: rows for 1995 and 1998 give arrays of 4 but years = 2.
		this.years = this.uniqueYearsSet.size();

		System.err.println("# unique years = " + this.years);

		// print out the list of years
		StringBuffer buf = new StringBuffer();
		Iterator it = this.uniqueYearsSet.iterator();
		while (it.hasNext()) {
			buf.append(it.next() + ", ");
		}
		String list = buf.toString();
		System.err.println(list.substring(0, list.length() - 2));
	}

	public void readFile(File f) {
		int year = 0;
		String fname = f.getName();
		if (fname.startsWith("download"))
			year = Integer.parseInt(f.getName().substring(8, 12));
		if (fname.startsWith("keywords_")) {
			year = Integer.parseInt(f.getName().substring(17, 21));
		}

		try {
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);

			String line = null;

			while ((line = br.readLine()) != null) {
				// A line counts only when it splits at '@' into exactly two parts. Terms after the
				// '@' are kept when longer than two characters once trimmed, but the map key keeps
				// the untrimmed text.
				String[] ln = line.split("@");

				if (ln.length == 2) {
					String[] terms = ln[1].split(",");
					for (String t : terms) {
						if (t.trim().length() > 2) {

							int[] year_counts = new int[this.years];
							if (this.termXyear.containsKey(t))
								year_counts = (int[]) this.termXyear.get(t);
							else {
								for (int i = 0; i < this.years; i++) {
									year_counts[i] = 0;
								}
							}
							// The slot index is counted from 1990 here, not from min_year.
							year_counts[year - 1990]++;

							this.termXyear.put(t, year_counts);
						}
					}
				}
			}
			br.close();
			fr.close();
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}
	}

	private File selectKeywordFile() {
		if (keywordFile != null)
			return keywordFile.getAbsoluteFile();
		JFileChooser jfc = new JFileChooser();
		int selection = jfc.showOpenDialog(null);
		if (selection == JFileChooser.APPROVE_OPTION) {
			File file = jfc.getSelectedFile();
			return file;
		}
		return null;
	}

	public static void main(String[] args) {
		// The optional first argument names the keyword CSV.
		new Entropy(args.length > 0 ? new File(args[0]) : null);
	}
}
