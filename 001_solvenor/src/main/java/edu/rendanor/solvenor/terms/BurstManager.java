package edu.rendanor.solvenor.terms;

import edu.rendanor.solvenor.time.Interval;

import java.util.Map;
import java.util.Vector;

/**
 * The burst terms in use (term -> the years of its burst), the years searched and the least
 * burst weight; with SingleWordDetection, single words are counted beside n-grams.
 */
public class BurstManager {
	/**
	 * term -> Interval of its burst; filled by Burst.burstTermsReader.
	 */
	public Map burstWords;
	public boolean SingleWordDetection = false;
	double burstWeight = 0;
	int burstMin, burstMax;

	/** Adds a burst term to a record of the slice p, when its burst meets the slice's years. */
	public Vector addBurstTerm(Vector crs, String phrase, Interval p) {
		// burstWords must be set before this call; a term not in it adds nothing.
		Interval b = (Interval) burstWords.get(phrase);
		// Same overlap test as the reader: a burst of 2003-2006 meets a slice of 2005-2008.
		if (b != null && b.getEnd() >= p.getBegin() && b.getBegin() <= p.getEnd())
			Terms.addTermToNetwork(crs, phrase, b.getBegin());
		return crs;
	}

	public double getBurstWeight() {
		return burstWeight;
	}

	public void setBurstWeight(double burstWeight) {
		this.burstWeight = burstWeight;
	}

	public int getBurstMin() {
		return burstMin;
	}

	public void setBurstMin(int burstMin) {
		this.burstMin = burstMin;
	}

	public int getBurstMax() {
		return burstMax;
	}

	public void setBurstMax(int burstMax) {
		this.burstMax = burstMax;
	}
}
