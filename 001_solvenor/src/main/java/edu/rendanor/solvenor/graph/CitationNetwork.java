package edu.rendanor.solvenor.graph;

import edu.rendanor.solvenor.entity.Article;

import java.util.Vector;

/**
 * The network of one time slice: a symmetric weight matrix whose row k belongs to label k and
 * article k.
 */
public class CitationNetwork {
	/**
	 * Square and symmetric; its size must match labels, since row k is read as label k.
	 */
	float[][] mat;
	Vector<String> labels;
	Article[] articles;

	public CitationNetwork(float[][] mat, Vector<String> labels, Article[] articles) {
		// The arrays are kept as given, not copied.
		this.mat = mat;
		this.labels = labels;
		this.articles = articles;
	}

	public float[][] getMat() {
		return mat;
	}

	/** Replaces the weights, such as by a pruned matrix of the same nodes. */
	public void setMat(float[][] mat) {
		this.mat = mat;
	}

	public Vector<String> getLabelVec() {
		return labels;
	}
}
