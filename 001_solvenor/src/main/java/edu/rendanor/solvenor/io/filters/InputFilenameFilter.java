package edu.rendanor.solvenor.io.filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Input data files: Web of Science exports (download*) and the keyword files made from them
 * (keywords_*).
 */
public class InputFilenameFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {
		// The prefixes match case-sensitively, and folders are left out even when their names
		// match.
		return (name.startsWith("download") || name.startsWith("keywords_"))
				&& new File(dir, name).isFile();
	}
}
