package it.uniroma1.lcl.jlt.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Helpers on files; text is read and written as UTF-8.
 */
public final class Files {
	private Files() {
	}

	public static BufferedReader getBufferedReader(String fileName) throws IOException {
		return new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
	}

	public static BufferedWriter getBufferedWriter(String fileName) throws IOException {
		return getBufferedWriter(fileName, false);
	}

	public static BufferedWriter getBufferedWriter(String fileName, boolean append) throws IOException {
		// With append false an existing file is truncated.
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, append), "UTF-8"));
	}

	/**
	 * Spreads names over a tree of directories: each of the first depth characters of name,
	 * lower-cased, is one level, so ("ser", "pippo@x/idx", 2) gives ser/p/i/pippo@x/idx. A
	 * character that is not a letter or digit becomes "_".
	 */
	public static String getFullPathWithAlphabeticalHashing(String root, String name, int depth) {
		StringBuilder path = new StringBuilder(root);
		// A name shorter than depth gives only as many levels as it has characters; depth 0 gives
		// root/name.
		for (int i = 0; i < depth && i < name.length(); i++) {
			char c = Character.toLowerCase(name.charAt(i));
			path.append(File.separator).append(Character.isLetterOrDigit(c) ? c : '_');
		}
		return path.append(File.separator).append(name).toString();
	}
}
