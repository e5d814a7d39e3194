/*
 * Serializable record of a merged network together with the display settings its window needs. The
 * constructor takes the matrix and label vector out of the given CitationNetwork, and getNet
 * builds a new CitationNetwork over those same objects, with merged_tops as its articles. The
 * project info is transient, so it is not written and is null in a copy that has been read back.
 */
package edu.rendanor.solvenor.io;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.util.project.ProjectInfo;

import java.io.Serializable;
import java.util.Vector;

/**
 * A merged network with what its window needs, saved as merged<n>.slice in the project home and
 * read back by File > Open Slice Image.
 */
public class SliceImage implements Serializable {
	/**
	 * Java serialization compares this id when reading; a different value makes saved images
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	transient ProjectInfo info;
	public int selectedRepository;
	public boolean labelKeyTermsOnly;
	public boolean layoutTimeZone;
	public float scale;
	public int tz;
	public Vector intervals;
	public int msize;
	float[][] mat;
	Vector<String> labels;
	public int[] merged_citations;
	public float threshold_ccv_tz;
	public Article[] merged_tops;
	public int[][] timed;

	public SliceImage(ProjectInfo info, int selectedRepository, boolean labelKeyTermsOnly,
			boolean layoutTimeZone, float scale, int tz, Vector intervals, int msize,
			CitationNetwork net, int[] merged_citations, float threshold_ccv_tz,
			Article[] merged_tops, int[][] timed) {
		this.info = info;
		this.selectedRepository = selectedRepository;
		this.labelKeyTermsOnly = labelKeyTermsOnly;
		this.layoutTimeZone = layoutTimeZone;
		this.scale = scale;
		this.tz = tz;
		this.intervals = intervals;
		this.msize = msize;
		// The image keeps the network's own matrix array and label vector, not copies of them.
		this.mat = net.getMat();
		this.labels = net.getLabelVec();
		this.merged_citations = merged_citations;
		this.threshold_ccv_tz = threshold_ccv_tz;
		this.merged_tops = merged_tops;
		this.timed = timed;
	}

	public CitationNetwork getNet() {
		return new CitationNetwork(mat, labels, merged_tops);
	}
}
