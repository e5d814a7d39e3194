/*
 * Writes a citation network's weight matrix as an undirected GraphML file in the project home
 * directory, then opens that file with DrawGraphML. Nodes are numbered by their index in the label
 * vector, and each node's year comes from the Article at the same index in tops. Edges come from
 * the matrix's upper triangle, and each edge's year is read from timed at the same indices.
 * Labels, tops, mat and timed must therefore share one indexing.
 */
package solvenor.io.data.graphml;

import solvenor.viz.DrawGraphML;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.ProjectInfo;
import edu.rendanor.solvenor.util.project.Signature;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class GraphMLWriter {

	ProjectInfo info;
	Signature signature;
	Vector<Interval> intervals;

	int[] citations;

	Object[] tops;
	int[][] timed;

	public GraphMLWriter(ProjectInfo info, Signature signature,
			CitationNetwork net, int[][] timed, Object[] tops, boolean hybrid) {

		this.info = info;

		Vector<String> labels = net.getLabelVec();
		float[][] mat = net.getMat();

		this.timed = timed;
		this.tops = tops;

		String gmlname;
		// The name is the node count with an "H" prefix when hybrid is true, so 120 nodes gives
		// H120.xml.
		String prefix = "";

		if (hybrid) {
			prefix = "H";
		}

		gmlname = gmlname = info.getProjectHomePath() + File.separator
				+ prefix + mat.length + ".xml";

		writeGMLtoFile(mat, labels, gmlname);

		// DrawGraphML reads the file just written, so this call must follow writeGMLtoFile.
		new DrawGraphML(gmlname);

	}

	public void writeGMLtoFile(float[][] mat, Vector<String> labels, String gmlname) {

		try {
			File gml = new File(gmlname);

			FileWriter fw = new FileWriter(gml);
			BufferedWriter bw = new BufferedWriter(fw);

			// The header opens the graphml and graph elements that the footer closes, so nodes and
			// edges must be written between them.
			bw.write(createGMLHeader());

			createNodeElements(bw, labels);
			createEdgeElements(bw, mat);

			bw.write(createGMLFooter());

			fw.flush();
			bw.flush();

			fw.close();
			bw.close();
		} catch (IOException e) {
			System.err.println("GraphMLWriter 63: " + e.getMessage());
		}

	}

	public void createNodeElements(BufferedWriter bw, Vector<String> labels) {
		// The loop runs over labels, so tops needs at least as many entries, and each entry must
		// be an Article.
		int size = labels.size();

		String label = null;
		String shortLabel = null;

		Article a = null;

		try {

			for (int i = 0; i < size; i++) {

				a = (Article) tops[i];
				int year = a.getPY();

				bw.write("<node id=\"" + i + "\">\n");

				label = labels.elementAt(i);
				shortLabel = label;

				// Other labels are cut to their first five characters, so "Smith2005" gives
				// "Smith". Labels of four or fewer characters are kept whole.
				if (label.startsWith("@") == false) {
					if (label.length() > 4) {
						shortLabel = label.substring(0, 5);
					}
				} else {
					// A label starting with "@" keeps its first comma-separated field from the
					// eighth character on, or nothing if the field is shorter. Its year is written
					// as -1 instead of the article's.
					String[] tmp = label.split(",");
					shortLabel = tmp[0].substring(Math.min(7, tmp[0].length()));
					year = -1;
				}

				bw.write("  <data key=\"name\">" + shortLabel + "</data>\n");
				bw.write("  <data key=\"year\">" + year + "</data>\n");
				bw.write("</node>\n");
			}

		} catch (IOException e) {
			System.err.println("GraphMLWriter 100: " + e.getMessage());
		} catch (StringIndexOutOfBoundsException e) {
			System.err.println("GraphMLWriter 103: " + e.getMessage());
		}

	}

	public void createEdgeElements(BufferedWriter bw, float[][] mat) {

		int size = mat.length;

		try {
			for (int i = 0; i < size; i++) {

				// Starting j at i+1 reads only the upper triangle, so each pair is written once
				// and the diagonal is skipped. Cells below the diagonal are never read.
				for (int j = (i + 1); j < size; j++) {

					// Only positive weights become edges; zero and negative cells produce nothing.
					if (mat[i][j] > 0) {
						bw.write("<edge source=\"" + i + "\" target=\"" + j
								+ "\">\n");

						bw.write("  <data key=\"weight\">" + mat[i][j]
								+ "</data>\n");

						bw.write("  <data key=\"year\">" + (timed[i][j])
								+ "</data>\n");

						bw.write("</edge>\n");

					}

				}

			}
		} catch (IOException e) {
			System.err.println("GraphMLWriter 119: " + e.getMessage());
		}

	}

	public String createGMLHeader() {

		StringBuffer header = new StringBuffer();

		header.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

		header.append("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n");

		header.append("<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>\n");
		header.append("<key id=\"year\" for=\"node\" attr.name=\"year\" attr.type=\"string\"/>\n");

		header.append("<key id=\"weight\" for=\"edge\" attr.name=\"weight\" attr.type=\"float\"/>\n");
		header.append("<key id=\"year\" for=\"edge\" attr.name=\"year\" attr.type=\"string\"/>\n");
		// Every graph is declared undirected, matching the one-edge-per-pair output.
		header.append("<graph edgedefault=\"undirected\">\n");

		return header.toString();
	}

	public String createGMLFooter() {
		return "</graph>\n" + "</graphml>\n";
	}

}
