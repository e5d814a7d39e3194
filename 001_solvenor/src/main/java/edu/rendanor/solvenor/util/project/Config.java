package edu.rendanor.solvenor.util.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The settings of a project, kept as key=value lines in solvenor.config in the project home
 * (Home, ExportSpace, ExclusionList, AliasList, BurstWeight, NounPhraseWordsMin/Max,
 * SaveMergedSliceFiles). A missing file gives no values.
 */
public class Config {
	public static final String FILENAME = "solvenor.config";

	Properties values = new Properties();

	public Config(String homePath) {
		File f = new File(homePath, FILENAME);
		// A missing file is not an error; every key then reads as null.
		if (f.exists()) {
			try {
				FileInputStream in = new FileInputStream(f);
				// Properties format: '=' or ':' separates key and value, '#' starts a comment, and
				// the stream is read as ISO 8859-1.
				values.load(in);
				in.close();
			} catch (IOException e) {
				System.err.println("Config: " + e.getMessage());
			}
		}
	}

	/** The value of key, or null when the file does not set it. */
	public String getValue(String key) {
		String value = values.getProperty(key);
		// Values are trimmed, so a key set to blank gives "" rather than null.
		return value == null ? null : value.trim();
	}
}
