package org.garbero.jh.lone;

import java.io.IOException;
import java.util.List;
import java.util.TreeSet;

import org.ejml.simple.SimpleMatrix;
import org.garbero.jh.lone.data.DataSet;

public class Train {

	/**
	 * Build a model that can classify docs into closes cluster.
	 * @param data
	 * @return
	 * @throws IOException
	 */
	public Model go(DataSet data) throws IOException {

		//average is the center of a group
		final List<String> groups = data.getGroups();
		final Model model = new Model(data.getFeats());

		// The sorted set gives each group once, in a fixed order.
		for(String group : new TreeSet<>(groups)) {
			SimpleMatrix sumVector = new SimpleMatrix(1,data.getFeats().size());
			int count = 0;
			// Sums every row labelled with this group, so count is at least 1 and the division is
			// always defined.
			for(int g = 0; g < groups.size(); ++g) {
				if(groups.get(g).equals(group)) {
					SimpleMatrix row = data.getMatrix().extractVector(true, g);
					sumVector = sumVector.plus(row);
					count++;
				}
			}
			SimpleMatrix meanVector = sumVector.divide(count);
			model.add(group, meanVector);
		}
		return model;
	}

}
