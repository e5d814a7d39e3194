/*
 * Copies an EJML SimpleMatrix element by element into a new row-major double[][] of the same
 * shape, allocating one fresh array per row.
 */
package org.garbero.jh.lone.util;

import org.ejml.simple.SimpleMatrix;

public class EjmlUtils {

	public static double[][] toArray(SimpleMatrix matrix) {
		double[][] m = new double[matrix.numRows()][];
		for (int r = 0; r < m.length; r++) {
			m[r] = new double[matrix.numCols()];
			for (int c = 0; c < m[r].length; c++) {
				m[r][c] = matrix.get(r, c);
			}
		}
		return m;
	}

}
