package ucot.utils;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts folders and files with one of the given extensions.
 */
public class CustomFileFilter extends FileFilter {
	private String description;
	private Vector<String> extensions = new Vector<String>();

	/**
	 * @param extensions extensions without the dot, for example "txt"; the first one is the
	 * default that a save dialog appends.
	 */
	public CustomFileFilter(String description, String[] extensions) {
		this.description = description;
		for (String extension : extensions)
			this.extensions.add(extension.toLowerCase());
	}

	@Override
	public boolean accept(File file) {
		// Folders always pass, so the chooser can still browse into them.
		if (file.isDirectory())
			return true;
		String name = file.getName().toLowerCase();
		for (String extension : extensions) {
			// The dot is part of the match, so "txt" does not accept "atxt".
			if (name.endsWith("." + extension))
				return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public Vector<String> getExtensions() {
		return extensions;
	}
}
