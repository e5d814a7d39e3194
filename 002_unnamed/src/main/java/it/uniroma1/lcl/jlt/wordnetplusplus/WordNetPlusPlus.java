/*
 * Loads scored relations from one synset id to others out of every configured source file into a
 * single in-memory multimap, and serves them by source id. getInstance builds the one instance
 * lazily under the class lock. The constructor reads all the files before it returns and turns an
 * IOException into a RuntimeException. getRelatedSynsets hands out a copy of the entries for one
 * id.
 */
package it.uniroma1.lcl.jlt.wordnetplusplus;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.util.ScoredItem;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class allows for loading the resources of the WN++ project.
 * It is possible to load more than one WN++ relations sets.
 */
public class WordNetPlusPlus {
	
	private static final Log log = LogFactory.getLog(WordNetPlusPlus.class);
	
	/**
	 * A key-value pair equal to one already stored is not added again, so repeats across files
	 * collapse.
	 */
	private final Multimap<String,ScoredItem<String>> relations = HashMultimap.create();
	
	private static WordNetPlusPlus instance;
	
	/**
	 * Returns the single instance of this class loading WN++ resources based on
	 * the configuration
	 */
	public synchronized static WordNetPlusPlus getInstance() {
		if (instance==null)
			instance = new WordNetPlusPlus();
		return instance;
	}
	
	private WordNetPlusPlus() {
		try {
			load();
		} catch (IOException e) {
			throw new RuntimeException("Cannot load: "+e);
		}
	}
	
	private void load() throws IOException {
		for (String fileName : Configuration.getInstance().getWordNetPlusPlusSourceFiles()) {
			log.info("LOADING WN++ FROM: "+fileName+"...");
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			while (reader.ready()) {
				String line = reader.readLine();
				
				// Each line is a source id followed by tab-separated target:score entries, e.g.
				// "a\tb:0.5\tc:1" stores (b, 0.5) and (c, 1.0) under "a"; a line with no tab adds
				// nothing.
				String pieces[] = line.split("\t");
				if (pieces.length > 1) {
					String sourceSynset = pieces[0];
					for (int i=1; i<pieces.length; i++) {
						String piece = pieces[i];
						// The first colon splits target from score; a piece without a colon makes
						// substring throw, which is not an IOException and so escapes the
						// constructor unwrapped.
						int colonIndex = piece.indexOf(":");
						String targetSynset = piece.substring(0, colonIndex);
						Double score = Double.valueOf(piece.substring(colonIndex+1));
						relations.put(sourceSynset, new ScoredItem<String>(targetSynset, score));
					}
				}
			}
			reader.close();	
		}
		// The count covers every pair from all files read so far.
		log.info("ADDED "+relations.size()+" NEW RELATIONS, DONE!");
	}
	
	public Collection<ScoredItem<String>> getRelatedSynsets(String id) {
		// The result is a new set, so callers may change it without touching the stored relations;
		// an unknown id yields an empty set.
		Collection<ScoredItem<String>> results = new HashSet<ScoredItem<String>>();
		results.addAll(relations.get(id));
		return results;
	}
	
	
	public static void main(final String args[]) {
		try {
			WordNetPlusPlus.getInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
