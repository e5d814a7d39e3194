/*
 * Rebuilds CoNLL-style role columns from span-tagged lines. The two input files are read in
 * lockstep, one blank-line-separated block at a time. From the first file only each line's first
 * column is kept. Each line of the second file's block becomes one role column through getColumn,
 * keyed by its second tab field. print writes each word followed by those columns in key order,
 * and the loop stops once the second file runs out.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.util.Pair;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConvertSpanToCoNLL {

	public static void main(String[] args) throws Exception {
		BufferedReader orig = new BufferedReader(new FileReader(args[0]));
		BufferedReader convert = new BufferedReader(new FileReader(args[1]));
		while(true) {
			List<String> firstColumn = firstColumn(orig);
			Map<Integer,List<String>> otherColumns = new HashMap<Integer,List<String>>();
			String line = convert.readLine();
			// A repeated key overwrites the earlier column.
			while(line != null && line.trim().length() > 0) {
				Pair<Integer,List<String>> p = getColumn(line);
				otherColumns.put(p.first, p.second);
				line = convert.readLine();
			}	
			print(firstColumn, otherColumns);
			if (line == null) break;
		}
	}

	private static void print(List<String> firstColumn,
			Map<Integer, List<String>> otherColumns) {
		List<Integer> keys = new ArrayList<Integer>(otherColumns.keySet());
		Collections.sort(keys);
		// Each value is preceded by ten spaces and a tab; a column shorter than the word list
		// prints debug data and exits with status 0.
		for (int i = 0; i < firstColumn.size(); i++) {
			int numSpaces = 10;
			System.out.print(firstColumn.get(i));
			for (Integer key : keys) {
				for (int s = 0; s < numSpaces; s++) {
					System.out.print(" ");
				}
				try {
					System.out.print("\t" + otherColumns.get(key).get(i));
				} catch (Exception e) {
					System.err.println(key);
					System.err.println(firstColumn);
					System.err.println(otherColumns.get(key));
					System.exit(0);
				}
			}
			System.out.println();
		}
		System.out.println();
	}

	private static List<String> firstColumn(BufferedReader in) throws Exception {
		List<String> l = new ArrayList<String>();
		String line = in.readLine();
		while (line != null && line.trim().length() > 0) {
			l.add(line.split("\\s+")[0]);
			line = in.readLine();
		}
		return l;
	}

	/**
	 * Group 1 captures an optional "C-" prefix and group 2 the label; excluding "/" keeps close
	 * tags from matching as opens.
	 */
	private static Pattern openTag = Pattern.compile("<((?:C-)?)([^/]*?)>");
	private static Pattern closeTag = Pattern.compile("</((?:C-)?)(.*?)>");
	
	/**
	 * Each untagged token adds one "*" entry; open tags attach "(" plus label to the next star and
	 * close tags append ")" to the current one. For example, "<ARG0> John </ARG0> <PRED> ran
	 * </PRED>" gives ["(A0*)", "(V*)"]. The line needs at least three tab-separated fields.
	 */
	private static Pair<Integer,List<String>> getColumn(String line) {
		List<String> column = new ArrayList<String>();
		String[] bits1 = line.split("\t",3);
		String[] bits = bits1[2].trim().split("\\s+");
		String s = "";
		for (int i =0; i < bits.length; i++) {
			Matcher c = closeTag.matcher(bits[i]);
			Matcher o = openTag.matcher(bits[i]);
			// A close followed directly by an open of the same label skips both tags, so the span
			// continues across them.
			if (c.matches()) {
				// If the next one opens the same label, join the two spans:
				if (i < bits.length-1) {
					Matcher m = openTag.matcher(bits[i+1]);
					if (m.matches()) {
						String label1 = c.group(2);
						String label2 = m.group(2);
						if (label1.equals(label2)) {
							String pre1 = c.group(1);
							String pre2 = c.group(2);
							if (pre1.equals(pre2)) { // Combine cases
								// don't need to do anything.
							} else {
								// Some sort of multi-token with at least one being R- or C-
								String lookingFor = "</"+pre2+label2+">";
								// Move this one to closing one
								for (int j=i+1; j < bits.length; j++) {
									if (bits[j].equals(lookingFor)) {
										bits[j] = "</"+pre1+label1+">";
									}
								}
							}
							i++;
							continue;
						}
					}
				}
				s = s + ")";
				
			} else if (o.matches()) {
				String pre = o.group(1);
				String label = o.group(2);
				// Long labels are shortened: ARGM-TMP becomes AM-TMP, ARG0 becomes A0 and PRED
				// becomes V; a captured "C-" prefix is then put back.
				if (label.startsWith("ARGM")) {
					label = "AM"+label.substring(4);
				} else if (label.startsWith("ARG")) {
					label = "A"+label.substring(3);
				} else if (label.startsWith("R-ARG")){
					label = "R-A"+label.substring(5);
				} else if (label.startsWith("PRED")) {
					label = "V";
				}
				label=pre+label;
				if (s.indexOf("*") >= 0) {
					column.add(s);
					s = "";
				}
				s=s+"("+label;
			} else { 
				if (s.indexOf("*") >= 0) {
					column.add(s);
					s = "";
				}
				s=s+"*";
			}
		}
		column.add(s);
		// The key is the integer in the second tab field.
		return new Pair<Integer,List<String>>(Integer.parseInt(bits1[1]), column);
	}
}
