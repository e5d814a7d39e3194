/*
 * Lets a file chooser show folders, for browsing, and files whose names end in .net in any letter
 * case.
 */
package edu.rendanor.solvenor.io.filters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Pajek network files (.net) and folders.
 */
public class NetworkFileFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".net");
	}

	@Override
	public String getDescription() {
		return "Pajek networks (*.net)";
	}
}
