/*
 * Parses a GraphML file with the DOM parser into three parallel lists (node labels, edge endpoints
 * as node indices, and edge weights), then shows them in a panel whose paintComponent calls draw
 * on every repaint. read must succeed before the panel is built; when it throws, the constructor
 * shows a message and returns before any panel is added or the frame is shown. Node positions are
 * worked out again from the panel's current size on each paint, so the circle follows resizing.
 */
package solvenor.viz;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A window that shows the network of a GraphML file: nodes on a circle, labelled by their name,
 * and the edges between them, darker for larger weights.
 */
public class DrawGraphML extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Labels indexed by a node's position in the document; edges holds source and target indices
	 * into this list, and weights is parallel to edges, sharing index k.
	 */
	List<String> names = new ArrayList<String>();
	List<int[]> edges = new ArrayList<int[]>();
	List<Float> weights = new ArrayList<Float>();

	public DrawGraphML(String file) {
		super(file);
		try {
			read(new File(file));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Cannot read " + file + ": " + e.getMessage());
			return;
		}
		JPanel panel = new JPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g0) {
				super.paintComponent(g0);
				draw((Graphics2D) g0, getWidth(), getHeight());
			}
		};
		panel.setBackground(Color.white);
		panel.setPreferredSize(new Dimension(700, 700));
		getContentPane().add(panel);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}

	/**
	 * Scans every data descendant of the element, nested ones included, and returns the text of
	 * the first whose key matches; null when none does.
	 */
	static String data(Element e, String key) {
		NodeList ds = e.getElementsByTagName("data");
		for (int i = 0; i < ds.getLength(); i++) {
			Element d = (Element) ds.item(i);
			if (key.equals(d.getAttribute("key")))
				return d.getTextContent();
		}
		return null;
	}

	void read(File file) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		Map<String, Integer> index = new HashMap<String, Integer>();
		NodeList ns = doc.getElementsByTagName("node");
		for (int i = 0; i < ns.getLength(); i++) {
			Element n = (Element) ns.item(i);
			index.put(n.getAttribute("id"), i);
			String name = data(n, "name");
			// A node with no name data is labelled by its id.
			names.add(name == null ? n.getAttribute("id") : name);
		}
		NodeList es = doc.getElementsByTagName("edge");
		for (int i = 0; i < es.getLength(); i++) {
			Element e = (Element) es.item(i);
			Integer s = index.get(e.getAttribute("source"));
			Integer t = index.get(e.getAttribute("target"));
			// Edges naming an id that no node has are dropped before anything is added, so edges
			// and weights stay the same length.
			if (s == null || t == null)
				continue;
			String w = data(e, "weight");
			edges.add(new int[] { s, t });
			// A missing weight counts as 1; a weight that is not a number throws, and the
			// constructor reports it.
			weights.add(w == null ? 1f : Float.parseFloat(w));
		}
	}

	void draw(Graphics2D g, int width, int height) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int n = names.size();
		int[] x = new int[n];
		int[] y = new int[n];
		// Radius is 38% of the shorter side: a 700 by 700 panel gives 266, placing node 0 at (616,
		// 350).
		double r = Math.min(width, height) * 0.38;
		for (int i = 0; i < n; i++) {
			// Nodes are evenly spaced by angle; with y growing downward, four nodes in that panel
			// put node 1 at (350, 616).
			double a = 2 * Math.PI * i / Math.max(1, n);
			x[i] = (int) (width / 2 + r * Math.cos(a));
			y[i] = (int) (height / 2 + r * Math.sin(a));
		}
		float max = 0f;
		for (float w : weights)
			max = Math.max(max, Math.abs(w));
		for (int k = 0; k < edges.size(); k++) {
			int[] e = edges.get(k);
			// Shade runs from 200 (light grey) at weight 0 to 0 (black) at the largest absolute
			// weight: max 4 and weight 1 give 150. With all weights 0, every edge is black.
			int shade = max > 0 ? (int) (200 - 200 * Math.abs(weights.get(k)) / max) : 0;
			g.setColor(new Color(shade, shade, shade));
			g.drawLine(x[e[0]], y[e[0]], x[e[1]], y[e[1]]);
		}
		// Nodes are painted after the edges so their dots cover the line ends.
		for (int i = 0; i < n; i++) {
			g.setColor(Color.orange);
			g.fillOval(x[i] - 5, y[i] - 5, 10, 10);
			g.setColor(Color.black);
			g.drawString(names.get(i), x[i] + 7, y[i] - 7);
		}
	}
}
