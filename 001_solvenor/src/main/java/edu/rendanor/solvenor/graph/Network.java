package edu.rendanor.solvenor.graph;

import edu.rendanor.solvenor.viz.Spring;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * A network read from a Pajek file (.net): the labels of its "*Vertices", and the weights of its
 * "*Edges"/"*Arcs" lines ("i j weight", weight 1 when absent) or "*Edgeslist"/"*Arcslist" lines
 * ("i j k ...": i linked to each of j, k, ...). Links are taken as undirected.
 */
public class Network {
	Vector<String> labels = new Vector<String>();
	float[][] mat;

	public void read(File f) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(f));
		String section = "";
		String line;
		while ((line = br.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0)
				continue;
			if (line.startsWith("*")) {
				String[] head = line.split("\\s+");
				// Section names are lower-cased, so "*Edges" and "*EDGES" match alike.
				section = head[0].toLowerCase();
				if (section.equals("*vertices")) {
					// The count sizes the matrix, and each label is the 1-based vertex number
					// until a vertex line names it.
					int n = Integer.parseInt(head[1]);
					mat = new float[n][n];
					for (int i = 0; i < n; i++)
						labels.add(String.valueOf(i + 1));
				}
				continue;
			}
			if (section.equals("*vertices")) {
				// A quoted label may hold spaces, and its underscores become spaces: "x_y z" gives
				// x y z.
				int q = line.indexOf('"');
				String[] col = line.split("\\s+");
				// Pajek numbers vertices from 1; id is the 0-based row.
				int id = Integer.parseInt(col[0]) - 1;
				if (q >= 0)
					labels.set(id, line.substring(q + 1, line.indexOf('"', q + 1)).replace('_', ' '));
				else if (col.length > 1)
					labels.set(id, col[1]);
				continue;
			}
			String[] col = line.split("\\s+");
			int i = Integer.parseInt(col[0]) - 1;
			if (section.equals("*edges") || section.equals("*arcs")) {
				int j = Integer.parseInt(col[1]) - 1;
				// Both halves are set, so an arc is stored as an undirected link, and a repeated
				// pair keeps its last weight.
				mat[i][j] = mat[j][i] = col.length > 2 ? Float.parseFloat(col[2]) : 1;
			} else if (section.equals("*edgeslist") || section.equals("*arcslist")) {
				for (int c = 1; c < col.length; c++) {
					int j = Integer.parseInt(col[c]) - 1;
					mat[i][j] = mat[j][i] = 1;
				}
			}
		}
		br.close();
		// Without a *Vertices line there is no matrix and no labels to return.
		if (mat == null)
			throw new IOException(f + " has no *Vertices line");
	}

	public CitationNetwork getNet() {
		return new CitationNetwork(mat, labels, null);
	}

	/** Shows the network in a window; without one read yet, a file is asked for first. */
	public void draw() {
		if (mat == null) {
			// A read error is shown and nothing is drawn.
			File f = NetworkLoader.choose(null);
			if (f == null)
				return;
			try {
				read(f);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "Cannot read " + f + ": " + e.getMessage());
				return;
			}
		}
		new Spring(null, null, 0, false, false, 1, 0, null, mat.length, getNet(), null, 0,
				null, null, 0);
	}
}
