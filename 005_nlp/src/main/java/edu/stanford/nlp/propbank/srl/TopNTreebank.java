/*
 * Reads an n-best treebank made of two files sharing a base path: a .treebank file of Penn trees
 * and a .index file whose lines each list the probabilities of one sentence's parses. The
 * constructor loads both up front. The iterator then walks the trees in order, taking as many
 * consecutive trees per sentence as that sentence's index line has numbers, and pairs each tree
 * with its probability. An optional transformer, set through transformOnRead before iterating, is
 * applied to each tree as it is handed out.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.DiskTreebank;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeReader;
import edu.stanford.nlp.trees.TreeReaderFactory;
import edu.stanford.nlp.trees.TreeTransformer;
import edu.stanford.nlp.trees.Treebank;
import edu.stanford.nlp.util.Pair;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopNTreebank {
    List<Integer> offsets = new ArrayList<Integer>();
    /**
     * One list per non-blank index line, in file order; the size of list i is how many trees
     * sentence i owns in the treebank file.
     */
    List<List<Double>> parseProbLists = new ArrayList<List<Double>>();

    TreeTransformer readTransformer = null;

    Treebank treebank;

    public TopNTreebank(String path_base) throws IOException {
        String tbFile = path_base + ".treebank";
        String indexFile = path_base + ".index";

        treebank = new DiskTreebank(new TreeReaderFactory() {
            @Override
            public TreeReader newTreeReader(Reader in) {
                return new PennTreeReader(in, new LabeledScoredTreeFactory());
            }
        });
        treebank.loadPath(tbFile);

        BufferedReader indexReader;
        try {
            new BufferedReader(new FileReader(tbFile));
            indexReader = new BufferedReader(new FileReader(indexFile));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // each index line holds the probabilities of one sentence's parses
        while (true) {
            String line = indexReader.readLine();
            if(line == null) break;
            String[] doubleStrings = line.trim().split("\\s+");
            // A blank or whitespace-only line trims to "" and splits into one empty string, so it
            // is skipped and does not count as a sentence.
            if(doubleStrings.length == 0 || doubleStrings[0].isEmpty()) continue;
            List<Double> parseProbs = new ArrayList<Double>();
            for(String str : doubleStrings) {
                parseProbs.add(Double.parseDouble(str));
            }
            parseProbLists.add(parseProbs);
        }
    }

    public void transformOnRead(TreeTransformer tt) {
        readTransformer = tt;
    }


    public Iterator<List<Pair<Tree, Double>>> iterator() {
        return new TopNTreebankIterator();
    }

    private class TopNTreebankIterator implements Iterator<List<Pair<Tree, Double>>> {
        Iterator<Tree> tbIterator = treebank.iterator();
        int sentIndex = 0;
        @Override
        public boolean hasNext() {
            // Only the treebank is checked, so the trees must number exactly the sum of all
            // index-line counts. Leftover trees would make the next call look up a sentence index
            // that has no probability list.
            return tbIterator.hasNext();
        }

        @Override
        public List<Pair<Tree, Double>> next() {
            List<Pair<Tree, Double>> result = new ArrayList<Pair<Tree, Double>>();
            List<Double> parseProbs = parseProbLists.get(sentIndex);
            int numParses = parseProbs.size();
            // Example: an index line "0.6 0.3 0.1" consumes the next three trees and yields three
            // pairs, in that order.
            for(int i=0; i<numParses; i++) {
                Double prob = parseProbs.get(i);
                Tree t = tbIterator.next();
                if (readTransformer != null) {
                    t = readTransformer.transformTree(t);
                }
                Pair<Tree, Double> pair = new Pair<Tree, Double>(t, prob);
                result.add(pair);
            }
            sentIndex++;
            return result;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    public static void main(String[] args) throws IOException, ClassNotFoundException {
        // Loads topn.treebank and topn.index from the working directory.
        new TopNTreebank("topn");
    }
}
