/*
 * Reads and writes UTF-8 text files through Guava's Files helpers. readLines and openWriter turn
 * I/O failures into unchecked XException. readMap and readFile instead propagate IOException.
 */
package org.garbero.jh.lone.util;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garbero.jh.lone.util.err.Err;
import org.garbero.jh.lone.util.err.XException;

public class Io {
	/**
	 * Each non-blank line must hold exactly two whitespace-separated tokens, key then value. Any
	 * other count throws a FormatError through Err.fAssert. If a key repeats, the later line's
	 * value wins.
	 */
	public static Map<String, String> readMap(File file) throws IOException {
		Map<String, String> map = new HashMap<>();
		for (String lineStr : Files.readLines(file, Charsets.UTF_8)) {
			lineStr = lineStr.trim();
			if (lineStr.isEmpty()) {
				continue;
			}
			String[] k_v = lineStr.split("\\s+");
			Err.fAssert(k_v.length == 2, "Wrong map format %s", lineStr);
			map.put(k_v[0], k_v[1]);
		}
		return map;
	}

	/**
	 * Line terminators are normalised to '\n', and a trailing '\n' is added even when the file
	 * lacks one.
	 */
	public static String readFile(File file) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String line : Files.readLines(file, Charsets.UTF_8)) {
			sb.append(line).append('\n');
		}
		return sb.toString();
	}

	public static List<String> readLines(File file) {
		try {
			return Files.readLines(file, Charsets.UTF_8);
		} catch (IOException ex) {
			throw new XException(ex);
		}
	}

	public static PrintWriter openWriter(File dir, String name) {
		return openWriter(new File(dir, name));
	}

	/**
	 * The caller owns the returned writer and must close it so buffered output reaches the file.
	 */
	public static PrintWriter openWriter(File file) {
		try {
			return new PrintWriter(Files.newWriter(file, Charsets.UTF_8));
		} catch (FileNotFoundException ex) {
			throw new XException(ex);
		}
	}
}
