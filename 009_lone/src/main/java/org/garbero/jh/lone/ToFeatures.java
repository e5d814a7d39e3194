/*
 * Turns each file in a directory into a feature set and a group label, and collects them into a
 * DataSet. Each file is read together with the file of the same id in dataDir/vert-morf-kor. The
 * featurizers run in list order and their outputs are merged. The result is optionally limited to
 * a given feature set, and then the group is looked up. Files without a group are featurized but
 * skipped.
 */
package org.garbero.jh.lone;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.garbero.jh.lone.data.DataSet;
import org.garbero.jh.lone.data.DataSetBuilder;
import org.garbero.jh.lone.data.Document;
import org.garbero.jh.lone.data.Features;
import org.garbero.jh.lone.feats.CharNgrams;
import org.garbero.jh.lone.feats.Featurizer;
import org.garbero.jh.lone.feats.MismatchFeaturizer;
import org.garbero.jh.lone.feats.SLen;
import org.garbero.jh.lone.feats.SubstFeaturizer;
import org.garbero.jh.lone.feats.WordLen;
import org.garbero.jh.lone.io.DocumentReader;
import org.garbero.jh.lone.util.Io;
import org.garbero.jh.lone.util.Strings;

/**
 * Read documents create DataSet.
 */
public class ToFeatures {

	/**
	 * A mismatch featurizer whose only matching featurizer is `SubstFeaturizer`. This same
	 * instance comes first in the featurizer list and is the one closed at the end of go.
	 */
	private MismatchFeaturizer mf = new MismatchFeaturizer() {
		@Override protected List<? extends MatchingFeaturizer> fers() {
			return ImmutableList.of(new SubstFeaturizer());
		}
	};

	private final List<? extends Featurizer> featurizers =
		ImmutableList.<Featurizer>of(
				mf
				, new CharNgrams(3)
				, new CharNgrams(4)
				, new CharNgrams(5)
				, new SLen()
				, new WordLen()
				);

	/**
	 * Null keeps every feature produced. Run passes the training feature ids when featurizing test
	 * data.
	 */
	private final Collection<String> legalFeatures;

////////////////////////////////
	public ToFeatures(Collection<String> legalFeatures) {
		this.legalFeatures = legalFeatures;
	}

	public ToFeatures() { this(null); }

//////////////////////////////
	/**
	 * Build a DataSet from document in a directory.
	 * @param inDir
	 * @return
	 * @throws IOException
	 */
	public DataSet go(File inDir) throws IOException {
		Map<String, String> id2group = readGrps();
		DataSetBuilder builder = new DataSetBuilder();
		// Every file in the directory is taken, not only *.w.txt files.
		for(File file : inDir.listFiles()){
			String id = Strings.removeTail(file.getName(), ".w.txt");
			File korFile = new File(new File(Conf.dataDir(),"vert-morf-kor"), id+".w.txt");
			Document doc = new DocumentReader().read(id, file, korFile);
			Features feats = featurize(doc);
			if(legalFeatures != null) {
				feats.setFeatureSet(legalFeatures);
			}
			String group = id2group.get(id);
			if(group == null) {
				System.out.printf("Error: Unknown document id=%s (skipping)%n", id);
				continue;
			}
			builder.addDocument(id,  feats,  group);
		}
		// The shared mismatch featurizer is closed once, after all documents have been processed.
		mf.close();
		return builder.build();
	}

	private Map<String, String> readGrps() throws IOException {
		Map<String, String> id2group = Io.readMap(Conf.id2grpFile());
		// With binary.slavic set, every group other than "slavic" is relabelled "non-slavic", so
		// the task becomes two-class.
		if(Conf.getConf().getBoolean("binary.slavic", false)) {
			for(Map.Entry<String, String> id_grp : id2group.entrySet()) {
				if(!"slavic".equals(id_grp.getValue())) {
					id_grp.setValue("non-slavic");
				}
			}
		}
		return id2group;
	}


//////////////////////////////
	private Features featurize(Document doc) {
		Features feats = new Features();
		for(Featurizer fer : featurizers) {
			feats.addAll(fer.featurize(doc));
		}
		return feats;
	}


}
