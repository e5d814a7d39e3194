/*
 * Builds feature data sets, trains a nearest-mean model on them and prints its accuracy. With
 * "all" set to true, it trains and tests on allDir. Otherwise it trains on trainDir and then tests
 * on both testDir and the training data. Test documents are featurized against the training
 * feature ids so that their columns line up with the model's mean vectors.
 */
package org.garbero.jh.lone;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.configuration.ConfigurationException;
import org.ejml.simple.SimpleMatrix;
import org.garbero.jh.lone.algs.Pca;
import org.garbero.jh.lone.data.DataSet;
import org.garbero.jh.lone.io.Export;
import org.garbero.jh.lone.util.Id2Idx;
import org.garbero.jh.lone.util.WekaUtils;

import weka.core.Instances;

public class Run {
	public static void main(String[] args) throws IOException, ConfigurationException {
		Conf.load(args);


		Conf.buildDir().mkdirs();

		// The number of PCA components; 0 keeps the original features.
		int rd = 0; //0 == no reduce
		if(Conf.getConf().getBoolean("all", false)) {
			DataSet trainDataReduced = featurize(Conf.allDir(), "all", null, rd);
			Model model = new Train().go(trainDataReduced);

			test("all", trainDataReduced, model);
		}
		else {
			DataSet trainDataReduced = featurize(Conf.trainDir(), "train", null, rd);
			Model model = new Train().go(trainDataReduced);

			DataSet testDataReduced = featurize(Conf.testDir(), "test",
					trainDataReduced.getFeats().getIds(), rd);

			test("test",  testDataReduced, model);
			test("train", trainDataReduced, model);
		}
	}


	private static DataSet featurize(
			final File dir, final String exportDump,
			final Collection<String> features, final int rd
			) throws IOException {
		DataSet trainData = new ToFeatures(features).go(dir);
		Instances is = WekaUtils.fromDataSet(trainData);
		// The ARFF and svmlight dumps are written before any reduction, so they hold the full
		// feature matrix.
		WekaUtils.save(is, new File(Conf.buildDir(), exportDump+".arff"));
		Export.svmLight(new File(Conf.buildDir(), exportDump+".svmligh"), trainData);

		SimpleMatrix matrix = trainData.getMatrix();
		Id2Idx feats = trainData.getFeats();

		// When reducing, the matrix is projected onto rd components and the feature index is
		// replaced by a generated one of that size.
		if(rd > 0) {
			Pca pca = new Pca(trainData.getMatrix());
			pca.computeBasis(rd);
			matrix = pca.sampleToEigenSpace(trainData.getMatrix());
			feats = Id2Idx.create("reduced", 0, rd);
		}

		return new DataSet(trainData.getDocs(), feats, matrix, trainData.getGroups());
	}


	private static void test(
			final String lbl,
			final DataSet data,
			final Model model
			) {
		System.out.printf("=== %s =======================%n", lbl);
		int okCount = 0;
		// Row r is compared with the group at index r, so rows and groups must stay in the same
		// order.
		for(int r = 0; r < data.size(); ++r) {
			SimpleMatrix vector = data.getMatrix().extractVector(true, r);
			String grp = model.findClosest(vector);
			if(grp == null) {
				System.out.println("Grp=null! "+r);
			}
			else{
				boolean ok = grp.equals(data.getGroups().get(r));
				if(ok) {okCount++;}
			}
		}
		// Example: 45 of 60 correct prints 0.750000. An empty data set prints NaN.
		System.out.printf("%s OK: %d / %d (%f)%n", lbl, okCount, data.size(), ((double)okCount)/data.size());
	}
}
