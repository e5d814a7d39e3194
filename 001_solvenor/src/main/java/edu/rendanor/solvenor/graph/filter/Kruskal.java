package edu.rendanor.solvenor.graph.filter;

import org.jgrapht.alg.spanning.KruskalMinimumSpanningTree;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

/**
 * The spanning tree (a forest where the network falls apart) of a symmetric network of
 * similarities: the strongest links that join all nodes, that is the minimum spanning tree of
 * the distances 1 / weight. A zero weight is no link.
 */
public class Kruskal {
	float[][] mat;

	public Kruskal(float[][] mat) {
		this.mat = mat;
	}

	/** The input's weights on the links of the tree, zero elsewhere. */
	public float[][] getMST() {
		int n = mat.length;
		SimpleWeightedGraph<Integer, DefaultWeightedEdge> g = new SimpleWeightedGraph<Integer, DefaultWeightedEdge>(
				DefaultWeightedEdge.class);
		for (int i = 0; i < n; i++)
			g.addVertex(i);
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++)
				if (mat[i][j] > 0)
					g.setEdgeWeight(g.addEdge(i, j), 1.0 / mat[i][j]);
		float[][] tree = new float[n][n];
		for (DefaultWeightedEdge e : new KruskalMinimumSpanningTree<Integer, DefaultWeightedEdge>(g)
				.getSpanningTree()) {
			int i = g.getEdgeSource(e), j = g.getEdgeTarget(e);
			// Both halves are set, so the tree is symmetric like its input.
			tree[i][j] = tree[j][i] = mat[i][j];
		}
		return tree;
	}
}
