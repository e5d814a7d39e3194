/*
 * Converts a tab-separated rule file into a GraphML file beside it, taking the file from a file
 * dialog or from the caller. loadCSV fills the sorted node map and the edge list, and export then
 * numbers the nodes and resolves each edge's endpoints to those numbers, so loading must come
 * first. Both steps print I/O errors to standard error instead of throwing.
 */
package solvenor.io.data.graphml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFileChooser;

public class GraphML {

	/**
	 * Decides the edgedefault value that export writes: directed while true, undirected otherwise.
	 */
	boolean IsDirected = true;

	/**
	 * Keyed by node name; the TreeMap's sorted key order fixes the numeric IDs that export
	 * assigns.
	 */
	Map<String, gml_Node> nodes = new TreeMap<String, gml_Node>();
	Vector<gml_Edge> edges = new Vector<gml_Edge>();

	String dir;
	String outfilename;

	public GraphML() {

		JFileChooser jfc = new JFileChooser();

		int selection = jfc.showOpenDialog(null);

		if (selection == JFileChooser.APPROVE_OPTION) {
			convert(jfc.getSelectedFile());
		}

	}

	/**
	 * Converts the given rule file to the file's name plus ".gml", beside it.
	 */
	public GraphML(File file) {
		convert(file);
	}

	void convert(File file) {
		file = file.getAbsoluteFile();
		dir = file.getParent();

		// Every node and edge from this load is tagged with the fixed year "2005".
		loadCSV(file, "2005");

		// For example, rules.txt becomes rules.txt.gml in the same directory.
		export((outfilename = dir + File.separator + file.getName()
				+ ".gml"));
	}

	public void export(String file) {

		File gml = new File(file);

		try {
			FileWriter fw = new FileWriter(gml);
			BufferedWriter bw = new BufferedWriter(fw);

			bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			bw.write("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n");

			bw.write(gml_Node.add_node_header());
			bw.write(gml_Edge.add_edge_header());

			String mode = "undirected";

			if (IsDirected) {
				mode = "directed";
			}
			bw.write("<graph edgedefault=\"" + mode + "\">\n");

			Iterator it = nodes.keySet().iterator();
			gml_Node node = null;

			int id = 0;

			while (it.hasNext()) {
				String key = (String) it.next();

				node = nodes.get(key);

				// IDs run 0, 1, 2 in sorted name order, so edge endpoints can only be resolved
				// after this loop.
				node.setID(String.valueOf(id++));

				bw.write(node.toString());
			}

			for (gml_Edge e : edges) {

				String source = e.getSource();
				String target = e.getTarget();

				// loadCSV adds every source and target name to nodes before creating the edge, so
				// these lookups find a node for each loaded edge.
				gml_Node ns = nodes.get(source);
				e.setSourceID(ns.getID());

				gml_Node nt = nodes.get(target);
				e.setTargetID(nt.getID());

				bw.write(e.toString());

			}

			bw.write("</graph>\n");
			bw.write("</graphml>\n");

			bw.flush();
			fw.flush();

			bw.close();
			fw.close();

		} catch (IOException e) {
			System.err.println("GraphML 41: " + e.getMessage());
		}

	}

	public void loadCSV(File file, String year) {
		try {
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);

			String line = null;
			String[] rule = null;

			gml_Node node = null;
			gml_Edge edge = null;

			// Skips the header line.
			br.readLine();

			while ((line = br.readLine()) != null) {

				// Field 1 holds the rule and field 2 its weight; field 0 is not read.
				rule = line.split("\t");

				float weight = Float.parseFloat(rule[2]);

				// Double quotes and '}' are removed before splitting at "=>". Names are not
				// trimmed, so surrounding spaces stay part of a node name.
				String[] parts = rule[1].replaceAll("[\"}]", "").split("=>");

				String target = parts[1];

				if (nodes.containsKey(target) == false) {

					node = new gml_Node(target, year);
					nodes.put(target, node);
				}

				String source = parts[0];
				String[] ss = source.split(",");

				// A rule "a,b=>c" yields two edges, a to c and b to c, each carrying the rule's
				// weight.
				for (String sourceId : ss) {

					if (nodes.containsKey(sourceId) == false) {

						node = new gml_Node(sourceId, year);
						nodes.put(sourceId, node);
					}

					edge = new gml_Edge(sourceId, target, weight, year);
					edges.add(edge);
				}
			}

			br.close();
			fr.close();
			System.err.println("# unique nodes: " + nodes.size());
		} catch (IOException e) {
			System.err.println("GraphML 29: " + e.getMessage());
		}
	}

}
