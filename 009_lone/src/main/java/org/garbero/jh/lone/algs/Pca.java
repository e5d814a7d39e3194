package org.garbero.jh.lone.algs;

import org.ejml.data.DMatrixRMaj;
import org.ejml.dense.row.SingularOps_DDRM;
import org.ejml.dense.row.factory.DecompositionFactory_DDRM;
import org.ejml.interfaces.decomposition.SingularValueDecomposition_F64;
import org.ejml.simple.SimpleMatrix;
import org.garbero.jh.lone.util.err.Err;

/**
 * Principal component analysis of samples given as matrix rows: the basis is the k right singular
 * vectors of the mean-centred samples with the largest singular values.
 */
public class Pca {
	private final SimpleMatrix samples;
	private SimpleMatrix means;	// 1 x features
	private SimpleMatrix basis;	// features x k, a component per column

	public Pca(SimpleMatrix samples) {
		this.samples = samples;
	}

	public void computeBasis(int k) {
		final int rows = samples.numRows(), cols = samples.numCols();
		means = new SimpleMatrix(1, cols);
		for (int c = 0; c < cols; c++) {
			// Column means. With zero rows this divides by zero and gives NaN.
			means.set(0, c, samples.extractVector(false, c).elementSum() / rows);
		}

		final SingularValueDecomposition_F64<DMatrixRMaj> svd =
				DecompositionFactory_DDRM.svd(rows, cols, false, true, true);
		// Copied because EJML's decompose may overwrite its input.
		if (!svd.decompose(center(samples).getDDRM().copy())) throw Err.iErr("SVD failed");
		final DMatrixRMaj w = svd.getW(null);
		final DMatrixRMaj v = svd.getV(null, false);
		// Sorts the singular values and V's columns together, so the first k columns are the
		// largest components.
		SingularOps_DDRM.descendingOrder(null, false, w, v, false);
		// k must not exceed cols, or extractMatrix throws.
		basis = SimpleMatrix.wrap(v).extractMatrix(0, cols, 0, k);
	}

	/**
	 * Coordinates of the given samples (rows) in the basis: one row of k values per sample.
	 */
	public SimpleMatrix sampleToEigenSpace(SimpleMatrix samples) {
		// Centred with the training means, not the given samples' own; computeBasis must have run
		// first.
		return center(samples).mult(basis);
	}

	private SimpleMatrix center(SimpleMatrix m) {
		final SimpleMatrix ones = new SimpleMatrix(m.numRows(), 1);
		ones.fill(1);
		// ones (rows x 1) times means (1 x cols) repeats the mean row once per row of m.
		return m.minus(ones.mult(means));
	}
}
