/*
 * Reads a tab-separated file from Configuration that maps Language names to Wikipedia version
 * strings, once per process, into the public versions map. getInstance builds the single instance
 * on first use, and I/O failures while loading become RuntimeException.
 */
package unnamed;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.util.Language;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class WikipediaVersions {

	public final Map<Language, String> versions;
	
	private static WikipediaVersions instance;

	
	/**
	 * As this is a singleton, only retrieve and return the only instance of
	 * this class.
	 * 
	 * @return the only instance of this class.
	 */
	public static synchronized WikipediaVersions getInstance() {
		if (instance == null)
			instance = new WikipediaVersions();
		return instance;
	}
	
	
	private WikipediaVersions() {
		versions = new HashMap<Language, String>();
		try {
			loadVersions(Configuration.getInstance().getWikipediaVersionFile());
		} catch (IOException e) {
			throw new RuntimeException("Cannot init: "+e);
		}
	}
	
	
	private void loadVersions(String file) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		while (reader.ready()) {
			String line = reader.readLine();
			// Lines starting with # are skipped; any other line needs exactly two tab fields, so
			// an empty line throws, and an unknown language name throws from valueOf. A repeated
			// language keeps its last line.
			if (line.startsWith("#"))
				continue;
			String[] parts = line.split("\t");
			if (parts.length != 2)
				throw new RuntimeException("Invalid line: "+line);
			Language ln = Language.valueOf(parts[0]);
			versions.put(ln, parts[1]);
		}
		reader.close();
	}

}
