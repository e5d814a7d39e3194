/*
 * Lets a file chooser show folders, for browsing, and files whose names end in .slice in any
 * letter case.
 */
package edu.rendanor.solvenor.io.filters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Slice image files (.slice) and folders.
 */
public class SliceImageFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".slice");
	}

	@Override
	public String getDescription() {
		return "Slice images (*.slice)";
	}
}
