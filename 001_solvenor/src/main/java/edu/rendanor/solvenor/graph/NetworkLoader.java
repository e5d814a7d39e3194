package edu.rendanor.solvenor.graph;

import edu.rendanor.solvenor.io.filters.NetworkFileFilter;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Asks for a network file (the formats NetworkFileFilter accepts), reads it and shows it.
 */
public class NetworkLoader {

	/**
	 * Everything runs in the constructor. A cancelled choice or a failed read ends it without
	 * drawing.
	 */
	public NetworkLoader(Component parent) {
		File f = choose(parent);
		if (f == null)
			return;
		Network net = new Network();
		try {
			net.read(f);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(parent, "Cannot read " + f + ": " + e.getMessage());
			return;
		}
		// The matrix is already read here, so draw() asks for no file.
		net.draw();
	}

	/** The network file chosen, or null when the choice is cancelled. */
	static File choose(Component parent) {
		// The chooser starts in the program's working directory.
		JFileChooser jfc = new JFileChooser(System.getProperty("user.dir"));
		jfc.setFileFilter(new NetworkFileFilter());
		if (jfc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
			return null;
		return jfc.getSelectedFile();
	}
}
