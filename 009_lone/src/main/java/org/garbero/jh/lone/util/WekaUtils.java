/*
 * Converts a DataSet into Weka Instances and saves Instances as an ARFF file. Each document
 * becomes a sparse instance holding one numeric attribute per feature, read from the data set's
 * matrix at (doc, f). A final nominal "Group" attribute holds the document's group and is set as
 * the class. The class sits at index feats.size(), after all feature attributes.
 */
package org.garbero.jh.lone.util;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.garbero.jh.lone.data.DataSet;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SparseInstance;
import weka.core.converters.ArffSaver;

public class WekaUtils {
	/**
	 * Logs the target path to stderr, then writes every instance in one batch.
	 */
	public static void save(Instances instances, File file) throws IOException {
		System.err.println("Saving weka to " + file);
		ArffSaver saver = new ArffSaver();
		saver.setInstances(instances);
		saver.setFile(file);
		saver.writeBatch();
	}

	public static Instances fromDataSet(DataSet data) {
		Id2Idx feats = data.getFeats();
		FastVector atts = new FastVector();
		List<Instance> instances = new ArrayList<Instance>();

		for (int doc = 0; doc < data.size(); doc++) {
			// One extra slot beyond the features holds the group class value.
			instances.add(new SparseInstance(feats.size() + 1));
		}

		Set<String> set = new HashSet<String>();
		for (int f = 0; f < feats.size(); f++) {
			String feat = feats.getId(f);
			// Newlines in feature names are replaced by "<NL>". That rewrite can make two names
			// equal, which the uniqueness check below rejects with IllegalArgumentException.
			if (feat.indexOf('\n') > -1) {
				feat = feat.replaceAll("\n", "<NL>");
			}
			Preconditions.checkArgument(set.add(feat),
					"Non-unique feature %s > %s", feats.getId(f), feat);
			// The attribute is named "x_" plus the feature and sits at index f, matching the
			// feature's matrix column.
			Attribute current = new Attribute("x_" + feat, f);
			for (int doc = 0; doc < data.size(); doc++) {
				double val = data.getMatrix().get(doc, f);
				instances.get(doc).setValue(current, val);
			}
			atts.addElement(current);
		}

		// Distinct group strings become the nominal labels. Because they pass through a HashSet,
		// label order is unspecified.
		Set<String> grpVals = new HashSet<String>(data.getGroups());
		FastVector grpValsVector = new FastVector();
		for (String grp : grpVals) {
			grpValsVector.addElement(grp);
		}
		Attribute grpAttr = new Attribute("Group", grpValsVector, feats.size());
		for (int doc = 0; doc < data.size(); doc++) {
			instances.get(doc).setValue(grpAttr, data.getGroups().get(doc));
		}
		atts.addElement(grpAttr);
		Instances wekaData = new Instances("Dataset", atts, instances.size());

		for (Instance inst : instances) {
			wekaData.add(inst);
		}
		wekaData.setClassIndex(feats.size());
		return wekaData;
	}

}
