/*
 * Checks that a network file read by Network is laid out and drawn by a Spring window. The file is
 * read first and one label and one edge weight are checked. The window is then built on the event
 * dispatch thread, and the layout is tested by comparing distances between node positions. Finally
 * the content pane is painted into an offscreen image, which is saved and probed at one node's
 * pixel. The test is skipped when no display is available.
 */
package edu.rendanor.solvenor.viz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.Network;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class SpringTest {

	@Test
	public void networkFileShownInASpringWindow() throws Exception {
		// Assume marks the test as skipped, not failed, on a headless JVM, because Spring is a
		// window and cannot be built there.
		Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		Network network = new Network();
		network.read(new File("001_solvenor/examples/pajek/v3e2plus.net"));
		final CitationNetwork net = network.getNet();
		assertEquals("JONES K, 2001, SCIENTOMETRICS, V50, P7", net.getLabelVec().elementAt(1));
		assertEquals(0.25f, net.getMat()[2][1], 0f);

		// The one-element array lets the anonymous Runnable hand the new Spring back to the test
		// thread, since captured locals must be final.
		final Spring[] sp = new Spring[1];
		// invokeAndWait returns only after the constructor has run on the event dispatch thread,
		// so sp[0] is set when it is read below.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				sp[0] = new Spring(null, null, 0, false, false, 1, 0, new Vector(), 3, net,
						new int[] { 4, 9, 1 }, 0, null, null, 0);
			}
		});
		Spring s = sp[0];
		// linked nodes end closer than the unlinked pair 1-3
		assertTrue(dist(s, 0, 1) < dist(s, 0, 2) && dist(s, 1, 2) < dist(s, 0, 2));
		// The image is sized to Spring.WIDTH by Spring.HEIGHT, so node positions in that space map
		// directly to pixels.
		final BufferedImage img = new BufferedImage(Spring.WIDTH, Spring.HEIGHT,
				BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				sp[0].getContentPane().paint(img.getGraphics());
				sp[0].dispose();
			}
		});
		ImageIO.write(img, "png", new File("target/spring.png"));
		// The casts truncate node 1's position to pixel coordinates; getRGB throws if the node
		// lies outside the image.
		int x = (int) s.positions[1].x, y = (int) s.positions[1].y;
		// Pixel (5, 5) serves as the background sample.
		assertTrue(img.getRGB(x, y) != img.getRGB(5, 5)); // a node is drawn there
	}

	/**
	 * Returns the Euclidean distance between nodes i and j in the layout, computed with
	 * Math.hypot.
	 */
	private static double dist(Spring s, int i, int j) {
		return Math.hypot(s.positions[i].x - s.positions[j].x, s.positions[i].y - s.positions[j].y);
	}
}
