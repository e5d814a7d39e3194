/*
 * Holds one mean vector per group and labels a vector with the group whose mean has the largest
 * cosine with it.
 */
package org.garbero.jh.lone;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import lombok.Data;

import org.ejml.simple.SimpleMatrix;
import org.garbero.jh.lone.data.VectorUtils;
import org.garbero.jh.lone.util.Id2Idx;

@Data
public class Model {
	private final Id2Idx feats;
	// group name to mean vector
	private final Map<String, SimpleMatrix> grp2vector = new HashMap<>();


	public void add(String grp, SimpleMatrix vector) { grp2vector.put(grp, vector); }

	public String findClosest(SimpleMatrix vector) {
		// Starting at -1 means null is returned when no group was added.
		double max = -1;
		String maxGrp = null;

		for(Entry<String, SimpleMatrix> e : grp2vector.entrySet()) {
			double cos = VectorUtils.cos(e.getValue(), vector);
			if( cos > max) {
				max = cos;
				maxGrp = e.getKey();
			}
		}

		return maxGrp;
	}
}
