/*
 * Reads a per-label score table from standard input and prints precision, recall and F1 for core
 * arguments and for all arguments. It skips eight header lines and then expects exactly 25 rows of
 * "label tp fp fn". Rows labelled AM or R-AM count only toward the all-arguments totals.
 */
package edu.stanford.nlp.propbank.srl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ConvertScores {

	public static void main(String[] args) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		
		// Read junk
		for (int i = 0; i < 8; i++) {
			in.readLine();
		}
		// read data
		int coreTP = 0;
		int coreFP = 0;
		int coreFN = 0;
		int allTP = 0;
		int allFP = 0;
		int allFN = 0;
		for (int i = 0; i < 25; i++) {
			String[] bits = in.readLine().trim().split("\\s+");
			int tp = Integer.parseInt(bits[1]);
			int fp = Integer.parseInt(bits[2]);
			int fn = Integer.parseInt(bits[3]);
			if (!bits[0].startsWith("AM") && !bits[0].startsWith("R-AM")) {
				coreTP += tp;
				coreFP += fp;
				coreFN += fn;
			}
			allTP += tp;
			allFP += fp;
			allFN += fn;
		}
		// At most three decimals are shown.
		NumberFormat nf = new DecimalFormat("###.###");
		System.out.println("CORE ARGS------------------------------");
		System.out.println(coreTP+"/"+coreFP+"/"+coreFN+" (tp/fp/fn)");
		// E.g. tp 80, fp 20, fn 40 give P 80, R 66.667 and F1 72.727; all-zero counts give NaN.
		double p = 100.0*coreTP/(coreTP+coreFP);
		double r = 100.0*coreTP/(coreTP+coreFN);
		double f = 2.0*p*r/(p+r);
		System.out.println("P: " + nf.format(p) + "%  R: " + nf.format(r)
						   + "%  F1: " + nf.format(f) + "%");
		System.out.println("ALL ARGS-------------------------------");
		System.out.println(allTP+"/"+allFP+"/"+allFN+" (tp/fp/fn)");
		p = 100.0*allTP/(allTP+allFP);
		r = 100.0*allTP/(allTP+allFN);
		f = 2.0*p*r/(p+r);
		System.out.println("P: " + nf.format(p) + "%  R: " + nf.format(r)
						   + "%  F1: " + nf.format(f) + "%");
	}

}
