/*
 * Combines several files of scored role-label samples into one labeling by accumulating, in log
 * space, the scores that each file gives a label for a predicate and position, then printing the
 * best label. main opens files base+start through base+end. It then repeatedly has
 * updateDistributions consume one blank-line-terminated block from each reader into a shared map,
 * and prints that map. Blocks are combined in lockstep, so the files must list the same sentences
 * in the same order.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.util.Pair;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CombineSRLSamples {

    public static void main(String[] args) {
        String base = null;
        int start = -1;
        int end = -1;

        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-base")) {
                // For example "-base out. -start 1 -end 3" reads out.1, out.2 and out.3, because
                // getReaders appends the number to base.
                base = args[++i];
            } else if (args[i].equalsIgnoreCase("-start")) {
                start = Integer.parseInt(args[++i]);
            } else if (args[i].equalsIgnoreCase("-end")) {
                end = Integer.parseInt(args[++i]);
            }
        }
        // prepare
        List<BufferedReader> readers = getReaders(base, start, end);
        // process one sentence block from every reader; stop when any reader is exhausted
        while (true) {
            // read and construct sample
            Map<Pair<String, Integer>, ClassicCounter<String>> result = new HashMap<Pair<String, Integer>, ClassicCounter<String>>();
            // Ends the whole run as soon as any reader reaches end of file, even if earlier
            // readers already filled part of this block; that block is then not printed.
            for (BufferedReader reader : readers)
                if (!updateDistributions(reader, result))
                    return;
            // output result
            for (Pair<String, Integer> p : result.keySet())
                System.out.println(p.first() + "\t" + p.second() + "\t" + Counters.argmax(result.get(p)));
            System.out.println();
        }
    }

    private static List<BufferedReader> getReaders(String base, int start, int end) {
        try {
            List<BufferedReader> readers = new ArrayList<BufferedReader>();
            for (int i = start; i <= end; i++) {
                readers.add(new BufferedReader(new FileReader(base + i)));
            }
            return readers;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean updateDistributions(BufferedReader in, Map<Pair<String, Integer>, ClassicCounter<String>> result) {
        try {
            String line = in.readLine();
            while (line != null && line.trim().length() > 0) {
                // The limit of 4 keeps any tabs after the third field inside the label; the
                // expected layout is logProb, position, predicate, label.
                String[] bits = line.split("\t", 4);
                double logProb = Double.parseDouble(bits[0]);
                int position = Integer.parseInt(bits[1]);
                String pred = bits[2];
                String label = bits[3];
                Pair<String, Integer> p = new Pair<String, Integer>(pred, position);
                ClassicCounter<String> counter = result.get(p);
                if (counter == null) {
                    counter = new ClassicCounter<String>();
                    result.put(p, counter);
                }
                // Adds logProb to the label's count in log space, so a label scored by several
                // files accumulates all their scores before argmax picks the best one.
                counter.logIncrementCount(label, logProb);
                line = in.readLine();
            }
            // A blank line gives true. End of file gives false, including when the last block has
            // no blank line after it, so main discards that block.
            return line != null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
