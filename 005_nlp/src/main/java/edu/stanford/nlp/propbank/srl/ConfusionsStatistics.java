/*
 * Sums per-proposition role confusion counts into one running counter and counts how many
 * propositions were scored perfectly, then renders the totals as a small table. Each call to
 * incorporate adds one proposition. toString then pairs pooled F1 from the summed counter with the
 * share of propositions scored perfectly, for identification, classification and both together.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counters;

import java.text.NumberFormat;

/** Tracks all counters to print the matrix of
 * whole identification correct, rate at getting each 
 * individual frame/role correct, etc.
 */

public class ConfusionsStatistics {

	/**
	 * Running sum of every incorporated proposition's counts; the F1 column in toString is
	 * computed once from this pooled total rather than averaged over propositions.
	 */
	ClassicCounter confusions = new ClassicCounter();
	
	int totalPropositions = 0;
	int wholeFrameCorrect = 0;
	int wholeIdCorrect = 0;
	int wholeClsCorrect = 0;
	
	static String none = "NONE";
	
	public ConfusionsStatistics() {
		
	}
	
	public void incorporate(ClassicCounter currentConfusions) {
		totalPropositions++;
		Counters.addInPlace(confusions, currentConfusions);
		double f = SortedSequenceAssignment.fMeasure(currentConfusions);
		// A perfect combined score is counted as perfect identification and classification too, so
		// all three tallies rise and the separate checks are skipped.
		if (f == 1.0) {
			wholeFrameCorrect++;
			wholeIdCorrect++;
			wholeClsCorrect++;
			return;
		}
		double fId = SortedSequenceAssignment.fMeasureId(currentConfusions);
		if (fId == 1.0) {
			wholeIdCorrect++;
		}
		double fCls = SortedSequenceAssignment.fMeasureCls(currentConfusions);
		if (fCls == 1.0) {
			wholeClsCorrect++;
		}
	}
	
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		NumberFormat nf = NumberFormat.getInstance();
		// Tab-separated header; each row then joins its F1 and whole-frame percentages with "&".
		sb.append("\tF1\tWF\n");
		sb.append("Id\t");
		double f = SortedSequenceAssignment.fMeasureId(confusions);
		sb.append(nf.format(f*100.0));
		sb.append("&");
		// Share of propositions with identification fully right, e.g. 40 of 50 prints 80; with no
		// propositions incorporated this is 0.0/0.0, i.e. NaN.
		double wfa = ((double) wholeIdCorrect)/((double) totalPropositions);
		sb.append(nf.format(wfa*100.0)+"\n");
		sb.append("Cls\t");
		f = SortedSequenceAssignment.fMeasureCls(confusions);
		sb.append(nf.format(f*100.0));
		sb.append("&");
		wfa = ((double) wholeClsCorrect)/((double) totalPropositions);
		sb.append(nf.format(wfa*100.0)+"\n");
		sb.append("Id&Cls\t");
		f = SortedSequenceAssignment.fMeasure(confusions);
		sb.append(nf.format(f*100.0));
		sb.append("&");
		wfa = ((double) wholeFrameCorrect)/((double) totalPropositions);
		sb.append(nf.format(wfa*100.0)+"\n");
		return sb.toString();
	}

}
