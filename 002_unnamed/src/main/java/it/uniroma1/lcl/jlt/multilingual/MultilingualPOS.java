/*
 * Translates a POS tag from one tagger system and language into another, using tab-separated
 * mapping files in the configured mapping folder. A single shared instance caches each file's map
 * after its first read. getPOS only builds the file name and then looks the tag up in that map.
 */
package it.uniroma1.lcl.jlt.multilingual;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.util.Files;
import it.uniroma1.lcl.jlt.util.Language;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MultilingualPOS {

	//POS tag mappings, keyed by the name of the mapping file they were loaded from
	private Map<String, HashMap<String, String>> posMaps = new HashMap<String, HashMap<String, String>>();

	
	/**
	 * The POS tagging system to be used to perform pos-tagging
	 *
	 */
	public enum TaggerSystem {		
		STANFORD,
		TREETAGGER,
		TREETAGGERCHUNKER
	}
	
	
	/**
	 * Shared through getInstance, so every caller sees the same cache of loaded mappings.
	 */
	private static MultilingualPOS instance = null;
	



	public static MultilingualPOS getInstance() {
		if (instance == null) {
			instance = new MultilingualPOS();
		}
		return instance;
	}
	
	
	private MultilingualPOS() {
		
	}
	
	
	/**
	 * Loads a mapping at most once per name and returns the cached map itself. Lines that do not
	 * split into exactly two tab-separated fields are skipped, and a repeated source tag keeps the
	 * last target read.
	 */
	public HashMap<String, String> getPosMap(String name) throws IOException {
		if (!posMaps.keySet().contains(name)) {
			String filename = Configuration.getInstance().getMultilanguagePOSMappingFolder()
					+ name
					+ ".tsv";					
			HashMap<String, String> posMap = new HashMap<String, String>();
			BufferedReader bufferedReader;
			String[] line;
			bufferedReader = Files.getBufferedReader(filename);
			
			while (bufferedReader.ready()) {
				line = bufferedReader.readLine().split("\t");
				if (line.length == 2) {
					posMap.put(line[0], line[1]);
				}
			}
			bufferedReader.close();
			posMaps.put(name, posMap);
		}
		return posMaps.get(name);
	}

	
	public String getPOS(String posTag, Language sourceLanguage, Language targetLanguage, TaggerSystem sourceSystem, TaggerSystem targetSystem) throws IOException {
		// For the call in main the file read is STANFORD-TREETAGGER-FR-EN.tsv; a tag absent from
		// that file gives null.
		return getPosMap(sourceSystem.name() + "-" + targetSystem.name() + "-" + sourceLanguage.name() + "-" + targetLanguage.name()).get(posTag);
	}
	
	public String getUniversalPOS(String posTag, Language sourceLanguage, TaggerSystem sourceSystem) {
		return "";
	}

	public static void main(String[] args) throws IOException {
		String pos = MultilingualPOS.getInstance().getPOS("NUM", Language.FR, Language.EN, TaggerSystem.STANFORD, TaggerSystem.TREETAGGER);
		System.out.println("NUM ->" + pos);
	}
}
