package org.garbero.jh.lone;

import java.io.File;
import java.io.PrintWriter;

import org.apache.commons.configuration.ConfigurationException;
import org.garbero.jh.lone.util.Io;

/**
 * Convert the vertical files to plain text, one word per line.
 */
public class ForTagging {

	public static void main(String[] args) throws ConfigurationException {
		Conf.load(args);

		File outDir = new File(Conf.dataDir(), "forTagging");
		outDir.mkdirs();

		// listFiles returns null if the directory is missing, so this loop would throw a
		// NullPointerException.
		for(File file : new File(Conf.dataDir(), "vert-morf-kor").listFiles()) {
			toPlain(file, outDir);
		}

	}


	/**
	 * Writes one token per input line into a file of the same name in outDir: the word, or its
	 * correction (the third column) on a corrected line (word +|- correction tag lemma).
	 */
	public static void toPlain(File in, File outDir){
		PrintWriter w = Io.openWriter(outDir, in.getName());

		for(String line : Io.readLines(in)) {
			String[] parts = line.split("\\s+");
			String corr = parts[0];
			if(parts.length > 4) {
				corr = parts[2]; // use the correction if present
			}
			w.println(corr);
		}

		w.close();
	}



}
