/*
 * Opens a window that shows one network. The constructor copies the matrix, labels and per-node
 * data out of the network, runs layout once to place every node, and adds a panel whose
 * paintComponent calls draw on each repaint. layout and draw share the positions array. In
 * time-zone mode layout pins each node that has an article to the x of its publication year
 * through yearX, and draw adds a grey year ruler.
 */
package edu.rendanor.solvenor.viz;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.geom.Point3D;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.ProjectInfo;
import edu.rendanor.solvenor.util.project.Signature;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The window of a network: nodes laid out by a spring embedder (linked nodes pull, all nodes
 * push apart), drawn as circles sized by their citations, with their labels and the weights of
 * their links; links are coloured by the slice they first appear in. With time zones on, a
 * node's place across the window is its publication year.
 */
public class Spring extends JFrame {
	private static final long serialVersionUID = 1L;
	static final int WIDTH = 800, HEIGHT = 700, MARGIN = 60;

	Vector<String> labels;
	float[][] mat;
	int[] citations;
	Article[] tops;
	int[][] timed;
	int tz;
	boolean labelKeyTermsOnly, layoutTimeZone;
	float scale;
	int firstYear, lastYear;
	Point3D[] positions;

	public Spring(ProjectInfo info, Signature signature, int selectedRepository,
			boolean labelKeyTermsOnly, boolean layoutTimeZone, float scale, int slice,
			Vector intervals, int size, CitationNetwork net, int[] citations, float threshold,
			Article[] tops, int[][] timed, int tz) {
		// The title names the slice, or "Merged" when slice is not below tz, followed by the node
		// count and the threshold.
		super((info == null ? "" : info.getTitle() + " - ") + (slice < tz ? "Slice " + slice : "Merged")
				+ ": " + net.getMat().length + " nodes, weights >= " + threshold);
		this.labels = net.getLabelVec();
		this.mat = net.getMat();
		this.citations = citations;
		this.tops = tops;
		this.timed = timed;
		this.tz = tz;
		this.labelKeyTermsOnly = labelKeyTermsOnly;
		// Time zones need at least one interval, because the year range is read from the first and
		// last intervals.
		this.layoutTimeZone = layoutTimeZone && intervals != null && intervals.size() > 0;
		// A scale of zero or less falls back to 1 so that circles keep a size.
		this.scale = scale > 0 ? scale : 1;
		if (this.layoutTimeZone) {
			firstYear = ((Interval) intervals.firstElement()).getBegin();
			lastYear = ((Interval) intervals.lastElement()).getEnd();
		}
		// The layout runs before the panel exists, so the first paint already has positions.
		layout(300);

		JPanel panel = new JPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				draw((Graphics2D) g);
			}
		};
		panel.setBackground(Color.white);
		panel.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		getContentPane().add(panel);
		pack();
		setVisible(true);
	}

	/** The x of a node in time zones: its publication year across the window; else -1. */
	double yearX(int i) {
		if (!layoutTimeZone || tops == null || i >= tops.length || tops[i] == null)
			return -1;
		// The span is at least 1 so a one-year range does not divide by zero; with years 1990 to
		// 2000, a 1995 article lands at 60 + 680 * 5 / 10 = 400.
		int span = Math.max(1, lastYear - firstYear);
		return MARGIN + (WIDTH - 2 * MARGIN) * (double) (tops[i].getPY() - firstYear) / span;
	}

	/**
	 * Fruchterman-Reingold: from places on a circle, each step moves every node by the pull of its
	 * links and the push of all nodes, no farther than a shrinking step.
	 */
	void layout(int steps) {
		int n = mat.length;
		positions = new Point3D[n];
		for (int i = 0; i < n; i++) {
			// Starting positions sit evenly on an ellipse whose radii are a third of the window's
			// width and height.
			double a = 2 * Math.PI * i / Math.max(1, n);
			positions[i] = new Point3D(WIDTH / 2 + (WIDTH / 3) * Math.cos(a), HEIGHT / 2
					+ (HEIGHT / 3) * Math.sin(a), 0);
		}
		// k is the ideal distance between nodes, the square root of the drawing area per node:
		// about 199 pixels for 10 nodes.
		double k = Math.sqrt((WIDTH - 2 * MARGIN) * (HEIGHT - 2 * MARGIN) / (double) Math.max(1, n));
		double step = WIDTH / 10.0;
		for (int s = 0; s < steps; s++) {
			double[] dx = new double[n], dy = new double[n];
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++) {
					if (i == j)
						continue;
					double ex = positions[i].x - positions[j].x, ey = positions[i].y - positions[j].y;
					double d = Math.max(0.01, Math.sqrt(ex * ex + ey * ey));
					// Every pair pushes with k²/d, and linked pairs subtract a pull of d²/k, so a
					// linked pair is at rest at distance k.
					double f = k * k / d; // push
					// A link in either direction counts, so the pull is symmetric.
					if (mat[i][j] > 0 || mat[j][i] > 0)
						f -= d * d / k; // pull
					dx[i] += ex / d * f;
					dy[i] += ey / d * f;
				}
			for (int i = 0; i < n; i++) {
				double d = Math.max(0.01, Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]));
				// Each move keeps the force's direction but is at most step long, and the result
				// is clamped inside the margins.
				double m = Math.min(d, step);
				positions[i].x = Math.min(WIDTH - MARGIN, Math.max(MARGIN, positions[i].x + dx[i] / d * m));
				positions[i].y = Math.min(HEIGHT - MARGIN, Math.max(MARGIN, positions[i].y + dy[i] / d * m));
				// yearX is -1 for nodes without an article or when time zones are off, so only
				// article nodes are pinned.
				if (yearX(i) >= 0)
					positions[i].x = yearX(i);
			}
			// The step limit starts at 80 pixels and shrinks by 2% each round, to about 0.2 after
			// 300 rounds, so the layout settles.
			step *= 0.98;
		}
	}

	void draw(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int n = mat.length;
		if (layoutTimeZone) {
			g.setColor(Color.lightGray);
			for (int y = firstYear; y <= lastYear; y++) {
				int x = (int) (MARGIN + (WIDTH - 2 * MARGIN) * (double) (y - firstYear)
						/ Math.max(1, lastYear - firstYear));
				g.drawLine(x, 20, x, HEIGHT - 10);
				g.drawString(String.valueOf(y), x - 14, 15);
			}
		}
		// Only the upper triangle is drawn, so each pair gets one line, and its colour and width
		// come from mat[i][j] alone.
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++)
				if (mat[i][j] > 0) {
					// The hue runs from 0 for links first seen in slice 0 toward 0.7 at tz;
					// without slice data every link gets 0.6.
					float hue = timed == null || tz <= 0 ? 0.6f : 0.7f * timed[i][j] / tz;
					g.setColor(Color.getHSBColor(hue, 0.8f, 0.7f));
					// The width is 1 plus 3 times the weight capped at 1, so a weight of 0.5 draws
					// 2.5 pixels wide.
					g.setStroke(new BasicStroke(1 + 3 * Math.min(1, mat[i][j])));
					int x1 = (int) positions[i].x, y1 = (int) positions[i].y;
					int x2 = (int) positions[j].x, y2 = (int) positions[j].y;
					g.drawLine(x1, y1, x2, y2);
					g.setColor(Color.gray);
					g.drawString(String.format("%.2f", mat[i][j]), (x1 + x2) / 2, (y1 + y2) / 2);
				}
		g.setStroke(new BasicStroke(1));
		for (int i = 0; i < n; i++) {
			int c = citations != null && i < citations.length ? citations[i] : 1;
			// The radius grows with the square root of the citations: at scale 1, 9 citations give
			// 4 + 2 * 3 = 10 pixels, and a node without a count uses 1, giving 6.
			int r = (int) (scale * (4 + 2 * Math.sqrt(Math.max(0, c))));
			int x = (int) positions[i].x, y = (int) positions[i].y;
			g.setColor(new Color(255, 200, 80));
			g.fillOval(x - r, y - r, 2 * r, 2 * r);
			g.setColor(Color.darkGray);
			g.drawOval(x - r, y - r, 2 * r, 2 * r);
			boolean article = tops != null && i < tops.length && tops[i] != null;
			// With labelKeyTermsOnly set, nodes that carry an article go unlabelled and only the
			// other nodes keep their labels.
			if (labels != null && i < labels.size() && !(labelKeyTermsOnly && article)) {
				g.setColor(Color.black);
				g.drawString(labels.elementAt(i), x + r + 2, y + 4);
			}
		}
	}
}
