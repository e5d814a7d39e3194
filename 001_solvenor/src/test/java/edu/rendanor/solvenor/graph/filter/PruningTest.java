/*
 * Checks the two link-pruning filters on small symmetric weight matrices. Pathfinder is run once
 * with weights taken as similarities and once as distances. Kruskal is checked on a five-node
 * graph whose spanning tree keeps its four strongest links.
 */
package edu.rendanor.solvenor.graph.filter;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class PruningTest {

	/**
	 * Each triple {i, j, weight} fills both (i,j) and (j,i); cells not named stay 0.
	 */
	private static float[][] symmetric(int n, float[][] links) {
		float[][] m = new float[n][n];
		for (float[] l : links)
			m[(int) l[0]][(int) l[1]] = m[(int) l[1]][(int) l[0]] = l[2];
		return m;
	}

	@Test
	public void pathfinderDropsTheWeakSideOfATriangle() throws Exception {
		// a-b 0.9 and b-c 0.8 join a and c more strongly (0.8) than their own link (0.5)
		float[][] m = symmetric(3, new float[][] { { 0, 1, .9f }, { 1, 2, .8f }, { 0, 2, .5f } });
		Pathfinder pf = new Pathfinder(m, false);
		// Pathfinder is a Runnable. Joining the thread makes sure its output is complete before it
		// is read.
		Thread t = new Thread(pf);
		t.start();
		t.join();
		float[][] kept = symmetric(3, new float[][] { { 0, 1, .9f }, { 1, 2, .8f } });
		for (int i = 0; i < 3; i++)
			assertArrayEquals(kept[i], pf.getOutput()[i], 0f);
		// as distances the same weights keep the short sides instead: 0.5 and 0.8 (max 0.8 < 0.9)
		pf = new Pathfinder(m, true);
		// The same work can run on the calling thread by calling run directly.
		pf.run();
		kept = symmetric(3, new float[][] { { 0, 2, .5f }, { 1, 2, .8f } });
		for (int i = 0; i < 3; i++)
			assertArrayEquals(kept[i], pf.getOutput()[i], 0f);
	}

	@Test
	public void spanningTreeOfFiveNodesKeepsTheStrongestLinks() {
		float[][] m = symmetric(5, new float[][] { { 0, 1, .9f }, { 0, 2, .4f }, { 1, 2, .8f },
				{ 1, 3, .3f }, { 2, 3, .7f }, { 3, 4, .6f }, { 2, 4, .5f }, { 0, 4, .2f } });
		float[][] tree = symmetric(5, new float[][] { { 0, 1, .9f }, { 1, 2, .8f },
				{ 2, 3, .7f }, { 3, 4, .6f } });
		// Taking links from strongest down gives 0.9, 0.8, 0.7 and 0.6, each joining a new node.
		// Four links connect five nodes, so 0.5, 0.4, 0.3 and 0.2 are all left out.
		float[][] mst = new Kruskal(m).getMST();
		for (int i = 0; i < 5; i++)
			assertArrayEquals(tree[i], mst[i], 0f);
	}
}
