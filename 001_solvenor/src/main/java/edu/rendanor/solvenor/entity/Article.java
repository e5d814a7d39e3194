package edu.rendanor.solvenor.entity;

import edu.rendanor.solvenor.data.isi.Ref;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A node of a network: a citing record or a cited item (reference, author, journal, term, ...),
 * keyed by key. It keeps, per citing year (as a string), the set of keys of the records citing it.
 */
public class Article implements Serializable {
	private static final long serialVersionUID = 1L;

	int id;
	/**
	 * Publication year, from which setMeanMedianHalfLife takes the citation ages.
	 */
	int PY; // publication year
	int CT; // citations counted in the data
	int MCT; // distinct citing records, set by updateMCT
	String key;
	String AU;
	public String TI;
	String SO;
	String VL;
	String PG;
	String TC = "-1"; // times cited, as given by the record

	float mean, median, halfLife; // ages of the references, set for citing records
	float mean2, median2, halfLife2; // ages of the citations received, set by setMeanMedianHalfLife

	/**
	 * Years sort as text. This matches numeric order only while all years have four digits.
	 */
	Map<String, Set<String>> yearCited = new TreeMap<String, Set<String>>();

	public Article(int id, int py, int ct, String key, String AU, String TI, String SO, String VL, String PG) {
		this.id = id;
		this.PY = py;
		this.CT = ct;
		this.key = key;
		this.AU = AU;
		this.TI = TI;
		this.SO = SO;
		this.VL = VL;
		this.PG = PG;
	}

	/** Counts one citation by the record citerKey published in year py. */
	public void addYearCited(int py, String citerKey) {
		// CT grows on every call, even when the same citer is added again in a year, while the set
		// keeps citers distinct. So CT can exceed MCT.
		String y = String.valueOf(py);
		Set<String> citers = yearCited.get(y);
		if (citers == null) {
			citers = new HashSet<String>();
			yearCited.put(y, citers);
		}
		citers.add(citerKey);
		CT++;
	}

	/** Citing year (string) to the set of citing keys. */
	public Map<String, Set<String>> getYearCited() {
		return yearCited;
	}

	/**
	 * A record citing in several years counts once. Call it after the citations are added.
	 */
	public void updateMCT() {
		Set<String> all = new HashSet<String>();
		for (Set<String> s : yearCited.values())
			all.addAll(s);
		MCT = all.size();
	}

	/** Mean, median and half-life of the ages of the citations received (citing year - PY). */
	public void setMeanMedianHalfLife() {
		List<Integer> ages = new ArrayList<Integer>();
		for (Map.Entry<String, Set<String>> e : yearCited.entrySet()) {
			// Each distinct citer of a year adds one age: cited in 2001 with PY 1998 gives age 3.
			int age = Integer.parseInt(e.getKey()) - PY;
			for (int i = 0; i < e.getValue().size(); i++)
				ages.add(age); // year keys are sorted, so ages are too
		}
		int[] a = new int[ages.size()];
		float sum = 0f;
		for (int i = 0; i < a.length; i++) {
			a[i] = ages.get(i);
			sum += a[i];
		}
		// With no citations, mean and median are NaN and the half-life is 0.
		mean2 = a.length == 0 ? Float.NaN : sum / a.length;
		median2 = Ref.getMedian(a);
		halfLife2 = Ref.getHalfLife(a);
	}

	/** Citation counts (CT) of the articles, in their order. */
	public static int[] getTCs(Article[] articles) {
		// c[i] belongs to articles[i].
		int[] c = new int[articles.length];
		for (int i = 0; i < articles.length; i++)
			c[i] = articles[i].getCT();
		return c;
	}

	public String getKey() {
		return key;
	}

	public int getPY() {
		return PY;
	}

	public int getCT() {
		return CT;
	}

	public int getMCT() {
		return MCT;
	}

	public void setTI(String TI) {
		this.TI = TI;
	}

	public void setTC(String TC) {
		this.TC = TC;
	}

	public void setMean(float mean) {
		this.mean = mean;
	}

	public void setMedian(float median) {
		this.median = median;
	}

	public void setHalfLife(float halfLife) {
		this.halfLife = halfLife;
	}

	public float getHalfLife2() {
		return halfLife2;
	}

	public float getMean2() {
		return mean2;
	}

	public float getMedian2() {
		return median2;
	}

	@Override
	public String toString() {
		return key;
	}
}
