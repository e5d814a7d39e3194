package edu.rendanor.solvenor.graph.filter;

/**
 * Pathfinder network scaling PFNET(r = infinity, q = n - 1) of a symmetric weighted network, run
 * as a thread of its own. With r = infinity a path is as long as its longest link, so a link stays
 * only if no other path between its ends is shorter. A zero weight is no link.
 */
public class Pathfinder implements Runnable {
	float[][] mat;
	boolean distances;
	float[][] output;

	/**
	 * @param distances true when the weights are distances; false when they are similarities
	 *            (such as co-citation coefficients), where the strongest path wins
	 */
	public Pathfinder(float[][] mat, boolean distances) {
		this.mat = mat;
		this.distances = distances;
	}

	public void run() {
		int n = mat.length;
		// best[i][j]: the best minimax distance (or maximin similarity) over all paths from i to j
		float[][] best = new float[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				best[i][j] = mat[i][j] > 0 ? mat[i][j] : distances ? Float.MAX_VALUE : 0;
		// k must be the outer loop: after pass k, best allows paths through nodes 0..k.
		for (int k = 0; k < n; k++)
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++) {
					float via = distances ? Math.max(best[i][k], best[k][j]) : Math.min(
							best[i][k], best[k][j]);
					if (distances ? via < best[i][j] : via > best[i][j])
						best[i][j] = via;
				}
		float[][] out = new float[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				if (i != j && mat[i][j] > 0 && mat[i][j] == best[i][j])
					out[i][j] = mat[i][j];
		// Null until run() has finished.
		output = out;
	}

	/** The pruned matrix: the input's weights on the links kept, zero elsewhere. */
	public float[][] getOutput() {
		return output;
	}
}
