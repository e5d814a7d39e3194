/*
 * Computes cosine similarity of two single-row vectors, rejecting inputs with more rows or with
 * unequal lengths.
 */
package org.garbero.jh.lone.data;

import com.google.common.base.Preconditions;

import org.ejml.simple.SimpleMatrix;

public class VectorUtils
{
	public static double cos(final SimpleMatrix a, final SimpleMatrix b)
	{
		Preconditions.checkArgument(a.numRows()==1, "Matrix can have only one row", a);
		Preconditions.checkArgument(b.numRows()==1, "Matrix can have only one row", b);
		Preconditions.checkArgument(a.numCols()==b.numCols(), "Vectors have diff length%na=%s%nb=%s", a, b);		
		// E.g. [1,0] and [1,1] give 1/sqrt(1*2), about 0.707.
		return a.dot(b)/Math.sqrt(a.dot(a)*b.dot(b));
	}
}
