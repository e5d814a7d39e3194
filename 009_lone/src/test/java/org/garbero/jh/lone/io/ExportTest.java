/*
 * These tests build a two-document DataSet whose documents have disjoint features and different
 * groups. They check the SVM-light text written by Export and an ARFF file saved through WekaUtils
 * and read back with Weka.
 */
package org.garbero.jh.lone.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.garbero.jh.lone.data.DataSet;
import org.garbero.jh.lone.data.DataSetBuilder;
import org.garbero.jh.lone.data.Features;
import org.garbero.jh.lone.util.WekaUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import weka.core.Instances;

public class ExportTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * d1 has only y=1 in group slavic and d2 only x=2 in group germanic, so each row has a zero in
	 * the other column.
	 */
	private static DataSet data() {
		DataSetBuilder b = new DataSetBuilder();
		b.addDocument("d1", new Features().add("y", 1), "slavic");
		b.addDocument("d2", new Features().add("x", 2), "germanic");
		return b.build();
	}

	@Test
	public void svmLightLabelsEachDocumentWithItsGroup() {
		StringWriter out = new StringWriter();
		try (PrintWriter w = new PrintWriter(out)) {
			Export.svmLight(w, data());
		}
		// Columns come out x first, then y: d1 is labelled 1 with 0 and 1, and d2 is labelled 0
		// with 2 and 0. %f and %n keep the expected text in the default locale and line separator.
		String expected = String.format("1 1:%f 2:%f # docid=d1%n0 1:%f 2:%f # docid=d2%n", 0., 1., 2., 0.);
		assertEquals(expected, out.toString());
	}

	@Test
	public void arffHoldsFeaturesAndGroupAsClass() throws Exception {
		File f = new File(tmp.getRoot(), "a.arff");
		WekaUtils.save(WekaUtils.fromDataSet(data()), f);
		Instances is;
		// The file is parsed back with Weka's own reader, so the check covers the written format
		// and not just the in-memory Instances.
		try (FileReader r = new FileReader(f)) {
			is = new Instances(r);
		}
		// Two feature attributes plus the class attribute make three.
		assertEquals(3, is.numAttributes());
		assertEquals("x_x", is.attribute(0).name());
		assertEquals(2.0, is.instance(1).value(0), 1e-9);
		// The group becomes the nominal class at index 2.
		assertEquals("slavic", is.instance(0).stringValue(2));
		assertEquals("germanic", is.instance(1).stringValue(2));
	}
}
